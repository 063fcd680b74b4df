/*
 * Feeds an ExpandableListView with one group per organization in orgList. Each group's children
 * are its sub-organizations from subOrgMap followed by its users from userMap, both looked up by
 * the group's organization id. getChildrenCount, getChild and getChildView all rely on this order,
 * and each counts a null or empty sub-organization list as zero. User rows show call and chat
 * buttons unless the user is the current one or chooseMode is set; in choose mode, tapping the row
 * hands the user and forwardMessage to ReplyConfirmClickHandler. Sub-organization rows open an
 * OrgListFragment as a breadcrumb of the owning ContactsFragment. Nothing in this class fills the
 * maps.
 */
package app.notice.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import app.contact.select.ContactsFragment;
import app.contact.select.OrgListFragment;
import app.account.ui.BaseClickListener;
import app.account.ui.PhoneCallHelper;
import app.account.ui.ReplyConfirmClickHandler;
import app.listener.ContinuousClickListener;
import app.notice.util.CommonUtils;
import iconfont.IconFontDrawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsExpandableAdapter extends BaseExpandableListAdapter {

    public Context context;

    /**
     * Its order defines group positions, and getGroupId returns that position as the id.
     */
    public List<OrgInfoBean> orgList;
    /**
     * Keyed by organization id. A missing key or an empty list means the group has no
     * sub-organization children.
     */
    public Map<String, List<OrgInfoBean>> subOrgMap = new HashMap<String, List<OrgInfoBean>>();
    /**
     * Keyed by organization id. A group's users are listed after its sub-organizations.
     */
    public Map<String, List<OrgUserBean>> userMap = new HashMap<String, List<OrgUserBean>>();
    public ContactsFragment fragment;
    /**
     * When true, user rows hide the call and chat icons, and a tap goes to
     * ReplyConfirmClickHandler with forwardMessage instead of opening the user detail.
     */
    public boolean chooseMode;
    public EMMessage forwardMessage;
    /**
     * One-shot flag. While it is set, group views hide the empty panel, and it is cleared once the
     * view for the last group position is built.
     */
    public boolean hideEmptyPanel = false;
    /**
     * Passed as the "filterType" argument to each OrgListFragment opened from a sub-organization
     * row.
     */
    public int filterType = 0;

    public ContactsExpandableAdapter(ContactsFragment fragment,
                                     List<OrgInfoBean> orgList) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.orgList = orgList;
    }

    /**
     * The index runs over sub-organizations first, then users. A null sub-organization list
     * counts as empty.
     */
    public Object getChild(int groupPosition, int childPosition) {
        String groupId = orgList.get(groupPosition).getOrganization_id();
        List<OrgInfoBean> subOrgList = subOrgMap.get(groupId);
        List<OrgUserBean> userList = userMap.get(groupId);
        // With 2 sub-organizations and 3 users, position 1 returns the second sub-organization,
        // while position 3 falls through and maps to user index 1.
        if (CommonUtils.isListNullOrEmpty(subOrgList) || childPosition >= subOrgList.size()) {
            childPosition = childPosition - (CommonUtils.isListNullOrEmpty(subOrgList) ? 0 : subOrgList.size());
            return userList.get(childPosition);
        }
        return subOrgList.get(childPosition);
    }

    /**
     * The id equals the position within the group, so the same child position in different groups
     * shares an id.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder = null;
        final View retView;
        // A recycled convertView already carries its ChildViewHolder in its tag, so findViewById
        // runs only when a row is first inflated.
        if (convertView == null) {
            holder = new ChildViewHolder();
            retView = LayoutInflater.from(context).inflate(R.layout.item_contacts_child_list_fm, null);
            holder.nameView = (TextView) retView.findViewById(R.id.tv_item_name);
            holder.headView = (CustomHeadView) retView.findViewById(R.id.iv_item_head);
            holder.rightIcon1 = (ImageView) retView.findViewById(R.id.iv_item_right1);
            holder.rightIcon2 = (ImageView) retView.findViewById(R.id.iv_item_right2);
            TextView descView = (TextView) retView.findViewById(R.id.tv_item_desc);
            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (ChildViewHolder) retView.getTag();
        }
        String groupId = orgList.get(groupPosition).getOrganization_id();
        List<OrgInfoBean> subOrgList = subOrgMap.get(groupId);
        List<OrgUserBean> userList = userMap.get(groupId);
        // With both lists null or empty there is nothing to bind, so the inflated or recycled row
        // is returned as it is.
        if (CommonUtils.isListNullOrEmpty(subOrgList) && CommonUtils.isListNullOrEmpty(userList)) {
            return retView;
        }
        // sub-organizations come first, users follow
        if (childPosition >= (CommonUtils.isListNullOrEmpty(subOrgList) ? 0 : subOrgList.size())) {
            childPosition = childPosition - (CommonUtils.isListNullOrEmpty(subOrgList) ? 0 : subOrgList.size());
            final UserBean user = userList.get(childPosition);
            holder.nameView.setText(user.getName());
            // Teacher users get a 16 dp icon-font flag to the right of the name. setBounds is
            // needed because setCompoundDrawables draws nothing without bounds. The else branch
            // clears the flag, since a recycled row may still carry one.
            if (user.isTeacher()) {
                IconFontDrawable teacherDrawable = new IconFontDrawable(context, WhistleUtils.getTeacherFlagIcon(context));
                teacherDrawable.setSizeDp(16);
                teacherDrawable.setColorRes(R.color.app_theme_color);
                teacherDrawable.setBounds(0, 0, teacherDrawable.getMinimumWidth(), teacherDrawable.getMinimumHeight());
                holder.nameView.setCompoundDrawablePadding((int)context.getResources().getDimension(R.dimen.padding_flag_teacher));
                holder.nameView.setCompoundDrawables(null, null, teacherDrawable, null);
            } else {
                holder.nameView.setCompoundDrawables(null, null, null, null);
            }
            holder.headView.setUserBean(user);
            IconFontDrawable messageDrawable = new IconFontDrawable(context);
            messageDrawable.setIcon(WhistleIconFont.Icon.ico_msg_default);
            messageDrawable.pressedIcon = WhistleIconFont.Icon.ico_message_pressed;
            messageDrawable.setSizeDp(40);
            messageDrawable.setColorList(context.getResources().getColorStateList(R.color.selector_btn_connect));

            IconFontDrawable phoneDrawable = new IconFontDrawable(context);
            phoneDrawable.setIcon(WhistleIconFont.Icon.ico_phone_default);
            phoneDrawable.pressedIcon = WhistleIconFont.Icon.ico_phone_pressed;
            phoneDrawable.setSizeDp(40);
            phoneDrawable.setColorList(context.getResources().getColorStateList(R.color.selector_btn_connect));

            if (user.isSelf() || chooseMode) {
                holder.rightIcon1.setVisibility(View.GONE);
                holder.rightIcon2.setVisibility(View.GONE);
            } else {
                holder.rightIcon1.setImageDrawable(phoneDrawable);
                holder.rightIcon2.setImageDrawable(messageDrawable);
                holder.rightIcon1.setVisibility(View.VISIBLE);
                holder.rightIcon2.setVisibility(View.VISIBLE);
                // The call icon stays visible only if getCelphone, getLandline or getPhone_cornet
                // is non-empty, overriding the VISIBLE set just above.
                boolean hasContact = !TextUtils.isEmpty(user.getCelphone()) || !TextUtils.isEmpty(user.getLandline())
                        || !TextUtils.isEmpty(user.getPhone_cornet());
                holder.rightIcon1.setVisibility(hasContact ? View.VISIBLE : View.GONE);
                // This cast and the one in ReplyConfirmClickHandler require the fragment's context
                // to be an Activity.
                holder.rightIcon1.setOnClickListener(new PhoneCallHelper(user, (Activity) context));
                holder.rightIcon2.setOnClickListener(new BaseClickListener() {
                    @Override
                    public void onClickAction(View v) {
                        String chatId = user.getJid();
                        // Without a jid, the chat id is the user id, an underscore and the app id;
                        // for example, user 1024 with app id 7 gives "1024_7".
                        if (TextUtils.isEmpty(chatId)) {
                            chatId = user.getUser_id() + "_" + WhistleApplication.instance.getAppId();
                        }
                        WhistleUtils.startChatWithUser(context, chatId, user.getName(), user.getSex());
                    }
                });
            }
            retView.setOnClickListener(chooseMode ? new ReplyConfirmClickHandler((Activity) context, user, forwardMessage)
                    : new ContinuousClickListener(500) {
                @Override
                public void onContinuousClick(View v) {
                    WhistleUtils.openUserDetail(context, user, 0, false);
                }
            });
        } else {
            // Sub-organization rows reuse the same holder as user rows. The name flag and call
            // icon are cleared here, and the right icon becomes an arrow.
            final OrgInfoBean orgInfoBean = subOrgList.get(childPosition);
            holder.nameView.setText(orgInfoBean.getName());
            holder.nameView.setCompoundDrawables(null, null, null, null);
            holder.headView.setOrgBean(orgInfoBean);
            holder.rightIcon1.setVisibility(View.GONE);
            holder.rightIcon2.setVisibility(View.VISIBLE);
            holder.rightIcon2.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jt_right));
            // The tap builds an OrgListFragment carrying filterType, the sub-organization's id and
            // the fragment's pendingCount as requestPage. It writes the group name into
            // allGroupView's bubble text when that view exists, and adds the new fragment as a
            // breadcrumb named after the sub-organization.
            retView.setOnClickListener(new ContinuousClickListener(1000) {
                @Override
                public void onContinuousClick(View v) {
                    OrgListFragment fm = new OrgListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("filterType", filterType);
                    fm.setArguments(bundle);
                    fm.orgId = orgInfoBean.getOrganization_id();
                    fm.requestPage = fragment.pendingCount;
                    String title = orgList.get(groupPosition).getName();
                    if (fragment.allGroupView != null) {
                        TextView groupTxt = (TextView) fragment.allGroupView.findViewById(com.prirarix.baselib.R.id.bubbleTextView);
                        groupTxt.setText(title);
                    }
                    fragment.addCrumb(orgInfoBean.getName(), fm);
                }
            });

            // Setting a listener makes the arrow icon clickable, so a tap on it is consumed there
            // and does nothing instead of reaching the row's listener.
            holder.rightIcon2.setOnClickListener(emptyClickListener);
        }
        return retView;
    }

    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Sums both list sizes and treats null as zero; for example, 2 sub-organizations and no user
     * entry gives 2.
     */
    public int getChildrenCount(int groupPosition) {
        String groupId = orgList.get(groupPosition).getOrganization_id();
        List<OrgInfoBean> subOrgList = subOrgMap.get(groupId);
        List<OrgUserBean> userList = userMap.get(groupId);
        int result = 0;
        if (!CommonUtils.isListNullOrEmpty(subOrgList)) {
            result += subOrgList.size();
        }
        if (!CommonUtils.isListNullOrEmpty(userList)) {
            result += userList.size();
        }
        return result;
    }

    public Object getGroup(int groupPosition) {
        return orgList.get(groupPosition);
    }

    public int getGroupCount() {
        return orgList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        View retView;
        // Same holder-in-tag reuse as child rows.
        if (convertView == null) {
            holder = new GroupViewHolder();
            retView = LayoutInflater.from(context).inflate(R.layout.item_contacts_ex_group_layout, null);
            holder.nameView = (TextView) retView.findViewById(R.id.tv_group_name);
            holder.arrowView = (ImageView) retView.findViewById(R.id.group_arrow);
            holder.emptyPanel = retView.findViewById(R.id.empty_panel);
            holder.emptyLoading = retView.findViewById(R.id.empty_loading);
            holder.emptyText = retView.findViewById(R.id.empty_text);
            holder.divider = retView.findViewById(R.id.divider);
            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (GroupViewHolder) retView.getTag();
        }
        //分组箭头
        holder.arrowView.setImageDrawable(isExpanded ? context.getResources().getDrawable(R.drawable.icon_org_stru_down_arrow_open)
                : context.getResources().getDrawable(R.drawable.icon_org_stru_down_arrow));
        holder.nameView.setText(orgList.get(groupPosition).getName());

        // The empty panel is decided here only when there is exactly one group. It shows its text,
        // with the loading view hidden, when both lists are present and empty. It is hidden
        // otherwise, including when either list is null. With several groups, its visibility is
        // left as inflated or recycled.
        if (groupPosition == 0 && (orgList.size() == 1)) {
            String groupId = orgList.get(groupPosition).getOrganization_id();
            List<OrgInfoBean> subOrgList = subOrgMap.get(groupId);
            List<OrgUserBean> userList = userMap.get(groupId);
            if (subOrgList != null && subOrgList.size() == 0 && userList != null && userList.size() == 0) {
                holder.emptyPanel.setVisibility(View.VISIBLE);
                holder.emptyLoading.setVisibility(View.GONE);
                holder.emptyText.setVisibility(View.VISIBLE);
            } else {
                holder.emptyPanel.setVisibility(View.GONE);
            }
        }
        // hideEmptyPanel overrides the decision above. It is reset after the last group position
        // is bound, so it covers one pass over the groups.
        if (hideEmptyPanel) {
            holder.emptyPanel.setVisibility(View.GONE);
        }
        if (groupPosition == orgList.size() - 1 && hideEmptyPanel) {
            hideEmptyPanel = false;
        }
        // The divider under a group header is shown only while that group is expanded.
        holder.divider.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        return retView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's subviews in the row's tag.
     */
    public class GroupViewHolder {
        public TextView nameView;
        public ImageView arrowView;
        public View emptyPanel;
        public View emptyLoading;
        public View emptyText;
        public View divider;
    }

    /**
     * Caches the child row's subviews in the row's tag; user and sub-organization rows both use
     * it.
     */
    public class ChildViewHolder {
        public TextView nameView;
        public CustomHeadView headView;
        public ImageView rightIcon1;
        public ImageView rightIcon2;
    }
}
