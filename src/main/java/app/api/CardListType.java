package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.http.DataObject;

/**
 * Gson type token for DataObject<CardListResultBean>, used as the reply type for the uncollect
 * request.
 */
public class CardListType extends TypeToken<DataObject<CardListResultBean>> {

    public CardListType(ApiClient apiClient) {
    }
}
