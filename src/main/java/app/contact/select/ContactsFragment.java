/*
 * Hosts a contact picker that steps into nested org lists and tracks them with a breadcrumb bar.
 * The crumbViews and fragments lists grow in step: createContentView seeds both with the root
 * crumb and the contacts list, and addCrumb appends one crumb and one OrgListFragment. A crumb
 * click or a back press trims both lists back to the clicked position, removing the fragments in a
 * single child-fragment transaction. The title-bar back button shows only once there is more than
 * the root crumb. With start_for 2 it also listens for a local broadcast of selected users and
 * unregisters it on destroy.
 */
package app.contact.select;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.inject.BaseWhistlePresenter;
import app.listener.ContinuousClickListener;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;

import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ContactsFragment extends BaseWhistlePresenter implements View.OnClickListener {

    /**
     * Read from the intent's start_for extra. Values 1 and 2 pick fixed titles, and 2 also
     * registers the result receiver; any other value uses titleName.
     */
    public int startFor;
    public SearchUserFragment searchFragment;
    public ContactsListFragment listFragment;
    /**
     * Stack of list fragments with the root list at index 0. It is kept the same length as
     * crumbViews, so a crumb's index is also its fragment's index.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public String titleName;

    public TextView backView;
    public TextView closeView;
    public LinearLayout crumbContent;

    /**
     * Crumbs in display order, matching crumbContent's children one for one, so removeViews and
     * the list trimming can use the same index.
     */
    public List<View> crumbViews = new ArrayList<View>();
    public View allGroupView;
    public HorizontalScrollView crumbScroll;
    public int pendingCount;

    public BroadcastReceiver resultReceiver;
    public static final int ROOT_INDEX = 0;


    /**
     * Used by crumbs added through addCrumb; the root crumb uses CrumbClickListener instead.
     * Clicking crumb k keeps crumbs and fragments 0..k and drops the rest. Example: with crumbs
     * [All, A, B] and fragments [list, A, B], clicking A gives index 2, which removes B's crumb
     * and B's fragment.
     */
    public View.OnClickListener crumbClickListener = new ContinuousClickListener(400) {

        @Override
        public void onContinuousClick(View v) {
            // The clicked crumb becomes the last one and is disabled; addCrumb re-enables it when
            // a deeper crumb is pushed.
            v.setEnabled(false);

            // 删除多余的面包屑
            int index = crumbViews.indexOf(v) + 1;
            crumbContent.removeViews(index, crumbContent.getChildCount() - index);
            // Removes from the end size-minus-index times. n is fixed before the loop, so
            // shrinking the list does not cut the loop short.
            for (int i = index, n = crumbViews.size(); i < n; ++i) {
                crumbViews.remove(crumbViews.size() - 1);
            }

            removeFragmentsFrom(ContactsFragment.this, index);
            updateBackVisibility();
        }
    };

    /**
     * Pops fragments from the end of parent.fragments until its length is index, all in one
     * transaction that is committed once. An index at or past the list size removes nothing but
     * still commits an empty transaction.
     */
    public static void removeFragmentsFrom(ContactsFragment parent, int index) {
        // 删除相应的fragment
        FragmentManager fm = parent.getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        for (int i = index, n = parent.fragments.size(); i < n; ++i) {
            tx.setCustomAnimations(R.anim.fm_left_in, R.anim.fm_right_out);
            tx.remove(parent.fragments.get(parent.fragments.size() - 1));
            parent.fragments.remove(parent.fragments.size() - 1);
        }
        tx.commit();
    }

    /**
     * Only a ContactsActivity host gets back and close buttons. Any other host gets null, and
     * backView stays null, which updateBackVisibility tolerates.
     */
    @Override
    public View createLeftView() {
        if (getActivity() instanceof ContactsActivity) {
            LinearLayout leftView = IphoneTitleBar.createHorizontalLayout(activity);

            backView = (TextView) IphoneTitleBar.createBackButton(activity);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            backView.setPadding(CommonUtils.dpToPx(activity, 16), 0, 0, 0);
            closeView = (TextView) IphoneTitleBar.createTextButton(activity, R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
            closeView.setTextColor(getResources().getColorStateList(R.color.title_bar_left_text_color_sel));
            closeView.setPadding(CommonUtils.dpToPx(activity, 16), 0, 0, 0);
            leftView.addView(backView);
            leftView.addView(closeView);
            return leftView;
        }
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.activity_contacts, null);

        //根据flag决定当前这个title的显示
        switch (startFor) {
            case 1:
                titleBar.setTitleName(R.string.create_new_chat);
                break;
            case 2:
                titleBar.setTitleName(R.string.gift_contacts);
                break;
            default:
                titleBar.setTitleName(titleName);
                break;
        }

        // The receiver is kept in a field so that onDestroy can unregister it.
        if (startFor == 2) {
            // 注册收到选中用户的回调
            resultReceiver = new SelectUserReceiver(this);
            LocalBroadcastUtils.registerActions(resultReceiver, "com.prirarix.whistle.select_user_from_class");
        }

        crumbScroll = (HorizontalScrollView) contentView.findViewById(R.id.crumb_bar_hsv);
        crumbContent = (LinearLayout) contentView.findViewById(R.id.crumb_bar_content);
        // Every layout pass of the crumb row scrolls it to its right end, which keeps the newest
        // crumb in view.
        crumbContent.getViewTreeObserver().addOnGlobalLayoutListener(new CrumbScrollListener(this));
        // The crumb bar stays hidden until addCrumb pushes a first org level.
        crumbScroll.setVisibility(View.GONE);
        searchFragment = new SearchUserFragment();
        searchFragment.rootView = contentView.findViewById(R.id.act_contacts_search);
        View view = View.inflate(activity, R.layout.footer_view_custom_org, null);
        view.findViewById(R.id.footer_view_ll_item).setOnClickListener(this);

        listFragment = new ContactsListFragment();
        FragmentManager fm = this.getChildFragmentManager();

        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(R.id.act_contacts_search, searchFragment);
        tx.add(R.id.act_contacts_list, listFragment);
        tx.commit();

        // The root crumb is seeded here together with listFragment, so crumbViews and fragments
        // both start at length one.
        allGroupView = CommonUtils.createBubbleView(CommonUtils.getStringRes(R.string.all_group));

        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(CommonUtils.dpToPx(activity, 5), 0, 0, 0);
        allGroupView.setLayoutParams(lllp);
        allGroupView.setOnClickListener(new CrumbClickListener(this, 400));
        crumbContent.addView(allGroupView);

        crumbViews.add(allGroupView);
        updateBackVisibility();
        fragments.add(listFragment);


        return contentView;
    }

    /**
     * Pushes one org level: the fragment goes onto fragments, a bubble with the given name goes
     * onto crumbViews and crumbContent, and the fragment is added over act_contacts_list with a
     * slide-in animation. Call only after createContentView, because this uses crumbScroll and
     * crumbContent.
     */
    public void addCrumb(String name, OrgListFragment fragment) {
        fragments.add(fragment);
        crumbScroll.setVisibility(View.VISIBLE);
        View bubble = CommonUtils.createBubbleView(name);

        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(CommonUtils.dpToPx(activity, 5), 0, 0, 0);
        bubble.setLayoutParams(lllp);
        bubble.setOnClickListener(crumbClickListener);
        crumbContent.addView(bubble);
        {
            // Re-enables the crumb that was last until now, since a crumb click may have disabled
            // it.
            if (crumbViews.size() > 0) {
                View lastView = (View) TextHelper.listFromEnd(crumbViews, 1);
                lastView.setEnabled(true);
            }
        }
        crumbViews.add(bubble);
        updateBackVisibility();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.setCustomAnimations(R.anim.fm_right_in, R.anim.fm_left_out);
        tx.add(R.id.act_contacts_list, fragment).commit();
    }

    /**
     * Back is visible only with more than one crumb: [All] hides it and [All, A] shows it.
     */
    public final void updateBackVisibility() {
        if (backView == null) {
            return;
        }
        backView.setVisibility(crumbViews.size() > 1 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 13 reloads the user groups in the root list.
        switch (resultCode) {
            case 13:
                listFragment.loadUserGroups();
                break;
            case 11:
                Bundle bundle = data.getExtras();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onBackPressed() {
        // Back first closes an active search, then steps up one level by clicking the
        // second-to-last crumb. With fragments [list, A, B] that crumb is A, which leaves [list,
        // A]. At the root it returns false so the caller handles back itself.
        if (searchFragment != null && searchFragment.searchView.searching) {
            searchFragment.setPanelVisible(false);
            searchFragment.searchView.toggleSearch(false, true);
            return true;
        } else if (fragments.size() > 1) {
            crumbViews.get(crumbViews.size() - 2).performClick();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Null unless startFor was 2, in which case nothing was registered.
        if (resultReceiver != null) {
            LocalBroadcastUtils.unregisterReceiver2(resultReceiver);
        }
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //取出是从哪里Start的Activity
        startFor = getActivity().getIntent().getIntExtra("start_for", -1);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(com.prirarix.baselib.R.id.titie_divider).setVisibility(View.GONE);// 隐藏标题下的截割线
        return view;
    }
}
