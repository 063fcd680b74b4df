/*
 * View contract for the gift home screen: one method for loaded data and one for a failed load.
 */
package app.gift;

import com.prirarix.whistle.common.entity.GiftHomeBean;
import com.prirarix.whistle.common.http.DataObject;

import app.page.MvpView;

public interface GiftHomeView extends MvpView {
    void showLoadFailure(DataObject<GiftHomeBean> result);

    void showGiftHome(GiftHomeBean giftHome);
}
