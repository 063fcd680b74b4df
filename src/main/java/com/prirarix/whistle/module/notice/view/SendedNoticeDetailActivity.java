/*
 * Shows read, receipt or mark statistics for a notice the user sent. onCreate loads the notice,
 * fills a MsgReadState from the local database, picks two pages by notice type and puts them in a
 * non-swipeable pager driven by a tab bar. The title bar's refresh button and the loading view's
 * retry both call refresh on the two pages, and each page reports back through onLoadFinished. The
 * loading view is dismissed only after the second report. A local broadcast closes the screen when
 * this notice is canceled.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.ScrollableViewPager;
import com.prirarix.whistle.common.widget.SingleSelectLayout;

import app.api.ApiClient;
import app.widget.BottomToast;
import app.util2.LocalBroadcastUtils;
import app.album.picker.NoticeManager;
import app.notice.util.UiUtils;
import app.notice.listener.RefreshablePage;
import app.notice.listener.ReceiptReadListFragment;
import app.notice.listener.ReceiptCountPage;
import app.notice.listener.SentNoticeDetailLoader;
import app.notice.listener.SendedNoticePageListener;
import app.notice.listener.DetailDialogDismissListener;
import app.notice.listener.ExportReceiptClickListener;
import app.notice.listener.UnReceiptUserListFragment;
import app.notice.listener.ReadPeopleFragment;
import app.listener.ContinuousClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SendedNoticeDetailActivity extends SwipeBackActivity {
    public static final int DEFAULT_INDEX = 0;

    public ArrayList<Fragment> fragments;

    public RefreshablePage firstFragment;
    public RefreshablePage secondFragment;

    public TextView titleView;
    public TextView timeView;
    public TextView lastUpdateView;
    public TextView readButton;
    public TextView unreadButton;
    public View summaryPanel;

    public ScrollableViewPager viewPager;
    public SingleSelectLayout tabLayout;
    public View exportButton;
    public View refreshButton;
    public NoticeBean notice;
    public MsgReadState readState;
    public long lastUpdateTime;

    /**
     * Needs notice to be non-null and the views to be found first, so onCreate calls it only after
     * the null check and the findViewById block.
     */
    public final void bindData() {
        // 内容
        // 标题
        titleView.setText(notice.getTitle());
        // 时间
        String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(notice.getSend_time()));
        timeView.setText(timeText);
        updateLastUpdateText(false);
        // Tapping the summary opens the full notice as JSON, flagged as the user's own sent
        // notice.
        summaryPanel.setOnClickListener(new ContinuousClickListener(1000) {

            @Override
            public void onContinuousClick(View v) {
                Intent intent = new Intent(SendedNoticeDetailActivity.this, NoticeDetailActivity.class);
                intent.putExtra("message", WhistleUtils.gson.toJson(notice));
                intent.putExtra("isMine", true);
                intent.putExtra("fromMySend", true);
                startActivity(intent);
            }
        });
        // tab切换
        if (notice.isMark()) {
            readButton.setText(R.string.marked);
            unreadButton.setText(R.string.unmark);
            setIphoneTitle(R.string.notice_mark_detail);
        } else if (notice.isReceipt()) {
            readButton.setText(R.string.receipted);
            unreadButton.setText(R.string.unreceipt);
            setIphoneTitle(R.string.notice_receipt_detail);
        } else {
            readButton.setText(R.string.readed);
            unreadButton.setText(R.string.unread);
            setIphoneTitle(R.string.notice_read_detail);
        }
    }

    /**
     * With true, hides the label and stamps lastUpdateTime with now. With false, shows how long
     * ago lastUpdateTime was. onLoadFinished passes its result here, so a successful load restamps
     * the time and a failed one shows the age of the old stamp.
     */
    public final void updateLastUpdateText(boolean isLoading) {
        lastUpdateView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        if (isLoading)
            lastUpdateTime = System.currentTimeMillis();
        else {
            String lastTimeWord;
            long lastUpdate = lastUpdateTime;
            long now = System.currentTimeMillis();
            long lastOffset = now - lastUpdate;
            final long MINUTE = 60 * 1000;
            final long HOUR = 60 * MINUTE;
            final long DAY = 24 * HOUR;
            final long FIVE_DAYS = 5 * DAY;

            // A negative stamp means there is no data. A negative offset means the stamp is later
            // than the device clock. For example, an offset of 150000 ms is not under MINUTE
            // (60000) but is under HOUR, so it shows 150000 / 60000 = 2 minutes.
            if (lastUpdate < 0)
                lastTimeWord = getString(R.string.no_data);
            else if (lastOffset < 0)
                lastTimeWord = "在未来刷新，您一定处于异次元空间!";
            else if (lastOffset < MINUTE)
                lastTimeWord = getString(R.string.core_refresh_second, lastOffset / 1000);
            else if (lastOffset < HOUR)
                lastTimeWord = getString(R.string.core_refresh_minute, lastOffset / MINUTE);
            else if (lastOffset < DAY)
                lastTimeWord = getString(R.string.core_refresh_by_hour, lastOffset / HOUR);
            else if (lastOffset < FIVE_DAYS)
                lastTimeWord = getString(R.string.core_refresh_by_day, lastOffset / DAY);
            else
                lastTimeWord = getString(R.string.core_refresh_long_long_ago);

            lastUpdateView.setText(lastTimeWord);
        }
    }

    /**
     * Counts page reports since the last refresh. Two pages report, so the loading view waits for
     * the second.
     */
    public int loadedCount = 0;

    /**
     * Example: after refresh sets the count to 0, the first page's report makes it 1 and returns
     * early. The second makes it 2, which dismisses loading and may toast. The label is updated on
     * every report, including the first.
     */
    public void onLoadFinished(boolean result, boolean toast) {
        updateLastUpdateText(result);

        loadedCount++;
        if (loadedCount < 2)
            return;

        dismissLoadingView();
        if (toast) {
            // A missing network is reported before a plain failure, so an offline failure shows
            // only the network message.
            if (!WhistleUtils.isNetworkAvailable(this))
                BottomToast.makeText(getString(R.string.network_Unavailable), 0).show();
            else if (!result)
                BottomToast.makeText(getString(R.string.refresh_failed), 0).show();
        }
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // Holds the export and refresh icons side by side in the title bar. Both are kept in
        // fields so onCreate can change them later.
        LinearLayout line = new LinearLayout(this);
        line.setGravity(Gravity.CENTER_VERTICAL);

        // 导出按钮
        exportButton = IphoneTitleBar.createIconView(this, WhistleIconFont.Icon.ico_notice_receipt_export);
        final int paddingOffset16 = UiUtils.dpToPx(16, this);
        // No right padding, so the icon sits next to the refresh button, which gets padding on all
        // four sides.
        exportButton.setPadding(paddingOffset16, paddingOffset16, 0, paddingOffset16);
        exportButton.setOnClickListener(new ContinuousClickListener() {

            @Override
            public void onContinuousClick(View v) {
                // Builds the export dialog fresh on each click. The field is prefilled with the
                // current user's email, if any, with the cursor placed after it.
                final Dialog dialog = new Dialog(SendedNoticeDetailActivity.this, R.style.input_dialog);
                View dialog_export_receipt_history = LayoutInflater.from(SendedNoticeDetailActivity.this).inflate(
                        R.layout.dialog_export_receipt_history, null, false);
                View btn_cancel = dialog_export_receipt_history.findViewById(R.id.btn_cancel);
                View btn_export = dialog_export_receipt_history.findViewById(R.id.btn_export);
                EditText edit_text = (EditText) dialog_export_receipt_history.findViewById(R.id.edit_text);
                String address = application.getCurrentUser().getEmail();
                if (!TextUtils.isEmpty(address)) {
                    edit_text.setText(address);
                    edit_text.setSelection(address.length());
                }

                btn_cancel.setOnClickListener(new DetailDialogDismissListener(SendedNoticeDetailActivity.this, dialog));
                // The export listener gets the EditText itself, so it reads whatever address is in
                // the field when tapped rather than the prefilled one.
                btn_export.setOnClickListener(new ExportReceiptClickListener(SendedNoticeDetailActivity.this, edit_text, dialog));

                dialog.setCancelable(true);
                dialog.setContentView(dialog_export_receipt_history);
                dialog.show();

            }
        });
        line.addView(exportButton);

        // 刷新按钮
        refreshButton = IphoneTitleBar.createIconView(this, WhistleIconFont.Icon.ico_sent_notice_refresh);
        refreshButton.setPadding(paddingOffset16, paddingOffset16, paddingOffset16, paddingOffset16);
        refreshButton.setOnClickListener(new ContinuousClickListener(1000) {

            @Override
            public void onContinuousClick(View v) {
                // Resets the report count before the network check, so a refresh that stops for no
                // network still leaves the count at zero.
                loadedCount = 0;
                if (!WhistleUtils.checkNetworkAndToast(SendedNoticeDetailActivity.this, true))
                    return;
                setLoadingViewState(1);
                // Both pages must be refreshed, because onLoadFinished dismisses loading only
                // after two reports.
                firstFragment.refresh();
                secondFragment.refresh();
            }
        });

        line.addView(refreshButton);
        return line;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIphoneTitle(R.string.notice_read_detail);
        setContentView(R.layout.activity_sended_notice_detail);

        setLoadingViewState(1);

        // 获取通知
        boolean onlyMsgId = getIntent().getBooleanExtra("only_msgId", false);
        if (onlyMsgId) {
            String msg_id = getIntent().getStringExtra("msg_id");
            notice = application.userInfoStore.findSentNotice(msg_id);
        } else {
            String allinfo = getIntent().getStringExtra("message");
            notice = WhistleUtils.gson.fromJson(allinfo, NoticeBean.class);
        }

        // 通知为空提示
        if (notice == null) {
            showToast(R.string.notice_is_deleted);
            dismissLoadingView();
            finish();
            return;
        }

        // 获得已读统计信息
        NoticeManager noticeManager = application.userInfoStore;
        String msgId = notice.getMsg_id();
        MsgReadState state = new MsgReadState();
        state.setMsg_id(msgId);
        Cursor cursor = null;
        // Only the first row is used. An is_receipt value of 1 or 2 reads the receipt columns; any
        // other value reads the read columns. The update time is stored as a string and parsed to
        // a long. A parse or column error is caught, which leaves the state partly filled.
        try {
            cursor = noticeManager.dbHelper.queryMySendByMsgId(msgId);
            if (cursor.moveToNext()) {
                int receiptType = cursor.getInt(cursor.getColumnIndex("is_receipt"));
                if (receiptType != 1 && receiptType != 2) {
                    state.setReaded_count(cursor.getInt(cursor.getColumnIndex("read_people_count")));
                    state.setUnread_count(cursor.getInt(cursor.getColumnIndex("unread_people_count")));
                    state.setUpdate_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("read_people_update_time"))));
                } else {
                    state.setReceipted_count(cursor.getInt(cursor.getColumnIndex("receipt_count")));
                    state.setUnreceipt_count(cursor.getInt(cursor.getColumnIndex("unreceipt_count")));
                    state.setUpdate_time(Long.parseLong(cursor.getString(cursor.getColumnIndex("receipt_people_update_time"))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        readState = state;
        // Seeds the "last updated" label with the cached time, or with whatever default
        // MsgReadState holds when no row was found.
        lastUpdateTime = readState.getUpdate_time();

        // 初始化页面
        if (notice.isMark()) {
            // exportButton must already have been assigned by createRightView by this point.
            // Export is shown only for receipt notices.
            firstFragment = new ReceiptCountPage(false);
            secondFragment = new ReceiptCountPage(true);
            exportButton.setVisibility(View.GONE);
        } else if (notice.isReceipt()) {
            // For receipt notices, the first tab lists users who have not sent a receipt and the
            // second lists those who have.
            firstFragment = new UnReceiptUserListFragment();
            secondFragment = new ReceiptReadListFragment();
            exportButton.setVisibility(View.VISIBLE);
        } else {
            firstFragment = new ReadPeopleFragment(false);
            secondFragment = new ReadPeopleFragment(true);
            exportButton.setVisibility(View.GONE);
        }

        // 页面控件
        titleView = (TextView) findViewById(R.id.title);// 内容
        timeView = (TextView) findViewById(R.id.time);
        lastUpdateView = (TextView) findViewById(R.id.last_update);
        readButton = (TextView) findViewById(R.id.read_btn);
        unreadButton = (TextView) findViewById(R.id.unread_btn);
        summaryPanel = findViewById(R.id.sumary_panel);
        viewPager = (ScrollableViewPager) findViewById(R.id.vp);// 主体
        tabLayout = (SingleSelectLayout) findViewById(R.id.ssl_tab_container);

        // 绑定数据
        bindData();

        // 获取消息内容
        if (TextUtils.isEmpty(notice.getMsg_content())) {
            if (WhistleUtils.isNetworkAvailable(this)) {
                ApiClient.getInstance().getMsgInfo(application.getUserIdOrNull(), notice.getMsg_id(), 1,
                        new SentNoticeDetailLoader(this));
            }
        }

        // 主体页设置
        fragments = new ArrayList<Fragment>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager()));
        // Swiping is turned off, so pages change only through tabLayout.
        viewPager.setScrollable(false);
        viewPager.setCurrentItem(DEFAULT_INDEX);

        // 顶部tab
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnSelectChangedListenenr(new SendedNoticePageListener(this));

        // 未加载通知，点击重试时恢复
        actLoadingView.setOnManageListener(new WhistleLoadingView.ManageListener() {

            // Retry refreshes both pages without resetting loadedCount, unlike the refresh button.
            @Override
            public void onRetryClick(View v) {
                firstFragment.refresh();
                secondFragment.refresh();
            }

            @Override
            public void onEmptyClick(View v) {
            }
        });
        // 通知被取消时关闭页面并提示
        LocalBroadcastUtils.registerActions(cancelReceiver, "com.prirarix.whistle.action_notice_is_canceled");
    }

    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.prirarix.whistle.action_notice_is_canceled".equals(action)) {
                String msg_id = intent.getStringExtra("msg_id");
                // Only a cancel broadcast for this notice's id closes the screen. Broadcasts for
                // other notices are ignored.
                if (notice.getMsg_id().equals(msg_id)) {
                    SendedNoticeDetailActivity.this.finish();
                    BottomToast.showText(SendedNoticeDetailActivity.this, R.string.notice_is_canceled);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(cancelReceiver);
    }

    /**
     * Serves the two pages from fragments, so getCount is 2 once onCreate has filled the list.
     */
    public class FragmentsAdapter extends FragmentPagerAdapter {

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
