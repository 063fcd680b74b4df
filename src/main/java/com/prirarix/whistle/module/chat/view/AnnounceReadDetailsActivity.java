package com.prirarix.whistle.module.chat.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirarix.baselib.swipeback.BaseSwipeBackActivity;
import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.ScrollableViewPager;
import com.prirarix.whistle.common.widget.SingleSelectLayout;

import app.listener.ContinuousClickListener;
import app.notice.util.UiUtils;
import app.widget.BottomToast;
import app.chat.group.AnnounceReadListFragment;
import app.chat.group.AnnounceReadTabListener;

import java.util.ArrayList;
import java.util.List;

public class AnnounceReadDetailsActivity extends BaseSwipeBackActivity {
    public static final int DEFAULT_INT = 0;

    public ScrollableViewPager viewPager;
    public SingleSelectLayout tabLayout;
    public List<AnnounceReadListFragment> fragments;
    public AnnounceReadListFragment readFragment;
    public AnnounceReadListFragment unreadFragment;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        int padding = UiUtils.dpToPx(16.0F, this);
        View refreshButton = IphoneTitleBar.createIconView(this, WhistleIconFont.Icon.ico_sent_notice_refresh);
        // Top padding is 0 while the other sides are 16dp.
        refreshButton.setPadding(padding , DEFAULT_INT , padding , padding);
        // Clicks are throttled with a 1000 interval, so repeated taps cannot stack refresh
        // requests.
        refreshButton.setOnClickListener(new ContinuousClickListener(1000) {
            @Override
            public void onContinuousClick(View v) {
                if (!WhistleUtils.checkNetworkAndToast(AnnounceReadDetailsActivity.this.context, true)) {
                    return;
                }
                // The fragment list and the adapter share the same order, so the pager position
                // maps directly onto the fragment to reload.
                int position = viewPager.getCurrentItem();
                fragments.get(position).loadDetails(true);
            }
        });
        return refreshButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.read_statistics);
        hideTitleDivider();
        setContentView(R.layout.activity_announce_read_details);
        String id = getIntent().getStringExtra("announce_id");
        // Without an id neither list can load, so the screen shows a toast and closes; returning
        // here keeps fragments null and the layout unused.
        if (TextUtils.isEmpty(id)) {
            BottomToast.showText(this, "公告Id为空");
            finish();
            return;
        }
        // Tab order is read first at index 0 and unread at index 1; the second argument selects
        // which list each fragment loads.
        readFragment = new AnnounceReadListFragment(id, 1);
        unreadFragment = new AnnounceReadListFragment(id, 2);
        fragments = new ArrayList<>();
        fragments.add(readFragment);
        fragments.add(unreadFragment);
        tabLayout = (SingleSelectLayout) findViewById(R.id.ssl_tab_container);
        viewPager = (ScrollableViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new AnnounceReadPagerAdapter(getSupportFragmentManager()));
        // Swiping is disabled, so pages change only through the tab layout.
        viewPager.setScrollable(false);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnSelectChangedListenenr(new AnnounceReadTabListener(this));
    }

    /**
     * Backed by the activity's fragments list, which has to be built before setAdapter is called.
     */
    public class AnnounceReadPagerAdapter extends FragmentPagerAdapter {
        @SuppressWarnings("deprecation")
        public AnnounceReadPagerAdapter(FragmentManager fm) {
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
