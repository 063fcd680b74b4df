/*
 * Hosts the received, sent and collected notice lists as child fragments under one tab bar, and
 * shows or hides the sent tab and both title buttons according to the send permission.
 * createContentView builds the title bar and asks whether any sent notices exist. Its callback
 * binds the three child fragments and schedules a tab update, and the authority broadcasts
 * schedule the same update later. Tab updates run on a main-thread handler after 200 ms, and a
 * newer request replaces a pending one. startLoading shows one-time guides and starts the received
 * list, which stays null until the fragments are bound.
 */
package app.notice.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.album.picker.NoticeManager.NoticesCallback;
import app.api.ApiClient;
import app.database.LocalPrefs;
import app.inject.BaseWhistlePresenter;
import app.notice.ui.SingleSelectClickListener;
import app.notice.ui.TopMarginAnimation;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;
import app.util2.BroadcastRunnable;
import app.util2.GlobalPrefs;
import app.util2.LocalBroadcastUtils;
import app.widget.GuideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的通知fragment
 */
public class MyNoticeFragment extends BaseWhistlePresenter {

    /**
     * 已发送通知Fragment
     */
    public MySentNoticeFragment sentFragment;
    /**
     * 已收到通知的Fragment
     */
    public MyReceivedNoticeFragment receivedFragment;
    /**
     * 已收藏通知的Fragment
     */
    public MyCollectedNoticeFragment collectedFragment;
    /**
     * 当前显示的fragment
     */
    public NoticeBaseFragment currentFragment;
    public FragmentTransaction transaction;
    public SingleSelectLayout tabLayout;

    /**
     * The title bar built from this fragment's own layout replaces the base title bar, and it is
     * also the view that showFragment animates.
     */
    public View titleContainer;
    /**
     * 左边的通知群组按钮
     */
    public View leftTitleButton;
    /**
     * 右边的创建通知按钮
     */
    public View rightTitleButton;

    /**
     * Registered in createContentView and unregistered in onDestroy. Either authority action
     * updates the title buttons at once, and then updates the sent tab.
     */
    public BroadcastReceiver authorityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_authority_changed")
                    || intent.getAction().equals("com.prirarix.whistle.action_resend_notice_authority_changed")) {
                boolean canSendNotice = application3.canSendNotice;
                rightTitleButton.setVisibility(canSendNotice ? View.VISIBLE : View.GONE);
                leftTitleButton.setVisibility(canSendNotice ? View.VISIBLE : View.GONE);
                // sentFragment is null until bindFragments has run in the sent-notice query
                // callback. In that case a BroadcastRunnable carrying the resend action, which
                // this receiver also listens for, is posted one second later so the check runs
                // again.
                if(sentFragment==null){
                    BaseApplication.instance.mainHandler.postDelayed(
                            new BroadcastRunnable(
                                    "com.prirarix.whistle.action_resend_notice_authority_changed"), 1000L);
                }else{
                    // The sent tab stays visible while the sent list has items, even without the
                    // send permission, and it hides only when both are false.
                    boolean flag = (sentFragment.noticeList.size() != 0);
                    if(flag || canSendNotice){
                        MyNoticeFragment.scheduleTabUpdate(MyNoticeFragment.this, true);
                    }else{
                        MyNoticeFragment.scheduleTabUpdate(MyNoticeFragment.this, false);
                    }
                }
            }
        }
    };

    /**
     * Rebuilt by the handler in visible tab order: received, then sent (only when that tab is
     * shown), then collected.
     */
    public List<NoticeBaseFragment> fragments = new ArrayList<NoticeBaseFragment>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base title bar is hidden, and the title name set on it does not show; the visible
        // title comes from ll_title_container in the inflated layout.
        hideTitleBar();
        titleBar.setTitleName(R.string.notice);
        final View view = inflater.inflate(R.layout.fragment_my_notice, container, false);
        titleContainer = view.findViewById(R.id.ll_title_container);
        RelativeLayout leftPanel = titleContainer.findViewById(R.id.title_left_panel);
        View leftView = IphoneTitleBar.createIconViewWithSize(getActivity(), WhistleIconFont.Icon.ico_notice_group, 27);
        // Horizontal padding of 18 dp on the left and 16 dp on the right is converted to pixels
        // for the current activity, with a 27-size icon.
        leftView.setPadding(CommonUtils.dpToPx(activity, 18.0F), 0, CommonUtils.dpToPx(activity, 16.0F), 0);
        leftView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        leftView.setOnClickListener(new CustomOrgOpenListener(this));
        leftTitleButton = leftView;
        leftPanel.addView(leftTitleButton);
        // Both title buttons start hidden when sending is not allowed. authorityReceiver updates
        // them later.
        leftTitleButton.setVisibility(application3.canSendNotice ? View.VISIBLE : View.GONE);
        RelativeLayout rightPanel = titleContainer.findViewById(R.id.title_right_panel);
        rightTitleButton = IphoneTitleBar.createTextButton(getActivity(), R.string.core_notice_create, new NoticePublishClickListener(this));
        rightPanel.addView(rightTitleButton);
        rightTitleButton.setVisibility(application3.canSendNotice ? View.VISIBLE : View.GONE);
        ((TextView) (titleContainer.findViewById(R.id.ivTitleName))).setText(R.string.notice);
        tabLayout = (SingleSelectLayout) view.findViewById(R.id.ssl_tab_container);
        titleContainer.findViewById(R.id.titie_divider).setVisibility(View.GONE);
        //查询是否有已发送的通知
        application3.userInfoStore.queryUserSentNotices(0, 1, new NoticesCallback() {
            @Override
            public void onLoaded(int count, List<NoticeBean> notices) {
                // The query answers asynchronously, so a finishing activity is left alone and no
                // fragments get bound.
                if (activity.isFinishing()) {
                    return;
                }
                boolean hasSendedNotice = count > 0;
                // Binding must come first because the delayed tab update and showFragment use the
                // three fragment references.
                bindFragments();
                if(hasSendedNotice || application3.canSendNotice){
                    MyNoticeFragment.scheduleTabUpdate(MyNoticeFragment.this, true);
                }else{
                    MyNoticeFragment.scheduleTabUpdate(MyNoticeFragment.this, false);
                }
            }
        });
        // Listens for both authority actions. The resend action is the one this receiver re-posts
        // to itself while the fragments are unbound.
        LocalBroadcastUtils.registerActions(authorityReceiver, "com.prirarix.whistle.action_notice_authority_changed",
                "com.prirarix.whistle.action_resend_notice_authority_changed");

        return view;
    }
    // 更新已发送通知Tab的消息类型
    private static final int RESEND_FRAGMENT_UPDATE_TEXT_TYPE = 10000;
    /**
     * Handles only RESEND_FRAGMENT_UPDATE_TEXT_TYPE. msg.obj carries the boxed boolean set by
     * scheduleTabUpdate.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESEND_FRAGMENT_UPDATE_TEXT_TYPE) {
                boolean hasSendPermission = (boolean) msg.obj;
                fragments.clear();
                fragments.add(receivedFragment);
                if (hasSendPermission) {
                    fragments.add(sentFragment);
                }
                fragments.add(collectedFragment);
                if(hasSendPermission){
                    SingleSelectLayout sli = tabLayout;
                    int id = R.id.tv_sended_notice_panel;
                    // Only a sent tab removed earlier by the else branch is restored. markedView
                    // and markedIndex record the removed view and the child index it had.
                    if (sli.markedView != null && sli.markedIndex != -1 && sli.markedView.getId() == id) {
                        sli.markedView.setOnClickListener(new SingleSelectClickListener(sli));
                        sli.addView(sli.markedView, sli.markedIndex);
                        sli.requestLayout();

                        int pos = 0;
                        // Example: tabs received(0), sent(1), collected(2). Sent was removed at
                        // index 1, leaving collected selected at index 1; since 1 >= 1, the
                        // selection moves to 2 so collected stays selected after the reinsert.
                        if (sli.currentIndex >= sli.markedIndex) {
                            pos = sli.currentIndex + 1;
                            sli.selectIndex(pos, false);
                        }
                        sli.markedView = null;
                        sli.markedIndex = -1;
                    }
                }else{
                    SingleSelectLayout sli = tabLayout;
                    int id = R.id.tv_sended_notice_panel;
                    // findViewById also matches deeper descendants, so the loop checks that the
                    // view is a direct child before removing it. If it is not, nothing changes.
                    View currentView = sli.findViewById(id);
                    if (currentView != null) {
                        int index = -1;
                        int childCount = sli.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View v = sli.getChildAt(i);
                            if (currentView == v) {
                                index = i;
                                break;
                            }
                        }
                        if (index == -1) {
                            return;
                        }
                        sli.removeView(currentView);
                        sli.markedView = currentView;
                        sli.markedIndex = index;
                        sli.requestLayout();
                        // Example: with collected selected at index 2 and sent removed from index
                        // 1, the selection moves to 1, which is still collected. If sent itself
                        // was selected at 1, the selection falls to 0, the received tab.
                        if (sli.currentIndex >= sli.markedIndex) {
                            sli.selectIndex(sli.currentIndex - 1, false);
                        }
                    }
                }
            }
        }
    };

    // 权限变化时，延迟更新Tab的显示
    public static void scheduleTabUpdate(MyNoticeFragment myNoticeFragment, boolean hasSendPermission) {
        // Dropping a pending update means several calls within 200 ms collapse to the last
        // permission value.
        if (myNoticeFragment.handler.hasMessages(RESEND_FRAGMENT_UPDATE_TEXT_TYPE)) {
            myNoticeFragment.handler.removeMessages(RESEND_FRAGMENT_UPDATE_TEXT_TYPE);
        }
        Message msg = Message.obtain();
        msg.what = RESEND_FRAGMENT_UPDATE_TEXT_TYPE;
        msg.obj = hasSendPermission;

        myNoticeFragment.handler.sendMessageDelayed(msg, 200L);

    }

    /**
     * The child fragments come from the layout by id. The select listener is set here, and the
     * received list is shown first.
     */
    public final void bindFragments() {
        sentFragment = (MySentNoticeFragment) getChildFragmentManager().findFragmentById(R.id.fg_sended_notice_fragment);
        receivedFragment = (MyReceivedNoticeFragment) getChildFragmentManager().findFragmentById(R.id.fg_received_notice_fragment);
        collectedFragment = (MyCollectedNoticeFragment) getChildFragmentManager().findFragmentById(R.id.fg_collected_notice_fragment);
        tabLayout.setOnSelectChangedListenenr(new NoticeItemSelectListener(this));
        showFragment(receivedFragment);
    }

    /**
     * 是否首次显示
     */
    public boolean isFirstShow = true;
    /**
     * 显示当前的fragment
     */
    public final void showFragment(NoticeBaseFragment fragment) {
        // Every transaction hides all three fragments and then shows only the requested one, so it
        // needs bindFragments to have run.
        transaction = getChildFragmentManager().beginTransaction()
                .hide(sentFragment)
                .hide(receivedFragment)
                .hide(collectedFragment);
        // The fragment being left is refreshed before the switch, and nothing is refreshed on the
        // very first show.
        if(currentFragment!=null){
            currentFragment.refresh();
        }

        transaction.show(fragment).commitAllowingStateLoss();
        if (fragment.getActivity() != null && (fragment.getParentFragment() instanceof MyNoticeFragment)) {
            MyNoticeFragment parent = (MyNoticeFragment) fragment.getParentFragment();
            boolean mStartFromTop = fragment.refreshListView.getFirstVisiblePosition() == 0; // 列表是否停留在顶部
            // The title slides in only when the new list is scrolled to its first item and this is
            // not the first show.
            if (mStartFromTop && !parent.isFirstShow) {
                TopMarginAnimation anim = new TopMarginAnimation(parent.titleContainer, 1);
                anim.setDuration(200L);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setAnimationListener(new ContentAnimationListener(parent));
                parent.titleContainer.startAnimation(anim);
            }
        }
        currentFragment = fragment;
    }

    @Override
    public void startLoading() {
        super.startLoading();
        // The notice guide points at the group button and is shown only to users who can send. The
        // flag is stored only after it is shown, so users without the permission see it once they
        // gain it.
        if (!GlobalPrefs.getBoolean2("is_show_guide_notice", false)) { // 首次点击通知入口，显示通知引导
            if (application3.canSendNotice) {
                // Adding 0.5 before the int cast rounds the margin to the nearest pixel. For
                // example, 12.6 becomes 13.1 and then 13.
                GuideUtils.showGuide(activity, leftTitleButton,
                        GuideUtils.MANAGE_NOTICE_TIP_RES,
                        (int) (activity.getResources().getDimension(R.dimen.popup_guide_main_margin_top) + 0.5),
                        true, null);
                GlobalPrefs.putBoolean("is_show_guide_notice", true);
            }
        }
        // The sync tip dialog appears on each start until key_has_show_sync_tip_dialog is true.
        if (!LocalPrefs.getBoolean("key_has_show_sync_tip_dialog", false)) {
            WhistleUtils.createSingleButtonDialog(context, CommonUtils.getStringRes(R.string.core_notice_sync_dialog_tips),
                    CommonUtils.getStringRes(R.string.core_notice_sync_dialog_message),
                    CommonUtils.getStringRes(R.string.ok_ok), false, new ReceivedNoticeContinuousClickListener(this));
        }
        // receivedFragment is null before the sent-notice query has answered, so this start skips
        // the tips and loading.
        if (receivedFragment != null) {
            MyReceivedNoticeFragment m1 = receivedFragment;
            // 微信服务号设置
            View wxTips = m1.rootView.findViewById(R.id.wx_tips);
            wxTips.findViewById(R.id.btn_close).setOnClickListener(new WxServiceTipsCloseListener(m1, wxTips));
            wxTips.findViewById(R.id.btn_set).setOnClickListener(new ReceivedNoticeTipsClickListener(m1, wxTips));
            // The WeChat service tip is hidden when the cloud set_flag is 0 or the guide flag is
            // set. Otherwise the QR code request decides in WxServiceBindCallback.
            if (m1.app.cloudConfig.getSet_flag() == 0) {
                wxTips.setVisibility(View.GONE);
            } else if (LocalPrefs.getBoolean("key_wx_service_tips_guide_flag", false)) {
                wxTips.setVisibility(View.GONE);
            } else {
                ApiClient.getInstance().getQRCode(new WxServiceBindCallback(m1, wxTips));
            }

            //查看是否已经同步信息
            MyReceivedNoticeFragment m = receivedFragment;
            // Once synced, an empty list is marked as loading (state 1) and refilled. Before the
            // first sync, the list is fetched from the server unless a load is already running.
            if (LocalPrefs.getBoolean("key_has_sync_received_notice_list", false)) {
                WhistleUtils.fetchAccountByToken(WhistleApplication.instance.getDeviceToken(), null);
                //如果已经同步过，那么判断一下列表中是否有数据，
                if (m.items.isEmpty()) {
                    //设置加载状态，加载网络数据
                    m.setLoadingState(1);
                    m.loadNotices(true);
                }
            } else {
                if (!m.isLoading) {//未同步过，去服务器获取数据
                    AppLogger.debug("onLoadNetData", "----www----MyReceivedNoticeFragment load new data-");
                    m.requestNoticesFromServer();
                }
            }
        }
        AppLogger.debug("MyNoticeFragment", "-------onActive-----");
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        // On stop, the received list redraws from its adapter when both exist.
        if (receivedFragment != null && receivedFragment.adapter != null) {
            receivedFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the collected list, because the child fragments do not
        // receive this call through this method otherwise.
        if (this.collectedFragment != null) {
            this.collectedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(authorityReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open item menu on the visible list before the screen pauses.
        if (this.currentFragment != null && this.currentFragment.refreshListView != null) {
            this.currentFragment.refreshListView.closeMenu();
        }
    }


}
