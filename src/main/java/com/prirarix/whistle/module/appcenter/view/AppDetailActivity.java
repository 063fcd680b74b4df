/*
 * Shows one app's details and its comments as two pages of a pager that cannot be swiped, so only
 * the header selector switches pages. The header selector appears only when a cloud config exists
 * and enables app comments. A launch flagged as coming from a system message opens the comments
 * page. Retrying from the loading view checks the network and then reloads both fragments. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, closes the screen when
 * the app it shows is reported as disabled.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.ScrollableViewPager;
import com.prirarix.whistle.common.widget.SingleSelectLayout;

import app.util2.LocalBroadcastUtils;
import app.notice.util.CommonUtils;
import app.appcenter.comment.AppCommentFragment;
import app.appcenter.comment.AppDetailFragment;
import app.appcenter.comment.AppDetailPageSelectListener;
import iconfont.IconFontDrawable;

import java.util.ArrayList;
import java.util.List;

public class AppDetailActivity extends SwipeBackActivity {

    public ScrollableViewPager viewPager;
    /**
     * Page list read by DetailPagerAdapter: index 0 is the details fragment and index 1 the
     * comments fragment.
     */
    public ArrayList<Fragment> fragments;

    public SingleSelectLayout headSelectLayout;
    public AppDetailFragment detailFragment = new AppDetailFragment();
    public AppCommentFragment commentFragment = new AppCommentFragment();
    public ImageView subscribeIcon;
    public String appId;

    public boolean fromSysMsg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_and_comment);
        // A missing cloud config counts as comments disabled.
        boolean openComment = (application.cloudConfig != null && application.cloudConfig.isAppCommentOpen() ? true : false);

        viewPager = (ScrollableViewPager) findViewById(R.id.fragment_container);
        viewPager.setScrollable(false);

        headSelectLayout = (SingleSelectLayout) findViewById(R.id.head_view_group);
        headSelectLayout.setVisibility(openComment ? View.VISIBLE : View.GONE);
        headSelectLayout.setOnSelectChangedListenenr(new AppDetailPageSelectListener(this));
        headSelectLayout.setViewPager(viewPager);
        LocalBroadcastUtils.registerActions(receiver, "com.prirarix.whistle.action_receive_app_disable");

        // The list is filled before the adapter is set, because the adapter takes its count and
        // pages from it.
        fragments = new ArrayList<Fragment>();
        fragments.add(detailFragment);
        fragments.add(commentFragment);

        viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        setIphoneTitle(R.string.app_detail);

        fromSysMsg = getIntent().getBooleanExtra("KEY_FROM_SYS_MSG", false);
        if (fromSysMsg) {
            // Index 1 is the comments fragment in the fragments list.
            headSelectLayout.setCurrentIndex(1);
        }

        setLoadingViewListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onEmptyClick(View view) {

            }

            @Override
            public void onRetryClick(View view) {
                // When there is no network, the check reports through the loading view and both
                // reloads are skipped.
                if (!WhistleUtils.checkNetworkWithLoadingView(AppDetailActivity.this, getAnanLoadingView())) {
                    return;
                }
                detailFragment.loadAppDetail(true);
                commentFragment.loadComments(true);
            }
        });
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        subscribeIcon = new ImageView(this);
        IconFontDrawable drawable = new IconFontDrawable(this);
        drawable.setIcon(WhistleIconFont.Icon.ico_app_subscribe);
        // Alternate icon used by the drawable for its checked state.
        drawable.checkedIcon = WhistleIconFont.Icon.ico_app_subscribed;
        drawable.setSizeDp(16);
        drawable.setColorList(getResources().getColorStateList(R.color.app_theme_color));
        subscribeIcon.setImageDrawable(drawable);
        int padding = CommonUtils.dpToPx(this, 16.0F);
        // The left padding is twice the right one: 32dp against 16dp.
        subscribeIcon.setPadding(padding * 2, 0, padding, 0);
        subscribeIcon.setVisibility(View.GONE);
        return subscribeIcon;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so no broadcast reaches this activity after
        // it is destroyed.
        LocalBroadcastUtils.unregisterReceiver2(receiver);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_receive_app_disable")) {
                // 本页面位于任务栈顶时不处理
                String name = AppDetailActivity.class.getName();
                // Only the top task is queried. If its top activity is this class, the broadcast
                // is ignored.
                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) AppDetailActivity.this
                        .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                if (runningTasks.size() > 0 && name.equals(runningTasks.get(0).topActivity.getClassName())) {
                    return;
                }
                String data = intent.getStringExtra("data");
                // The disabled app's id comes in the "data" extra. The screen closes only when
                // that id equals a non-empty appId.
                if (!TextUtils.isEmpty(appId) && appId.equals(data)) {
                    finish();
                }
            }
        }
    };


    public class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
