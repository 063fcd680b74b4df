/*
 * Shows the paged list of recipients who answered one receipt option of a notice, with each
 * recipient's reply text and reply time. onCreate reads the message id, option text, option id and
 * option index from the intent, builds a refresh list backed by a SubscriptionAdapter over
 * dataList, and then shows a lost-data empty state, waits offline for a retry, or calls
 * loadReceipts. loadReceipts requests the next page using dataList.size() as the offset and turns
 * each UserBean into a row map keyed by columnKeys. viewBinder renders those maps and hides the
 * description and time views when their value is not text. A local broadcast receiver closes the
 * screen when this same notice is canceled; it is registered at the end of onCreate and
 * unregistered in onDestroy.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.notice.ui.SubscriptionAdapter;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.DateUtils;
import app.notice.listener.ReceiptReplyLoadMoreListener;
import app.notice.listener.ReceiptUserClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeReceiptReplyListActivity extends SwipeBackActivity {
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")){

                String msgIdLocal = intent.getStringExtra("msg_id");
                // Compares against the id this screen was opened with, so cancellations of other
                // notices leave the screen open.
                if (NoticeReceiptReplyListActivity.this.messageId.equals(msgIdLocal)) {
                    NoticeReceiptReplyListActivity.this.finish();
                }
            }
        }
    };
    public SubscriptionAdapter adapter;
    /**
     * Shared with the adapter, which reads it directly; its size also serves as the paging offset,
     * so rows must only ever be appended.
     */
    public List<Map<String, Object>> dataList;
    public FanrRefreshListView listView;
    public String messageId;
    public boolean isScheduleSend;
    public boolean isServerDelete;
    /**
     * Zero-based when read from the intent; onCreate increments it in place to build the one-based
     * title.
     */
    public int index;
    public String receiptOpt;
    public String receiptOptId;

    /**
     * Parallel to columnKeys: position i of a row map's key is drawn into view viewIds[i], e.g.
     * "desc" goes to tv_common_list_double_desc and "content" to tv_common_list_content.
     */
    public static final int[] viewIds = {R.id.ch_common_list_double_line_head, R.id.tv_common_list_double_title, R.id.tv_common_list_double_desc, R.id.container, R.id.tv_common_list_content};
    public static final String[] columnKeys = new String[]{"head", "title", "desc", "onItemClick", "content"};


    @Override
    public View createLeftView() {
        return super.generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        messageId = intent.getStringExtra("INTENT_RECEIPT_REPLY_MSG_ID");
        receiptOpt = intent.getStringExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT");
        receiptOptId = intent.getStringExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT_ID");
        index = intent.getIntExtra("INTENT_RECEIPT_REPLY_INDEX", 0);
        isScheduleSend = intent.getBooleanExtra("IS_SCHEDULE_SEND", false);
        isServerDelete = intent.getBooleanExtra("IS_SERVER_DELETE", false);

        // Without the option text there is nothing to title or load, so the screen shows an error
        // toast and closes; the return also skips list setup and receiver registration.
        if (TextUtils.isEmpty(receiptOpt)) {
            BottomToast.showText(this, "获取数据失败！");
            finish();
            return;
        }

        // For example, index 0 and option "Yes" give the title "选项1:Yes", and the field now holds
        // 1.
        String selectedText = "选项" + (++index) + ":" + receiptOpt;
        setIphoneTitle(TextUtils.isEmpty(selectedText) ? "已回复接收者列表" : selectedText);

        dataList = new ArrayList<>();

        listView = CommonUtils.createRefreshListView(this);
        listView.setOnLoadMoreListener(new ReceiptReplyLoadMoreListener(this));


        /** 列表项数据与视图的绑定关系 */
        Map<Integer, String[]> bindColumns = new HashMap<>();
        // Both maps are keyed by the single row layout, so every row uses the same keys and view
        // ids.
        bindColumns.put(R.layout.item_list_common_double_header, columnKeys);
        Map<Integer, int[]> bindViews = new HashMap<>();
        bindViews.put(R.layout.item_list_common_double_header, viewIds);

        /** 在这里定义列表适配器 */
        adapter = new SubscriptionAdapter(this, dataList, new int[]{R.layout.item_list_common_double_header}, bindColumns, bindViews, ImageLoaderUtils.headExifOptions);
        adapter.showDivider = true;
        // Field initializers run during construction, before onCreate, so viewBinder is already
        // set here even though it is declared further down.
        adapter.viewBinder = viewBinder;

        listView.setAdapter(adapter);
        setContentView(listView);

        // When the notice is gone on the server, only the empty state is shown; no request is made
        // and neither the retry listener nor the cancel receiver is set up.
        if(isServerDelete){
            actLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
            actLoadingView.setEmptyWording(R.string.notice_read_detail_is_lose);
            setLoadingViewState(0);
            return;
        }

        /** 加载数据 */
        WhistleLoadingView loadingView = getAnanLoadingView();
        // Offline, no request is sent and the loading view is put into state 4; the retry listener
        // below is the way to load later.
        boolean available = WhistleUtils.isNetworkAvailable(this);
        if(!available){
            loadingView.setState(4);
        }
        if (available)// 有网络
            loadReceipts();


        setLoadingViewListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(View view) {
                // Retrying continues from the current offset, so rows already shown are kept.
                loadReceipts();
            }

            @Override
            public void onEmptyClick(View view) {

            }
        });

        LocalBroadcastUtils.registerActions(cancelReceiver, "com.prirarix.whistle.action_notice_is_canceled");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(cancelReceiver);
    }

    /**
     * Fetches the next page of repliers for receiptOptId, appends one row per user to dataList and
     * refreshes the adapter, then either releases the load-more footer or marks the end of the
     * list.
     */
    public final void loadReceipts(){
        // Offline, the footer is released so a later scroll or retry can try again.
        if (!WhistleUtils.checkNetworkAndToast(this, true)) {
            listView.finishLoadMore();
            return;
        }

        setLoadingViewState(1);

        // The offset is the number of rows already loaded, e.g. 30 after two full pages of 15.
        ApiClient.getInstance().getReceiptOptInfoDetail(messageId, dataList.size(), receiptOptId, new ResponseErrorHandler(actLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest request) {
                WhistleLoadingView wlv = this.loadingView;
                if(wlv != null) wlv.reset();

                // Assumes the response payload is a DataObject<UnReceiptOptInfoList>; any other
                // type fails this cast.
                List<UserBean> userList = ((DataObject<UnReceiptOptInfoList>) request.data).getData().getOpt_user_list();
                // An empty page with no rows loaded shows an empty state; an empty page after
                // earlier pages only marks the end of the list.
                if (userList == null || userList.size() == 0) {
                    if (dataList.size() == 0) {
                        // Scheduled notices get their own empty image and wording.
                        if(isScheduleSend) {
                            actLoadingView.setEmptyImage(R.drawable.icon_notice_delay_read_state_empty);
                            actLoadingView.setEmptyWording(R.string.schedule_notice_read_list_empty);
                            setLoadingViewState(0);
                        } else {
                            actLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                            actLoadingView.setEmptyWording(R.string.empty_receipt_option_hint);
                            setLoadingViewState(0);
                        }
                        return;
                    }
                    listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                    return;
                }

                for (int i = 0; i < userList.size(); i++) {
                    UserBean bean = userList.get(i);

                    List<Map<String, Object>> data = dataList;
                    boolean isLast = i == userList.size() - 1;

                    int paddingLeft;
                    // The last row of each page gets no divider inset; other rows get
                    // list_divider_margin rounded to the nearest pixel, e.g. 15.6 + 0.5 = 16.1
                    // truncates to 16.
                    if (isLast) {
                        paddingLeft = 0;
                    } else {
                        paddingLeft = (int) (NoticeReceiptReplyListActivity.this.getResources().getDimension(R.dimen.list_divider_margin) + 0.5);
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put(columnKeys[0], bean);
                    map.put(columnKeys[1], bean.getName());
                    String info = bean.getReceipt_opt_info();
                    // The literal text "null" in any case, such as "NULL", is treated as no reply
                    // text.
                    boolean isEmptyInfo = (TextUtils.isEmpty(info) || "null".equals(info.toLowerCase()));
                    // Storing false instead of text makes viewBinder hide the description; real
                    // text is URL-decoded, so "%E5%A5%BD+x" becomes "好 x".
                    map.put(columnKeys[2], isEmptyInfo ? false : URLDecoder.decode(bean.getReceipt_opt_info()));
                    map.put(columnKeys[3], new ReceiptUserClickListener(NoticeReceiptReplyListActivity.this, bean));
                    map.put("divider_padding", paddingLeft);

                    // A reply date of 0 is stored as false, which hides the time line.
                    map.put(columnKeys[4], bean.getReceiptDate() == 0 ? false : "回复时间 " + DateUtils.formatMessageTime(bean.getReceiptDate()));
                    data.add(map);
                }
                // The adapter is notified once after the whole page is appended, not once per row.
                adapter.notifyDataSetChanged();
                dismissLoadingView();
                // A full page of 15 users (the request limit) releases the footer for the next
                // page. A shorter page marks the end of the list.
                if (userList.size() == 15) {
                    listView.finishLoadMore();
                } else {
                    listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                }
            }
        });
    }

    /**
     * Returns true for the head, description and content views, which it draws itself, and false
     * for every other view, including the head when its data is not a UserBean.
     */
    public SubscriptionAdapter.ItemViewBinder viewBinder = new SubscriptionAdapter.ItemViewBinder() {
        @Override
        public boolean bind(View view, Object data, Object textRepresentation) {
            if (view.getId() == R.id.ch_common_list_double_line_head && data instanceof UserBean) {
                ((CustomHeadView) view).setUserBean((UserBean) data);
                return true;
            }
            // Any value that is not a CharSequence, such as the false stored for empty reply text,
            // hides the view; it is made visible again for text because list rows are recycled.
            if (view.getId() == R.id.tv_common_list_double_desc) {
                if (data instanceof CharSequence) {
                    view.setVisibility(View.VISIBLE);
                    ((TextView) view).setText((CharSequence) data);
                    return true;
                } else {
                    view.setVisibility(View.GONE);
                    return true;
                }
            }
            if (view.getId() == R.id.tv_common_list_content) {
                if (data instanceof CharSequence) {
                    view.setVisibility(View.VISIBLE);
                    ((TextView) view).setText((CharSequence) data);
                    return true;
                } else {
                    view.setVisibility(View.GONE);
                    return true;
                }
            }
            return false;
        }
    };
}
