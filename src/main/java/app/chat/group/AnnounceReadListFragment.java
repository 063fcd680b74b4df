/*
 * Lists the people for one announcement and read type, fetched page by page from the announce
 * detail API and shown through a SubscriptionAdapter built on one row layout. createContentView
 * builds the adapter, its view binder and the loading view, then starts the first load. Later
 * loads come from load-more and retry, and loadDetails(true) serves callers that want a refresh.
 * The success handler turns each server user into a Map in items, and the binder turns those
 * UserBean and Boolean values into head, enabled and visibility states.
 */
package app.chat.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AnnounceReadDetails;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.account.ui.PhoneCallHelper;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AnnounceReadDetailsToken;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.inject.AppBasePresenter;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnounceReadListFragment extends AppBasePresenter {
    /**
     * Total reported by the server for this list; it is compared with items.size() to decide
     * whether more pages remain.
     */
    public int totalCount;
    public TextView totalCountView;
    public WhistleLoadingView loadingView4;
    public String announceId;
    /**
     * Sent to the server as the "type" parameter, and also picks the empty-state wording.
     */
    public int type;
    public FanrRefreshListView listView;
    public SubscriptionAdapter adapter;
    /**
     * Map keys for each row, written by loadDetails and registered with ids for the single item
     * layout. The two arrays have the same length and line up by position, which is why R.id.call
     * and R.id.primate_msg appear more than once.
     */
    public String[] keys = new String[]{"head", "name", "item_click", "private_msg_click", "call_click", "call_enable", "private_msg_visible", "call_visible", "sms_failed",};
    public int[] ids = new int[]{R.id.head, R.id.name, R.id.container, R.id.primate_msg, R.id.call, R.id.call, R.id.primate_msg, R.id.call, R.id.icon_sms_failed};
    /**
     * The adapter is built over this list instance, so rows must be changed in place rather than
     * by assigning a new list.
     */
    public List<Map<String, Object>> items = new ArrayList<>();

    public AnnounceReadListFragment(String announceId, int type) {
        this.announceId = announceId;
        this.type = type;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announce_read_list, null);
        totalCountView = (TextView) view.findViewById(R.id.total_count);
        HashMap<Integer, String[]> keyArray = new HashMap<>();
        keyArray.put(R.layout.item_list_read_people, keys);
        HashMap<Integer, int[]> idArray = new HashMap<>();
        idArray.put(R.layout.item_list_read_people, ids);
        int[] layouts = new int[1];
        layouts[0] = R.layout.item_list_read_people;
        adapter = new SubscriptionAdapter(activity, items, layouts, keyArray, idArray, CommonUtils.dpToPx(activity, 40.0f), CommonUtils.dpToPx(activity, 20.0f));
        // Returning true means this binder applied the value; false means it did not handle that
        // view.
        adapter.viewBinder = new SubscriptionAdapter.ItemViewBinder() {
            @Override
            public boolean bind(View view, Object data, Object additional) {
                if (view.getId() == R.id.head) {
                    CustomHeadView headView = (CustomHeadView) view;
                    UserBean user = (UserBean) data;
                    headView.setUserBean(user);
                    return true;
                }
                // The call view receives both a UserBean (call_enable) and a Boolean
                // (call_visible), so the type check decides whether to set the enabled state or
                // the visibility. The button is disabled only when both the mobile and landline
                // numbers are empty.
                if (view.getId() == R.id.call && data instanceof UserBean) {
                    UserBean user = (UserBean) data;
                    boolean isEmpty = TextUtils.isEmpty(user.getCelphone()) && TextUtils
                            .isEmpty(user.getLandline());
                    view.setEnabled(isEmpty ? false : true);
                    return true;
                }
                if (view.getId() == R.id.primate_msg && data instanceof Boolean) {
                    boolean show = (Boolean) data;
                    view.setVisibility(show ? View.VISIBLE : View.GONE);
                    return true;
                }
                if (view.getId() == R.id.call && data instanceof Boolean) {
                    boolean showCall = (Boolean) data;
                    view.setVisibility(showCall ? View.VISIBLE : View.GONE);
                    return true;
                }
                return false;
            }
        };
        loadingView4 = (WhistleLoadingView) view.findViewById(R.id.loading_view);
        // 类型 2 的列表为空时表示无人已读
        loadingView4.setEmptyWording(type == 2 ? R.string.core_announce_no_body_read : R.string.core_announce_all_body_read);
        listView = (FanrRefreshListView) view.findViewById(R.id.lv);
        listView.setAdapter(adapter);
        loadingView4.setOnManageListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(View view) {
                // Retry, load-more and the first load all append from items.size(); only
                // loadDetails(true) restarts at offset 0.
                loadDetails(false);
            }

            @Override
            public void onEmptyClick(View view) {

            }
        });
        listView.setOnLoadMoreListener(new FanrRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDetails(false);
            }
        });
        loadDetails(false);
        return view;
    }


    public final void loadDetails(final boolean replace) {
        // Without a network the load-more spinner is still stopped, so the list does not stay in a
        // loading state.
        if (!WhistleUtils.checkNetworkWithLoadingView(activity, loadingView4)) {
            listView.finishLoadMore();
            return;
        }
        // Offset into the server list: 0 when replacing, otherwise just after the rows already
        // held.
        int start = replace ? 0 : items.size();
        // 刷新时至少重新拉取已加载的条数
        int pagesize = 15;
        // With 40 rows loaded, a refresh asks for offset 0 and limit 40. With 10 rows it asks for
        // limit 15, and a plain load with 30 rows asks for offset 30 and limit 15.
        if (replace && items.size() >= pagesize) {
            pagesize = items.size();
        }
        ApiClient apiClient = ApiClient.getInstance();
        ResponseErrorHandler handler = new ResponseErrorHandler(loadingView4, true) {
            @Override
            public void handleSuccess(ApiRequest r) {
                if (loadingView != null) {
                    loadingView.reset();
                }
                // The response data is expected to be a DataObject wrapping AnnounceReadDetails,
                // matching the type token sent with the request.
                AnnounceReadDetails details = (AnnounceReadDetails) ((DataObject) r.data).getData();
                totalCount = details.getCount();
                // Math.max keeps the shown total from going below zero.
                totalCountView.setText(activity.getString(R.string.total_count, Math.max(0, totalCount)));
                // Clearing happens before the zero check, so a refresh that reports no users also
                // empties items.
                if (replace) {
                    items.clear();
                }
                // A zero total puts the loading view into state 0 and skips the adapter and
                // load-more updates below.
                if (totalCount == 0) {
                    loadingView.setState(0);
                    return;
                }
                List<UserBean> list = details.getUserList();
                for (UserBean user : list) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(keys[0], user);
                    map.put(keys[1], user.getName());
                    String phone = user.getCelphone();
                    if (!TextUtils.isEmpty(user.getLandline())) {
                        if (!TextUtils.isEmpty(phone)) {
                            phone = phone + "    ";
                        }
                        phone = phone + user.getLandline();
                    }
                    if (TextUtils.isEmpty(phone)) {
                    }
                    // item_click gets a UserCallClickListener, which opens the user's detail
                    // screen; 1000 is passed to its ContinuousClickListener base.
                    map.put(keys[2], new UserCallClickListener(AnnounceReadListFragment.this, 1000, user));
                    map.put(keys[3], new UserMessageClickListener(AnnounceReadListFragment.this, user));
                    PhoneCallHelper callHelper = new PhoneCallHelper(user, activity);
                    map.put(keys[4], callHelper);
                    map.put(keys[5], user);
                    // On the current user's own row, both the message button and the call button
                    // are hidden.
                    boolean isCurrentUser = WhistleApplication.instance.getUserIdOrNull().equals(user.getUser_id());
                    boolean canChat = WhistleUtils.isChatEnabled();
                    map.put(keys[6], canChat && !isCurrentUser);
                    // Same rule the binder uses for the enabled state: a phone exists when either
                    // the mobile or the landline number is non-empty.
                    boolean hasPhone = !(TextUtils.isEmpty(user.getCelphone()) && TextUtils
                            .isEmpty(user.getLandline()));
                    map.put(keys[7], !isCurrentUser && hasPhone);
                    // The SMS-failed marker is on only when the flag is exactly the string "2";
                    // null or any other value gives false.
                    map.put(keys[8], "2".equals(user.getSms_send_flag()));
                    items.add(map);
                }
                if (list.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
                // Paging stops once the rows held reach the server total. With a total of 32 and
                // 30 rows held, load-more stays on; after the next page of 2, the footer shows
                // that nothing more remains.
                if (items.size() < totalCount) {
                    listView.finishLoadMore();
                } else {
                    listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("announce_id", announceId);
        params.put("type", type + "");
        params.put("offset", start + "");
        params.put("limit", "" + pagesize);
        Type resultType = new AnnounceReadDetailsToken(apiClient).getType();
        // The request runs through AsyncExecutors, and its parsed result reaches the handler
        // above.
        AsyncExecutors.execute(new ApiRequest(400054, "m=announce&a=detail", params, handler, resultType, HttpRequest.HttpMethod.GET));
    }
}
