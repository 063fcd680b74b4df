/*
 * Hosts the app center fragment behind a swipe-back title bar. onCreate sets the title, status bar
 * styling and content layout, then looks up the AppCenterFragment that the title bar buttons, the
 * loading view's retry and empty clicks, and the back key all drive. The search button opens the
 * fragment's search panel only when the network is available, and back closes that panel before
 * leaving the screen. On destroy, a local broadcast action is sent.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;
import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.StatusBarUtils;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import app.notice.util.UiUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * @描述：应用中心
 * 
 */

public class AppCenterActivity extends SwipeBackActivity {

    private AppCenterFragment mServiceFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleDivider();
        setIphoneTitle(R.string.app_hall);
        setHideIMEWithoutEt(true);
        findViewById(android.R.id.content).setFitsSystemWindows(true);
        setContentView(R.layout.activity_service_center);
        // From API 23 the light status bar flag requests dark status icons; below that, the bar is
        // tinted with a resource color through StatusBarUtils instead.
        if (23 <= android.os.Build.VERSION.SDK_INT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.app_statusbar_bg_color), 178);
        }
        // The fragment is declared in the layout, so it can be found only after setContentView;
        // the listeners and onBackPressed dereference this field.
        mServiceFragment = (AppCenterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        setLoadingViewListener(loadingViewListener);
    }


    /**
     * Kept empty so the base class's status bar handling does not override the styling applied in
     * onCreate.
     */
    @Override
    public void setStatusBar() {
        // 留空，不执行父类setStatusBar方法
    }

    @Override
    public View createLeftView() {
        View view = generateDefaultLeftView();
        view.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public View createRightView() {
        View rightView = IphoneTitleBar.createIconView(this, WhistleIconFont.Icon.ico_icon_search);
        int marginLeft = UiUtils.dpToPx(16, this);
        rightView.setPadding(marginLeft, 0, marginLeft, 0);
        rightView.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                // With no network, the tap is ignored and the search panel stays closed.
                if(!WhistleUtils.isNetworkAvailable((Context) AppCenterActivity.this))
                    return;

                mServiceFragment.setSearchVisible(true);
            }
        });
        return rightView;
    }

    private WhistleLoadingView.ManageListener loadingViewListener = new WhistleLoadingView.ManageListener() {

        // Retry and empty clicks both reload whichever list fragment is current.
        @Override
        public void onRetryClick(View v) {
            mServiceFragment.reloadCurrentFragment();
        }

        @Override
        public void onEmptyClick(View v) {
            mServiceFragment.reloadCurrentFragment();
        }
    };

    @Override
    public void onBackPressed() {
        // 搜索界面显示时先关闭搜索
        if (mServiceFragment.searchContainer.getVisibility() == View.VISIBLE) {
            mServiceFragment.setSearchVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The action is sent after super.onDestroy, on every destruction of this activity.
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_service_manager_edit");
    }
}
