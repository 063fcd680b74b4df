/*
 * Fragment that lists either the gifts the user received or the gifts the user sent, chosen by
 * isReceived, and pages them 45 at a time. Each row is a map in dataList that SubscriptionAdapter
 * binds to the row views through the parallel keys and viewIds arrays. loadGifts requests the next
 * page from offset dataList.size(), and appendGifts turns the beans into row maps. A local
 * broadcast from GiftDetailPresenter marks a received row as read. onAttach must run before
 * createContentView, because both the list and the adapter are built with the activity.
 */
package app.gift;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.ReceiveGiftList;
import com.prirarix.whistle.common.entity.SendGiftList;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.gift.MyGiftsActivity;

import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ReceiveGiftListToken;
import app.api.SendGiftListToken;
import app.inject.AppBasePresenter;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.DateUtils;
import app.notice.util.CommonUtils;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGiftsFragment extends AppBasePresenter {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Chooses the tab: true loads received gifts, false loads sent gifts. It is saved in
     * onSaveInstanceState and restored in createContentView.
     */
    public boolean isReceived = false;
    public FanrRefreshListView listView;
    public SubscriptionAdapter adapter;
    /**
     * Each entry maps the names in keys to row values, plus "divider_padding" and "bean". The
     * broadcast receiver relies on "bean" to find rows by gift id.
     */
    public List<Map<String, Object>> dataList;
    public MyGiftsActivity activity;
    /**
     * Becomes true only when the last page returned exactly 45 gifts.
     */
    public boolean hasMore = false;
    /**
     * The order matters: keys[i] binds to viewIds[i], and code reads entries by index, for example
     * keys[5] holds the read flag.
     */
    public String[] keys = new String[]{
            "icon",
            "name",
            "user",
            "time",
            "item_click",
            "is_new",
    };
    /**
     * Parallel to keys: icon, name, user, time, click container and the "new" icon, in the same
     * order.
     */
    public int[] viewIds = new int[]{
            R.id.icon_gift,
            R.id.gift_name,
            R.id.gift_user,
            R.id.gift_time,
            R.id.container,
            R.id.icon_gift_new
    };

    /**
     * When a gift id arrives, marks every row with that id as read, which hides its "new" icon
     * through the view binder.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prirarix.whistle.action_receive_new_gift_read".equals(intent.getAction())) {
                String giftId = intent.getStringExtra("data");
                // A broadcast with no gift id is ignored.
                if (TextUtils.isEmpty(giftId)) return;

                for (Map<String, Object> map : dataList) {
                    // Every row is cast to ReceiveGiftBean; sent rows hold beans of that same type
                    // as well.
                    ReceiveGiftList.ReceiveGiftBean gift = (ReceiveGiftList.ReceiveGiftBean) map.get("bean");

                    if (gift.getRecv_gift_id().equals(giftId)) {
                        map.put(keys[5], true);
                        // Refreshes the adapter once for each matching row, so duplicate ids each
                        // trigger their own refresh.
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }
    };

    /**
     * No-argument constructor, used when the system restores the fragment; isReceived starts
     * false and is taken back from the saved state in createContentView.
     */
    public MyGiftsFragment() {
    }

    /**
     * Creates the fragment for one tab; true gives the received-gifts tab.
     */
    public MyGiftsFragment(boolean isReceived) {
        this.isReceived = isReceived;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved value takes precedence over the constructor argument; the current value is kept
        // when the key is missing.
        if (savedInstanceState != null) {
            isReceived = savedInstanceState.getBoolean("is_received", isReceived);
        }
        listView = CommonUtils.createRefreshListView(activity);

        Map<Integer, String[]> fromKeys = new HashMap<>();
        fromKeys.put(R.layout.item_list_receive_sent_gifts, keys);

        Map<Integer, int[]> toIds = new HashMap<>();
        toIds.put(R.layout.item_list_receive_sent_gifts, viewIds);

        dataList = new ArrayList<>();

        // There is a single row layout, so fromKeys and toIds each hold one entry keyed by that
        // layout id.
        adapter = new SubscriptionAdapter(activity, dataList, new int[]{R.layout.item_list_receive_sent_gifts}, fromKeys, toIds, 0, 0);
        adapter.showDivider = true;

        adapter.viewBinder = new SubscriptionAdapter.ItemViewBinder() {
            @Override
            public boolean bind(View view, Object data, Object textRepresentation) {
                // Only the "new" icon gets custom handling: true (read) hides it and false shows
                // it. Returning false leaves the other views to the adapter's default binding.
                if (view.getId() == R.id.icon_gift_new) {
                    view.setVisibility((boolean) data ? View.GONE : View.VISIBLE);
                    return true;
                }

                return false;
            }
        };

        // Runs while dataList is still empty, so the first request goes out with offset 0.
        loadGifts();

        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new FanrRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no more pages the footer switches to the no-more state, and no request is
                // sent.
                if (hasMore) {
                    loadGifts();
                } else {
                    listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
            }
        });

        // Registered here and unregistered in onDestroy.
        LocalBroadcastUtils.registerActions(refreshReceiver, "com.prirarix.whistle.action_receive_new_gift_read");

        loadingView.setOnManageListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(View v) {
                // Retry counts as a manual refresh, so an unavailable network shows a toast.
                refresh(true);
            }

            @Override
            public void onEmptyClick(View v) {
            }
        });

        return listView;
    }

    /**
     * Fetches the next page for the current tab and appends it. The offset is dataList.size(); for
     * example, after two full pages it is 90.
     */
    public final void loadGifts() {
        if (!WhistleUtils.isNetworkAvailable(activity)) {
            // Offline with no rows yet: switch the loading view to state 4. Offline with rows
            // shown: keep them, show a toast and end the load-more in progress.
            if (CommonUtils.isListNullOrEmpty(dataList)) {
                loadingView.setState(4);
            } else {
                BottomToast.showText(activity, R.string.network_Unavailable);
                listView.finishLoadMore();
            }

            return;
        }

        loadingView.setState(1);

        int offset;
        ApiCallback callback;
        if (isReceived) {
            offset = dataList.size();
            callback = new ApiCallback() {
                @Override
                public void onResponse(final ApiRequest request) {
                    // Clears the loading view before any outcome is handled.
                    loadingView.reset();

                    DataObject<ReceiveGiftList> result = (DataObject<ReceiveGiftList>) request.data;
                    if (result.isOk()) {
                        List<ReceiveGiftList.ReceiveGiftBean> giftList = result.getData().getRecv_list();
                        // A null list from the server is treated as an empty page.
                        if (giftList == null) giftList = new ArrayList<>();

                        // The empty state appears only when this page and the rows already shown
                        // are both empty; an empty later page just ends paging.
                        if (CommonUtils.isListNullOrEmpty(giftList) && CommonUtils.isListNullOrEmpty(dataList)) {
                            hasMore = false;
                            loadingView.setEmptyWording(R.string.do_not_have_any_received_gifts);
                            loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                            loadingView.setState(0);
                        } else {
                            // 取满一页（45 条）时认为可能还有更多
                            hasMore = giftList.size() == 45;
                            // A page of 45 sets hasMore to true; 30 sets it to false, so paging
                            // stops without another request.
                            appendGifts(MyGiftsFragment.this, giftList);
                        }

                        if (hasMore) {
                            listView.finishLoadMore();
                        } else {
                            listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                        }
                    } else {
                        // On a failed result the toast is always shown. load-more is finished only
                        // when rows are already present.
                        BottomToast.showText(activity, "加载失败，请稍后重试!");
                        if (!CommonUtils.isListNullOrEmpty(dataList)) {
                            listView.finishLoadMore();
                        }
                    }
                }
            };

            HashMap params = new HashMap<>();
            params.put("offset", "" + offset);
            // Must stay equal to the 45 that hasMore is compared against, or paging ends too early
            // or never ends.
            params.put("limit", "45");
            Type type = new ReceiveGiftListToken(ApiClient.getInstance()).getType();
            AsyncExecutors.execute(new ApiRequest(100055, "m=gift&a=getUserRecvGift", params, callback, type, HttpRequest.HttpMethod.GET));
        } else {
            offset = dataList.size();
            callback = new ApiCallback() {
                @Override
                public void onResponse(final ApiRequest request) {
                    loadingView.reset();

                    DataObject<SendGiftList> result = (DataObject<SendGiftList>) request.data;
                    if (result.isOk()) {
                        // Sent entries come back as ReceiveGiftBean, so appendGifts and the click
                        // listener can treat both tabs the same.
                        List<ReceiveGiftList.ReceiveGiftBean> giftList = result.getData().getSend_list();
                        if (giftList == null) giftList = new ArrayList<>();

                        if (CommonUtils.isListNullOrEmpty(giftList) && CommonUtils.isListNullOrEmpty(dataList)) {
                            hasMore = false;

                            loadingView.setEmptyWording(R.string.do_not_have_any_sent_gifts);
                            loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                            loadingView.setState(0);
                        } else {
                            hasMore = giftList.size() == 45;
                            appendGifts(MyGiftsFragment.this, giftList);
                        }

                        if (hasMore) {
                            listView.finishLoadMore();
                        } else {
                            listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                        }
                    } else {
                        BottomToast.showText(activity, "加载失败，请稍后重试!");
                        if (!CommonUtils.isListNullOrEmpty(dataList)) {
                            listView.finishLoadMore();
                        }
                    }
                }
            };

            HashMap params = new HashMap<>();
            params.put("offset", "" + offset);
            params.put("limit", "45");
            Type type = new SendGiftListToken(ApiClient.getInstance()).getType();
            AsyncExecutors.execute(new ApiRequest(100056, "m=gift&a=getUserSendGift", params, callback, type, HttpRequest.HttpMethod.GET));
        }
    }

    /**
     * 添加礼物项。原来的最后一项分隔线 padding 设为 16dp，新的最后一项为 0.
     */
    public static void appendGifts(MyGiftsFragment fragment, List gifts) {
        // TextHelper.listFromEnd(list, 1) is used here as the current last row. Its divider
        // padding becomes 16dp because new rows now follow it.
        if (fragment.dataList.size() > 0) {
            Map<String, Object> gift = (Map<String, Object>) TextHelper.listFromEnd(fragment.dataList, 1);
            gift.put("divider_padding", CommonUtils.dpToPx(fragment.activity, 16.0F));
        }

        for (Object o : gifts) {
            ReceiveGiftList.ReceiveGiftBean gift = (ReceiveGiftList.ReceiveGiftBean) o;

            Map<String, Object> map = new HashMap<>();
            map.put(fragment.keys[0], gift.getImage());
            map.put(fragment.keys[1], gift.getName());
            // create_time is multiplied by 1000 as a long before formatting, which also avoids int
            // overflow.
            map.put(fragment.keys[3], DateUtils.formatMessageTime(gift.getCreate_time() * 1000L));

            // Each row gets its own listener; 500 is passed as the listener's period.
            map.put(fragment.keys[4], new GiftItemClickListener(fragment, 500, gift));

            if (fragment.isReceived) {
                map.put(fragment.keys[2], fragment.getString(R.string.gift_send_from) + " " + gift.getSu_info().getName());
                // Received rows show the real read flag. Sent rows are forced to true, so their
                // "new" icon stays hidden.
                map.put(fragment.keys[5], gift.isReaded());
            } else {
                map.put(fragment.keys[2], fragment.getString(R.string.gift_to) + " " + gift.getSu_info().getName());
                map.put(fragment.keys[5], true);
            }

            // The last bean of this batch is found by reference equality and gets 0 padding.
            // Example: in a batch of 3, rows 1 and 2 get 16dp and row 3 gets 0.
            int padding = TextHelper.listFromEnd(gifts, 1) == gift ? 0 : CommonUtils.dpToPx(fragment.activity, 16.0F);
            map.put("divider_padding", padding);
            // Kept so the read broadcast can match rows by recv_gift_id.
            map.put("bean", gift);

            fragment.dataList.add(map);
        }
        // The adapter is notified once after the whole batch, not once per row.
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Reloads from the first page. Without a network the current rows stay and the method returns;
     * only a manual refresh shows a toast.
     */
    public void refresh(boolean isManual) {
        if (!WhistleUtils.isNetworkAvailable(activity)) {
            if (isManual)
                BottomToast.showText(activity, R.string.network_Unavailable);
            return;
        }

        // Clearing first makes loadGifts send offset 0 and rebuild the list from scratch.
        dataList.clear();
        loadGifts();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MyGiftsActivity, otherwise the cast throws.
        this.activity = (MyGiftsActivity) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_received", isReceived);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in createContentView.
        LocalBroadcastUtils.unregisterReceiver2(refreshReceiver);
    }
}
