/*
 * Shows received and sent gifts on two tabs of a pager, one fragment per tab. Swiping is off, so
 * the tab layout and MyGiftsTabListener drive page changes. A broadcast receiver refreshes the
 * matching fragment when a gift is sent or a new one arrives. The fragments are created once as
 * fields, so the receiver refreshes the same instances the pager shows.
 */
package com.prirarix.whistle.module.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.widget.ScrollableViewPager;
import com.prirarix.whistle.common.widget.SingleSelectLayout;

import app.util2.LocalBroadcastUtils;
import app.gift.MyGiftsFragment;
import app.gift.MyGiftsTabListener;

import java.util.ArrayList;

public class MyGiftsActivity extends SwipeBackActivity {

    /**
     * The constructor flag tells the fragments apart: true for the received list, false for the
     * sent list, matching the receiver's use.
     */
    public MyGiftsFragment receivedGiftsFragment = new MyGiftsFragment(true);
    public MyGiftsFragment sentGiftsFragment = new MyGiftsFragment(false);
    public ArrayList<Fragment> pages;

    public SingleSelectLayout tabLayout;
    public ScrollableViewPager viewPager;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleDivider();
        setIphoneTitle(R.string.my_gifts);
        setContentView(R.layout.activity_my_gifts_layout);

        viewPager = (ScrollableViewPager) findViewById(R.id.viewpager);
        // Pages change only through the tabs, not by swiping.
        viewPager.setScrollable(false);
        tabLayout = (SingleSelectLayout) findViewById(R.id.rg_parent);
        tabLayout.setOnSelectChangedListenenr(new MyGiftsTabListener(this));
        tabLayout.setViewPager(viewPager);
        pages = new ArrayList<Fragment>();

        // Page 0 is received and page 1 is sent, and setCurrentItem(0) opens on received. The list
        // must be filled before the adapter reads it.
        pages.add(receivedGiftsFragment);
        pages.add(sentGiftsFragment);
        viewPager.setAdapter(new MyGiftsPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);

        LocalBroadcastUtils.registerActions(receiver,
                "com.prirarix.whistle.action_send_gift_succeed", "com.prirarix.whistle.action_receive_new_gift");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(receiver);
    }

    /**
     * receiver is initialized when the activity is constructed, so it exists before onCreate
     * registers it even though it is declared below. A sent gift refreshes the sent list, and a
     * new gift refreshes the received list.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if ("com.prirarix.whistle.action_send_gift_succeed".equals(intent.getAction())) {
                sentGiftsFragment.refresh(false);
            } else if ("com.prirarix.whistle.action_receive_new_gift".equals(intent.getAction())) {
                receivedGiftsFragment.refresh(false);
            }
        }
    };

    /**
     * Serves the activity's pages list directly, so count and order follow that list.
     */
    public class MyGiftsPagerAdapter extends FragmentPagerAdapter {

        public MyGiftsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}
