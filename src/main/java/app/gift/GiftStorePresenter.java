/*
 * Loads the gift store catalogue and the user's score, and keeps the gifts fetched so far in
 * giftList. start runs the first load. loadGifts builds a GET request whose callback appends the
 * returned page to giftList and picks the view state from the total count.
 * GiftStoreLoadMoreListener and GiftStoreLoadingListener call loadGifts from outside with the list
 * size or 0.
 */
package app.gift;

import com.prirarix.whistle.common.entity.GiftList;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import app.page.BasePresenter;
import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.GiftListTypeToken;
import app.api.AsyncExecutors;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftStorePresenter<T extends GiftStoreView> extends BasePresenter<T> {
    /**
     * Holds every gift received so far; the list size is used as the offset for the next page.
     */
    public List<GiftList.GiftBean> giftList = new ArrayList<>();

    public void start() {
        view.showLoadingState();
        loadGifts(0);
        ApiClient.getInstance().getScore(new GiftScoreCallback(this));
    }

    /**
     * Each response is appended to giftList whatever offset was requested, and the whole
     * accumulated list is then passed to showGifts.
     */
    public final void loadGifts(int offset) {
        ApiClient apiClient = ApiClient.getInstance();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(final ApiRequest request) {
                // There are three outcomes: an OK payload shows gifts, a payload with an error
                // status shows showLoadError, and no payload at all shows showNetworkError.
                if (request.data != null && ((DataObject<GiftList>) request.data).isOk()) {
                    GiftList data = ((DataObject<GiftList>) request.data).getData();
                    giftList.addAll(data.getGift_list());

                    if (giftList.isEmpty())
                        view.showEmptyList();
                    else {
                        // data.getCount() is read as the server's total. Example: 10 held of a
                        // count of 25 gives showLoadMore, and 25 of 25 gives showNoMore.
                        if (giftList.size() < data.getCount())
                            view.showLoadMore();
                        else
                            view.showNoMore();

                        view.showGifts(giftList);
                    }
                } else if (request.data != null) {
                    view.showLoadError(((DataObject)request.data).getStatus());
                } else {
                    view.showNetworkError();
                }
            }
        };

        HashMap params = new HashMap<>();
        params.put("offset", "" + offset);
        // The limit of 10000 asks for all gifts in one page, so load-more rarely has anything left
        // to fetch.
        params.put("limit", "10000");
        Type type = new GiftListTypeToken(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(100051, "m=gift&a=getGiftList", params, callback, type, HttpRequest.HttpMethod.GET));
    }
}
