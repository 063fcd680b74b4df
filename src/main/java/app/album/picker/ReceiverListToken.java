/*
 * Gson type token capturing List<ReceiverBean>; the loader argument is not stored.
 */
package app.album.picker;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ReceiverBean;

import java.util.List;

public class ReceiverListToken extends TypeToken<List<ReceiverBean>> {
    public ReceiverListToken(LastSendListLoader loader) {
    }
}
