/*
 * Shows per-option receipt statistics for a sent notice. It takes the notice and its read state
 * from the hosting detail activity and adds a title header when the receipt JSON has a title. It
 * then loads option counts from the server into a list that it shares with its adapter. Each reply
 * updates the shared read state, the total-count label and the local store. The first reply after
 * a load or refresh clears old rows and reports to the activity. The adapter turns each option's
 * count into a percentage of receipts and opens the reply list for that option on click.
 */
package app.notice.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.common.entity.ReceiptOptInfoList;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.NoticeReceiptReplyListActivity;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ReceiptOptInfoListType;
import app.api.ResponseCallback;
import app.notice.ui.BaseListAdapter;
import app.notice.ui.ViewHolders;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 回执选项统计列表Fragment
 */
public class ReceiptReadListFragment extends BaseListFragment {

    /**
     * Host activity cast from the base activity, so this fragment works only inside
     * SendedNoticeDetailActivity.
     */
    public SendedNoticeDetailActivity activity12;

    /**
     * Same object as the activity's notice; its msg_id keys the request, the store update and the
     * reply-list intent.
     */
    public NoticeBean notice;

    /**
     * Same object as the activity's read state, so updates made here are also seen by the
     * activity.
     */
    public MsgReadState readState;

    /**
     * Backing list shared by reference with the adapter; adding to or clearing it changes what the
     * list shows.
     */
    public List<ReceiptOptInfoList.ReceiptOptInfoBean> options = new ArrayList<>();

    public ReceiptOptAdapter adapter;

    public WhistleLoadingView loadingView6;

    public FanrRefreshListView listView;

    /**
     * When true, the next reply clears the rows, calls the activity's onLoadFinished and resets
     * this flag.
     */
    public boolean firstLoad = false;

    public TextView totalCountView;

    /**
     * Taken from each successful reply; 0 selects the scheduled-notice empty text and is passed as
     * IS_SCHEDULE_SEND to the reply list.
     */
    public int sendFlag = 1;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // The cast and the two reads below must come before refreshTotalCount, which dereferences
        // readState.
        this.activity12 = (SendedNoticeDetailActivity) activity;
        this.notice = this.activity12.notice;
        this.readState = this.activity12.readState;

        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_read_people_list, null);
        totalCountView = (TextView) view.findViewById(R.id.total_count);
        // Before any reply, an update_time of 0 makes the label show the no-data text.
        refreshTotalCount();

        this.loadingView6 = (WhistleLoadingView) view.findViewById(R.id.loading_view);
        this.loadingView6.setFailedBtnVisible(false);
        listView = (FanrRefreshListView) view.findViewById(R.id.lv);

        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        listView.setDividerHeight(1);

        // 显示回执标题
        View header = LayoutInflater.from(activity).inflate(R.layout.header_receipt_opt_title, null, false);
        TextView headerTitle = (TextView) header.findViewById(R.id.header_receipt_title);

        String receiptJson = notice.getReceipt_opt_json();
        ReceiptOptBean receiptOpt = null;
        // A malformed receipt JSON is only logged and leaves receiptOpt null, so no header is
        // added.
        try {
            receiptOpt = WhistleUtils.gson.fromJson(receiptJson, ReceiptOptBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (receiptOpt != null && !TextUtils.isEmpty(receiptOpt.getReceipt_title())) {
            headerTitle.setText(receiptOpt.getReceipt_title());
            // The header is added before setAdapter, which older ListView versions require. The
            // adapter's positions stay unshifted by it.
            listView.addHeaderView(header, null, false);
        }

        // The adapter gets the fragment's own list object, so both always hold the same rows.
        this.adapter = new ReceiptOptAdapter(activity, this.options);
        listView.setAdapter(this.adapter);

        WhistleLoadingView.ManageListener listener = new WhistleLoadingView.ManageListener() {
            @Override
            public void onEmptyClick(View view) {
            }

            @Override
            public void onRetryClick(View view) {
                refresh();
            }
        };

        // The retry listener goes on the base class's loadingView and only when that view exists;
        // a retry runs refresh.
        if (loadingView != null) {
            loadingView.setOnManageListener(listener);
        }

        // Set before the first request so its reply clears the list and reports the first load to
        // the activity.
        firstLoad = true;
        loadReceiptOpts(false);

        return view;
    }

    /**
     * 加载回执项统计数据
     */
    public void loadReceiptOpts(final boolean fromRefresh) {
        ApiClient api = ApiClient.getInstance();
        // The msg_id comes from the activity's notice, the same object held in the notice field.
        String msgId = this.activity12.notice.getMsg_id();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {

                DataObject dataObject = (DataObject) request.data;
                boolean ok = dataObject.isOk();
                List<ReceiptOptInfoList.ReceiptOptInfoBean> options = null;

                if (ok) {
                    ReceiptOptInfoList info = (ReceiptOptInfoList) dataObject.getData();
                    // options here is the reply's list, kept separate from the field until it is
                    // appended below.
                    options = info.getOptList();

                    // 更新回执数量
                    ReceiptReadListFragment.this.readState.setReceipted_count(info.getAllReceiptCount());
                    ReceiptReadListFragment.this.readState.setDelete_flag(info.getDelete_flag());
                    ReceiptReadListFragment.this.readState.setCount(info.getAll_count());
                    // A non-zero update_time makes refreshTotalCount show counts instead of the
                    // no-data text.
                    ReceiptReadListFragment.this.readState.setUpdate_time(System.currentTimeMillis());
                    ReceiptReadListFragment.this.refreshTotalCount();

                    // 更新回执发送标记
                    sendFlag = info.getIsSendFlag();
                    // Saves the new receipted count for this msg_id in the local store.
                    ReceiptReadListFragment.this.app.userInfoStore.updateReceiptCount(
                            ReceiptReadListFragment.this.notice.getMsg_id(),
                            ReceiptReadListFragment.this.readState.getReceipted_count()
                    );
                }

                MsgReadState readedState = ReceiptReadListFragment.this.readState;

                // 如果是第一次加载，通知页面加载完成
                if (ReceiptReadListFragment.this.firstLoad) {
                    // Clearing happens after the reply's options were read into the local
                    // variable, so a refresh replaces the rows instead of duplicating them.
                    ReceiptReadListFragment.this.options.clear();
                    adapter.notifyDataSetChanged();
                    // Reports the outcome and whether it came from a refresh; this runs on failure
                    // too.
                    ReceiptReadListFragment.this.activity12.onLoadFinished(ok, fromRefresh);
                    ReceiptReadListFragment.this.firstLoad = false;
                }

                // 成功获取到回执项数据
                if (ok) {
                    bindData();
                    // 显示回执项选项信息
                    if (options != null && options.size() > 0) {

                        // New options are appended to the shared list. On the first load that list
                        // was just cleared, so it ends up holding only this reply's options.
                        ReceiptReadListFragment.this.options.addAll(options);
                        // Percentages use the receipted count, not the recipient total, as their
                        // denominator.
                        adapter.totalCount = readedState.getReceipted_count();
                        adapter.notifyDataSetChanged();
                        loadingView6.setVisibility(View.INVISIBLE);

                    } else if (ReceiptReadListFragment.this.options.size() <= 0) {     // 没有回执项数据
                        // With no options at all, loadingView6 stays visible and shows empty
                        // wording chosen by sendFlag.
                        loadingView6.setVisibility(View.VISIBLE);
                        loadingView6.setState(0);

                        if (readedState != null) {
                            // 如果通知是定时未发送状态
                            if (sendFlag == 0) {
                                loadingView6.setEmptyWording(R.string.schedule_notice_read_list_empty);
                                loadingView6.setEmptyImage(R.drawable.icon_notice_delay_read_state_empty);
                                loadingView6.setState(0);
                            } else {
                                loadingView6.setEmptyWording(R.string.no_receiver_has_readed);
                                loadingView6.setEmptyImage(R.drawable.icon_notice_readed_empty);
                                loadingView6.setState(0);
                            }
                        }
                    } else {    // 没有更多数据了
                        // The list already had rows and nothing new arrived, so the footer moves
                        // to its no-more state.
                        listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    }

                } else if (ReceiptReadListFragment.this.options.size() > 0) {
                    // On failure with rows already shown, the load-more spinner stops and a toast
                    // reports the error instead of replacing the list.
                    listView.finishLoadMore();
                    BottomToast.makeText(ReceiptReadListFragment.this.activity12, R.string.network_data_get_failed, Toast.LENGTH_SHORT).show();

                } else if (WhistleUtils.checkNetworkWithLoadingView(ReceiptReadListFragment.this.activity12, ReceiptReadListFragment.this.loadingView)) {
                    // With no rows, loadingView6 changes state only when
                    // checkNetworkWithLoadingView returns true.
                    loadingView6.setState(2);
                }
            }
        };
        HashMap map = TextHelper.singletonMap("msg_id", msgId);
        Type type = new ReceiptOptInfoListType(api).getType();
        // The GET request is handed to AsyncExecutors with the receipt-info type so the reply's
        // data arrives as a ReceiptOptInfoList.
        AsyncExecutors.execute(new ApiRequest(100027, "m=receipt&a=getReceiptOptInfoForApp", map, callback, type, HttpRequest.HttpMethod.GET));
    }

    /**
     * 刷新总回执数显示
     */
    public void refreshTotalCount() {
        // Counts are shown only after a successful reply has set update_time; a negative total is
        // clamped, so receipted 3 and count -1 pass 3 and 0.
        if (this.readState.getUpdate_time() > 0) {
            totalCountView.setText(activity.getString(
                    R.string.receipt_count_with_total,
                    this.readState.getReceipted_count(),
                    Math.max(this.readState.getCount(), 0)
            ));
        } else {
            totalCountView.setText(R.string.no_data);
        }
    }

    @Override
    public void refresh() {
        // A refresh clears the current rows on reply, like the first load, but tells the activity
        // it came from a refresh.
        firstLoad = true;
        loadReceiptOpts(true);
    }

    /**
     * Inner adapter so row clicks can read the fragment's notice, read state and sendFlag at click
     * time.
     */
    public class ReceiptOptAdapter extends BaseListAdapter {

        public List<ReceiptOptInfoList.ReceiptOptInfoBean> options;

        /**
         * Receipted count used as the percentage denominator; it is set before each notify after
         * data arrives.
         */
        public int totalCount;

        public ReceiptOptAdapter(Context context, List<ReceiptOptInfoList.ReceiptOptInfoBean> data) {
            super(context, data, R.layout.item_receipt_opt_info);
            this.options = data;
        }

        @Override
        public void bindView(final int position, View view, ViewHolders.ViewHolder holder) {

            // Builds a 1-based label, so position 0 reads "选项1：".
            holder.findTextView(R.id.opt_index).setText(TextHelper.newStringBuilder("选项")
                    .append(position + 1)
                    .append("：")
                    .toString()
            );

            // 显示所选回执项
            holder.findTextView(R.id.opt_name).setText(options.get(position).getOpt());
            holder.findTextView(R.id.opt_count).setText(options.get(position).getCount() + "人");

            // 显示百分比
            int percent = totalCount == 0 ? 0 : options.get(position).getCount() * 100 / totalCount;

            holder.findTextView(R.id.opt_percent).setText(percent + "%");

            ProgressBar progressBar = (ProgressBar) holder.findView(R.id.opt_progress);
            // The bar gets the same truncated percentage shown as text.
            progressBar.setProgress(percent);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row position is reused as both the reply index and the option id string, so
                    // it must match the server's option order.
                    Intent intent = new Intent(ReceiptOptAdapter.this.context, NoticeReceiptReplyListActivity.class);
                    intent.putExtra("INTENT_RECEIPT_REPLY_INDEX", position);
                    intent.putExtra("INTENT_RECEIPT_REPLY_MSG_ID", ReceiptReadListFragment.this.notice.getMsg_id());
                    intent.putExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT", ReceiptOptAdapter.this.options.get(position).getOpt());
                    intent.putExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT_ID", position + "");
                    intent.putExtra("IS_SCHEDULE_SEND", sendFlag == 0);
                    // The deleted flag is read when the row is clicked, so it reflects the latest
                    // reply.
                    intent.putExtra("IS_SERVER_DELETE", ReceiptReadListFragment.this.readState.isDeleted());
                    ReceiptOptAdapter.this.context.startActivity(intent);
                }
            });
        }
    }
}
