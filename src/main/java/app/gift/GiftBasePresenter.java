/*
 * Marker base presenter for gift screens whose views implement GiftHomeView, so GiftHomeCallback
 * can reach showGiftHome and showLoadFailure.
 */
package app.gift;

import app.page.BasePresenter;

public class GiftBasePresenter<T extends GiftHomeView> extends BasePresenter<T> {
}
