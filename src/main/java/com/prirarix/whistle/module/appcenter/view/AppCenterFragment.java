/*
 * Shows an app list that is filtered by category and sorted by popularity or time inside a
 * collapsing app bar. Two tab rows mirror each other: category views in the expanding header and
 * radio tabs in the toolbar. Selecting either one updates selectedCategoryIndex, syncs the other
 * row and calls switchFragment, which sets the category and tag on one of two AppListFragment
 * instances, reloads it once its view exists, and shows it while hiding the other. A hidden
 * AppSearchFragment is added once and toggled by setSearchVisible, and the app bar offset drives
 * the cross-fade between header and toolbar.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prirarix.whistle.R;
import app.appcenter.comment.AppSearchFragment;
import app.page.BaseFragment;
import app.page.BasePresenter;
import com.prirarix.whistle.common.listener.AppBarStateChangeListener;
import app.util2.DensityUtils;
import app.notice.util.AnalyticsHelper;
import com.prirarix.whistle.common.widget.CategoryTabView;
import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.common.widget.TabRadioButton;

public class AppCenterFragment extends BaseFragment {
    private RadioGroup tabGroup;
    private LinearLayout categoryContainer;
    TextView orderPopButton;
    FrameLayout searchContainer;

    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout = null;
    private CollapsingToolbarLayout.LayoutParams hideViewParams, toolbarParams;
    private View toolbarView, hideView;

    private int[] categoryIds, categoryIcons;
    private String[] categoryKeys, categoryNames;
    CategoryTabView[] categoryViews;
    private TabRadioButton[] tabItems;
    /**
     * Shared index into the parallel category arrays and into categoryViews and tabItems.
     */
    int selectedCategoryIndex = 0;
    /**
     * Raised when a category click checks a tab, so the resulting onCheckedChanged call is skipped
     * once instead of switching fragments twice.
     */
    boolean ignoreCheckChange = false;
    private AppCenterActivity activity;

    private FragmentManager fragmentManager;
    /**
     * The two list instances; switchFragment tells them apart by identity with popularityFragment.
     */
    AppListFragment timeFragment, popularityFragment;
    private AppListFragment currentFragment;
    private AppSearchFragment searchFragment;
    private SingleSelectLayout timePopPanel;

    // 根据折叠状态调整工具栏与分类图标的透明度
    private void setAppBarState(AppBarStateChangeListener.State curState, int verticalOffset) {
        // When expanded, the toolbar is gone and its background and tab text are fully transparent
        // while category icons and names are fully opaque; the collapsed branch is the exact
        // inverse.
        if (curState == AppBarStateChangeListener.State.EXPANDED) {
            toolbarView.getBackground().mutate().setAlpha(0);
            for (TabRadioButton tabItem : tabItems) {
                tabItem.setTextColor(tabItem.getTextColors().withAlpha(0));
            }
            for (CategoryTabView category : categoryViews) {
                category.iconView.getDrawable().setAlpha(255);
                category.nameView.setTextColor(category.nameView.getTextColors().withAlpha(255));
            }
            toolbarView.setVisibility(View.GONE);
        } else if (curState == AppBarStateChangeListener.State.COLLAPSED) {
            toolbarView.setVisibility(View.VISIBLE);
            toolbarView.getBackground().mutate().setAlpha(255);
            for (TabRadioButton tabItem : tabItems) {
                tabItem.setTextColor(tabItem.getTextColors().withAlpha(255));
            }
            for (CategoryTabView category : categoryViews) {
                category.iconView.getDrawable().setAlpha(0);
                category.nameView.setTextColor(category.nameView.getTextColors().withAlpha(0));
            }
        } else {
            // In between, header height minus toolbar height is split into 255 steps and category
            // alpha falls 1.5 per step; for example, a 510 px header, 255 px toolbar and offset
            // -100 give 100 steps and alpha 105, reaching 0 from 170 steps on.
            float itemWidth = (hideView.getMeasuredHeight() - toolbarView.getMeasuredHeight()) / 255f;
            int middleCount = (int) (Math.abs(verticalOffset) / itemWidth);
            toolbarView.setVisibility(View.GONE);
            int alphaValue = 255 - (int) (middleCount * 1.5);
            for (CategoryTabView category : categoryViews) {
                category.iconView.getDrawable().setAlpha(alphaValue <= 0 ? 0 : alphaValue);
                category.nameView.setTextColor(category.nameView.getTextColors().withAlpha(alphaValue <= 0 ? 0 : alphaValue));
            }
            // Past 40 dp of scroll, the toolbar appears and its background and tab text fade in at
            // twice the extra pixels, capped at 255; for example, 60 px past the threshold gives
            // alpha 120.
            if (Math.abs(verticalOffset) > DensityUtils.dpToPx(40, context)) {
                toolbarView.setVisibility(View.VISIBLE);
                alphaValue = (Math.abs(verticalOffset) - DensityUtils.dpToPx(40, context)) * 2;
                toolbarView.getBackground().mutate().setAlpha(alphaValue > 255 ? 255 : alphaValue);
                for (TabRadioButton tabItem : tabItems) {
                    tabItem.setTextColor(tabItem.getTextColors().withAlpha(alphaValue > 255 ? 255 : alphaValue));
                }
            }
        }
    }

    private AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {

        @Override
        public void onStateChanged(AppBarStateChangeListener.State state) {
            // Forwards each state change together with the current vertical offset.
            setAppBarState(state, verticalOffset);
        }
    };

    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Analytics events are logged for five of the categories only; the all and other
            // categories log nothing.
            if (v.getId() == R.id.category_service_study)
                AnalyticsHelper.onCountEventWithParams(context, "089", AnalyticsHelper.domainParams());
            else if (v.getId() == R.id.category_service_life)
                AnalyticsHelper.onCountEventWithParams(context, "090", AnalyticsHelper.domainParams());
            else if (v.getId() == R.id.category_service_social)
                AnalyticsHelper.onCountEventWithParams(context, "091", AnalyticsHelper.domainParams());
            else if (v.getId() == R.id.category_service_game)
                AnalyticsHelper.onCountEventWithParams(context, "092", AnalyticsHelper.domainParams());
            else if (v.getId() == R.id.category_service_office)
                AnalyticsHelper.onCountEventWithParams(context, "093", AnalyticsHelper.domainParams());

            // Finds the clicked view's index, clears every category selection, marks the clicked
            // view and switches to the list matching the sort button's selected state.
            for (int i = 0; i < categoryIds.length; i++) {
                if (v.getId() == categoryIds[i]) {
                    for (int j = 0; j < categoryViews.length; j++)
                        categoryViews[j].setSelected(false);
                    v.setSelected(true);
                    selectedCategoryIndex = i;
                    if (orderPopButton.isSelected())
                        switchFragment(popularityFragment, false);
                    else
                        switchFragment(timeFragment, false);

                    // If the matching tab is unchecked, setChecked will fire onCheckedChanged, so
                    // the flag is raised to skip that call; if it is already checked, no callback
                    // comes and the flag stays false.
                    ignoreCheckChange = !tabItems[i].isChecked();
                    tabItems[i].setChecked(true);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to AppCenterActivity; attaching it to any other activity
        // throws ClassCastException.
        this.activity = (AppCenterActivity) activity;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_service, container, false);
        appBarLayout = (AppBarLayout) v.findViewById(R.id.app_bar);
        tabGroup = (RadioGroup) v.findViewById(R.id.text_tab_container);
        appBarLayout.addOnOffsetChangedListener(appBarListener);

        hideView = v.findViewById(R.id.hide_view);
        // The layout params are kept so resetToolbarHeight can change both heights later.
        hideViewParams = (CollapsingToolbarLayout.LayoutParams) hideView.getLayoutParams();

        toolbarView = v.findViewById(R.id.toolbar);
        toolbarParams = (CollapsingToolbarLayout.LayoutParams) toolbarView.getLayoutParams();
        categoryContainer = (LinearLayout) v.findViewById(R.id.tab_item_container);
        collapsingToolbar = (CollapsingToolbarLayout) v.findViewById(R.id.toolbar_layout);
        orderPopButton = (TextView) v.findViewById(R.id.btn_order_pop);
        timePopPanel = (SingleSelectLayout) v.findViewById(R.id.time_pop_panel);

        // The id, icon, key and name arrays are parallel and must keep the same order and length;
        // categoryKeys supplies the category string set on the list fragment.
        categoryIds = new int[]{R.id.category_service_all, R.id.category_service_study, R.id.category_service_office,
                R.id.category_service_life, R.id.category_service_social, R.id.category_service_game, R.id.category_service_other};
        categoryIcons = new int[]{R.drawable.selector_icon_app_all, R.drawable.selector_icon_app_study,
                R.drawable.selector_icon_app_office, R.drawable.selector_icon_app_life,
                R.drawable.selector_icon_app_social, R.drawable.selector_icon_app_game, R.drawable.selector_icon_app_other};
        categoryKeys = new String[]{"all", "study", "office", "life", "social", "fun", "other"};
        categoryNames = new String[]{getResources().getString(R.string.app_category_all), getResources().getString(R.string.app_category_study),
                getResources().getString(R.string.app_category_office), getResources().getString(R.string.app_category_life),
                getResources().getString(R.string.app_category_social), getResources().getString(R.string.app_category_fun), getResources().getString(R.string.app_category_other)};
        categoryViews = new CategoryTabView[categoryIds.length];
        for (int i = 0; i < categoryIds.length; i++) {
            categoryViews[i] = new CategoryTabView(context, categoryIcons[i], categoryNames[i]);
            categoryViews[i].setId(categoryIds[i]);
            categoryViews[i].setOnClickListener(categoryClickListener);
            categoryContainer.addView(categoryViews[i]);
        }
        // The first category starts selected, matching selectedCategoryIndex 0.
        categoryViews[0].setSelected(true);

        tabItems = new TabRadioButton[categoryIds.length];
        for (int i = 0; i < categoryIds.length; i++) {
            TabRadioButton item = new TabRadioButton(activity, categoryNames[i]);
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(DensityUtils.dpToPx(65, context), ViewGroup.LayoutParams.MATCH_PARENT);
            tabGroup.addView(item, layoutParam);
            // The first tab is checked before the checked-change listener is attached, so this
            // initial check triggers no fragment switch.
            if (i == 0 && !item.isChecked())
                tabGroup.check(item.getId());
            tabItems[i] = item;
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A pending ignore flag consumes exactly this one callback and resets itself.
                if (ignoreCheckChange) {
                    ignoreCheckChange = false;
                } else {
                    // The checked tab's child position is used as the category index, which holds
                    // only while the group contains just these tabs in array order.
                    selectedCategoryIndex = group.indexOfChild(group.findViewById(checkedId));
                    for (int i = 0; i < categoryViews.length; i++)
                        categoryViews[i].setSelected(false);
                    categoryViews[selectedCategoryIndex].setSelected(true);
                    if (orderPopButton.isSelected())
                        switchFragment(popularityFragment, false);
                    else
                        switchFragment(timeFragment, false);
                }
            }
        });
        timePopPanel.selectChangedListener = new SingleSelectLayout.OnSelectChangedListener() {
            @Override
            public void onSelect(View selectedView, int position, int lastPosition) {
                // Position 0 of the panel selects the popularity list; any other position selects
                // the time list.
                if (position == 0) {
                    switchFragment(popularityFragment, false);
                    AnalyticsHelper.onCountEventWithParams(context, "095", AnalyticsHelper.domainParams());
                } else {
                    switchFragment(timeFragment, false);
                    AnalyticsHelper.onCountEventWithParams(context, "094", AnalyticsHelper.domainParams());
                }
            }
        };
        // Child fragments go through the child fragment manager, and the popularity list is shown
        // first.
        fragmentManager = getChildFragmentManager();
        popularityFragment = new AppListFragment();
        timeFragment = new AppListFragment();
        switchFragment(popularityFragment, false);

        searchContainer = (FrameLayout) v.findViewById(R.id.app_search_container);
        searchFragment = new AppSearchFragment();
        searchFragment.searchExitCallback = new SearchEditText.OnExitSearchListener() {
            @Override
            public void onExit() {
                setSearchVisible(false);
            }
        };
        // The search fragment is added once in a hidden state; setSearchVisible only shows or
        // hides it afterwards.
        fragmentManager.beginTransaction().add(R.id.app_search_container, searchFragment).hide(searchFragment).commit();

        return v;
    }

    public void resetToolbarHeight() {
        hideViewParams.height = CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT;
        // The toolbar height is reset to 48 dp plus one pixel.
        toolbarParams.height = DensityUtils.dpToPx(48, context) + 1;
        hideView.setLayoutParams(hideViewParams);
        toolbarView.setLayoutParams(toolbarParams);
    }

    void switchFragment(AppListFragment fragment, boolean isAsFastAsPossible) {
        // Any fragment other than popularityFragment gets the tag time, and the category key comes
        // from the current index.
        fragment.fragmentTag = popularityFragment == fragment ? "popularity" : "time";
        fragment.category = categoryKeys[selectedCategoryIndex];
        // The reload happens only once the child's view exists; before that, only the tag and
        // category fields are set.
        if (fragment.viewCreated)
            fragment.reload(isAsFastAsPossible);
        // A tag that is already registered means the fragment was added before, so it is only
        // shown; otherwise it is added to the list container under its tag. In both cases the
        // other list is hidden if it has been added.
        if (fragmentManager.findFragmentByTag(fragment.fragmentTag) != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(fragment);
            AppListFragment otherFragment = popularityFragment == fragment ? timeFragment : popularityFragment;
            if (otherFragment.isAdded()) {
                transaction.hide(otherFragment);
            }
            transaction.commit();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction().add(R.id.service_list_container, fragment, fragment.fragmentTag);
            AppListFragment otherFragment = popularityFragment == fragment ? timeFragment : popularityFragment;
            if (otherFragment.isAdded())
                transaction.hide(otherFragment);
            transaction.commit();
        }
        // Records the last shown list for reloadCurrentFragment.
        if (currentFragment != fragment)
            currentFragment = fragment;
    }

    public void reloadCurrentFragment() {
        // Passes true for isAsFastAsPossible and falls back to the popularity list if no switch
        // has set currentFragment yet.
        if (currentFragment != null)
            switchFragment(currentFragment, true);
        else
            switchFragment(popularityFragment, true);
    }

    public void setSearchVisible(boolean visible) {
        // The activity's title bar is hidden while search is visible and restored when search
        // closes, in step with the container's visibility.
        activity.hideIphoneTitleBar(visible);
        searchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            fragmentManager.beginTransaction().show(searchFragment).commit();
        } else {
            fragmentManager.beginTransaction().hide(searchFragment).commit();
        }
    }
}
