/*
 * Filters the @-member picker's members as the search text changes. Each change rebuilds
 * searchUsers and searchData from scratch and keeps them parallel: the same index holds a member
 * and the row built for it. A synthetic all-members entry is put in front of a copy of
 * activity.users, so it can match and is always listed first. The activity's own list is left
 * unchanged.
 */
package app.chat.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.Constants;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

import java.util.ArrayList;

public class PickAtUserSearchWatcher implements TextWatcher {
    public final PickAtUserActivity activity;
    public final View noResultView;

    public PickAtUserSearchWatcher(PickAtUserActivity activity, View noResultView) {
        this.activity = activity;
        this.noResultView = noResultView;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence text, int i, int i2, int i3) {
        // A non-empty query attaches the no-result view once. An empty query detaches it, so no
        // "no result" message shows while the box is empty.
        if (text.length() > 0) {
            if (activity.searchResultList.getEmptyView() == null) {
                activity.searchResultList.setEmptyView(noResultView);
            }
            activity.searchUsers.clear();
            activity.searchData.clear();
            ArrayList<OrgUserBean> users = new ArrayList<>(activity.users);
            OrgUserBean allBean = new OrgUserBean();
            allBean.setName(EaseUI.getInstance().getContext().getString(R.string.all_members));
            allBean.setPinyin("qbcy.quanbuchengyuan");
            allBean.setHead(Constants.ALL_MEMBERS_HEAD);
            users.add(0, allBean);
            for (OrgUserBean bean : users) {
                // Names match case-sensitively on the raw text, and pinyin matches
                // case-insensitively. Typing "QB" fails on the name but matches the pinyin
                // "qbcy.quanbuchengyuan", so the all-members row is listed.
                if (bean.getName().contains(text) || bean.getPinyin().toLowerCase().contains(text.toString().toLowerCase())) {
                    activity.searchUsers.add(bean);
                    // The head value ALL_MEMBERS_HEAD marks the synthetic entry, so it gets the
                    // all-members row builder; both builders receive the query text.
                    if (Constants.ALL_MEMBERS_HEAD.equals(bean.getHead())) {
                        activity.searchData.add(PickAtUserActivity.buildAllMemberItem(activity, text.toString()));
                    } else {
                        activity.searchData.add(PickAtUserActivity.buildMemberItem(activity, bean, text.toString()));
                    }
                }
            }
            // The adapter is notified only after both lists are complete, so it never sees them
            // out of step.
            activity.searchAdapter.notifyDataSetChanged();
        } else {
            activity.searchResultList.setEmptyView(null);
            activity.searchUsers.clear();
            activity.searchData.clear();
            activity.searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
