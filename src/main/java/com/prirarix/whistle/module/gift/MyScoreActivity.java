/*
 * Shows two score-record fragments on tabs of a pager that cannot be swiped. The tab layout and
 * MyScoreTabListener drive page changes, and the pager adapter serves the fragments in list order.
 */
package com.prirarix.whistle.module.gift;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.widget.ScrollableViewPager;
import com.prirarix.whistle.common.widget.SingleSelectLayout;

import app.gift.MyScoreTabListener;
import app.gift.ScoreRecordFragment;

import java.util.ArrayList;

public class MyScoreActivity extends SwipeBackActivity {

    /**
     * Two instances of the same fragment class, told apart by the constructor flag: recordFragment
     * gets true and otherFragment gets false.
     */
    public ScoreRecordFragment recordFragment = new ScoreRecordFragment(true);
    public ScoreRecordFragment otherFragment = new ScoreRecordFragment(false);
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
        setIphoneTitle(R.string.score_record);
        setContentView(R.layout.activity_my_score_layout);

        viewPager = (ScrollableViewPager) findViewById(R.id.viewpager);
        // Pages change only through the tabs.
        viewPager.setScrollable(false);
        tabLayout = (SingleSelectLayout) findViewById(R.id.rg_parent);
        tabLayout.setOnSelectChangedListenenr(new MyScoreTabListener(this));
        tabLayout.setViewPager(viewPager);
        pages = new ArrayList<Fragment>();

        // recordFragment is page 0 and opens first; the list is filled before the adapter is set.
        pages.add(recordFragment);
        pages.add(otherFragment);
        viewPager.setAdapter(new MyScorePagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
    }

    /**
     * Count and order come straight from the activity's pages list.
     */
    public class MyScorePagerAdapter extends FragmentPagerAdapter {

        public MyScorePagerAdapter(FragmentManager fm) {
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
