/*
 * Turns an OrgTreeBean into list rows for a SubscriptionAdapter. Each organization gets a row
 * first, then each user gets one. A row is a map whose values are stored under the names in keys
 * and reach the views listed at the same index in viewIds. buildAdapter stores showUserOrgFlag,
 * refills the shared dataList from buildItems and installs a binder that handles head images,
 * phone-button enabling and the teacher icon. buildItems can also be called on its own with a
 * keyword to highlight names. It reads userRole from the host fragment, and that role changes what
 * user rows do: role 2 returns the picked user as an activity result, and role 3 forwards an
 * app-share message.
 */
package app.notice.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import app.account.ui.BaseClickListener;
import app.account.ui.PhoneCallHelper;
import app.account.ui.ReplyConfirmClickHandler;
import app.album.picker.ChatMessageHelper;
import app.listener.ContinuousClickListener;
import app.contact.select.ContactsFragment;
import app.contact.select.OrgListFragment;
import app.notice.ui.SubscriptionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressLint("UseSparseArrays")
public class OrgTreeAdapterBuilder {

    /**
     * Set by buildAdapter before buildItems runs, and copied into every user row's showUserOrg
     * value.
     */
    public boolean showUserOrgFlag;
    /**
     * Used as the has_phone_number value of organization rows, so the phone binder also sees an
     * OrgUserBean there and checks this empty bean's numbers.
     */
    public OrgUserBean placeholderUser = new OrgUserBean();
    /**
     * This same list instance is handed to the adapter, so buildAdapter clears and refills it
     * instead of replacing it.
     */
    public List<Map<String, Object>> dataList = new ArrayList<>();
    public int[] layoutIds = {R.layout.item_list_org_tree};
    /**
     * Paired with viewIds by index for layoutIds[0]. Several keys share one view: the phone icon
     * receives show_phone, call and has_phone_number; the name view receives both name and
     * isTeacher.
     */
    public String[] keys = {"name", "head", "isOrg", "onItemClick", "show_phone", "show_msg", "call", "has_phone_number", "send_msg", "showUserOrg", "userOrg", "isTeacher"};
    public int[] viewIds = {R.id.tv_item_org_tree_name, R.id.iv_item_org_tree_head, R.id.iv_item_org_tree_arrow, R.id.ll_item_org_tree,
            R.id.iv_item_org_tree_phone, R.id.iv_item_org_tree_msg, R.id.iv_item_org_tree_phone, R.id.iv_item_org_tree_phone,
            R.id.iv_item_org_tree_msg, R.id.tv_item_user_desc, R.id.tv_item_user_desc, R.id.tv_item_org_tree_name};
    public Activity activity;
    @Nullable public final ContactsFragment contactsHost;
    /**
     * Shared no-op handler for the call and message actions on organization rows and in share
     * mode.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Only updated when hosted in ContactsActivity with a non-null host; otherwise it keeps its
     * last value, which starts at 0.
     */
    public int userRole;

    public OrgTreeAdapterBuilder(@Nullable ContactsFragment contactsHost, Activity activity) {
        this.contactsHost = contactsHost;
        this.activity = activity;
    }

    public BaseAdapter buildAdapter(OrgTreeBean orgTreeBean, boolean showUserOrgFlag, final int filterType) {
        this.showUserOrgFlag = showUserOrgFlag;
        // showUserOrgFlag is stored even when null is returned for a missing tree.
        if (orgTreeBean == null) {
            return null;
        }
        if (dataList.size() != 0) {
            dataList.clear();
        }
        List<Map<String, Object>> items = buildItems(orgTreeBean, null, filterType);
        dataList.addAll(items);

        Map<Integer, String[]> hm = new HashMap<>();
        hm.put(layoutIds[0], keys);
        Map<Integer, int[]> vm = new HashMap<>();
        vm.put(layoutIds[0], viewIds);
        SubscriptionAdapter p = new SubscriptionAdapter(activity, dataList, layoutIds, hm, vm, ImageLoaderUtils.headExifOptions);
        // The binder returns true only for the cases it draws itself and false for the rest. The
        // name view is matched on Boolean data only, so its plain name string falls through.
        p.viewBinder = new SubscriptionAdapter.ItemViewBinder() {
            @Override
            public boolean bind(View view, Object data, Object textRepresentation) {
                if (view.getId() == R.id.iv_item_org_tree_head && data instanceof OrgUserBean) {
                    ((CustomHeadView) view).setUserBean((UserBean) data);
                    return true;
                } else if (view.getId() == R.id.iv_item_org_tree_head && data instanceof OrgInfoBean) {
                    ((CustomHeadView) view).setOrgBean((OrgInfoBean) data);
                    return true;
                } else if (view.getId() == R.id.iv_item_org_tree_phone && data instanceof OrgUserBean) {
                    // For organization rows this is placeholderUser. The button is enabled if any
                    // of the mobile, landline or short number is non-empty.
                    UserBean bean = (OrgUserBean) data;
                    view.setEnabled(!TextUtils.isEmpty(bean.getCelphone())
                            || !TextUtils.isEmpty(bean.getLandline())
                            || !TextUtils.isEmpty(bean.getPhone_cornet()));
                    return true;
                } else if (view.getId() == R.id.tv_item_org_tree_name && data instanceof Boolean) {
                    TextView textView = (TextView) view;
                    // Both branches reset the compound drawable, so a reused row view never keeps
                    // a stale teacher icon.
                    if ((Boolean) data) {//是老师
                        textView.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                        com.mikepenz.iconics.IconicsDrawable iconFontDrawable = new com.mikepenz.iconics.IconicsDrawable(activity, WhistleUtils.getTeacherFlagIcon(activity));
                        iconFontDrawable.sizeDp(16);
                        iconFontDrawable.colorRes(R.color.app_theme_color);
                        // setCompoundDrawables uses the drawable's existing bounds, so they must
                        // be set first or the icon would not show.
                        iconFontDrawable.setBounds(0, 0, iconFontDrawable.getMinimumWidth(), iconFontDrawable.getMinimumHeight());
                        textView.setCompoundDrawables(null, null, iconFontDrawable, null);
                    } else {
                        textView.setCompoundDrawablePadding(0);
                        textView.setCompoundDrawables(null, null, null, null);
                    }
                    return true;
                }
                return false;
            }
        };
        return p;
    }

    public List<Map<String, Object>> buildItems(OrgTreeBean orgTreeBean, String keyword, final int filterType) {
        final WhistleApplication whistle = WhistleApplication.instance;
        boolean chatEnabled = WhistleUtils.isChatEnabled();
        // Only a ContactsActivity with a host fragment supplies the role; other callers use
        // whatever userRole already holds.
        if (activity instanceof ContactsActivity && contactsHost != null) {
            userRole = contactsHost.startFor;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        List<OrgInfoBean> orgInfoBeans = orgTreeBean.getOrg();
        if (orgInfoBeans != null && orgInfoBeans.size() != 0) {
            for (final OrgInfoBean orgInfo : orgInfoBeans) {
                Map<String, Object> item = new HashMap<>();
                // A null keyword gives the plain name; otherwise the name is highlighted for that
                // keyword.
                if (keyword == null) {
                    item.put(keys[0], orgInfo.getName());
                } else {
                    item.put(keys[0], UiUtils.highlightText(activity, orgInfo.getName(), keyword));
                }
                item.put(keys[1], orgInfo);
                item.put(keys[2], true);
                item.put(keys[3], new ContinuousClickListener(1000) {
                    @Override
                    public void onContinuousClick(View view) {
                        // Without a host fragment there is no breadcrumb stack to push to, so the
                        // click does nothing.
                        if (contactsHost == null) {
                            return;
                        }

                        OrgListFragment fragment = new OrgListFragment();
                        Bundle args = new Bundle();
                        args.putInt("filterType", filterType);
                        fragment.setArguments(args);
                        fragment.orgId = orgInfo.getOrganization_id();
                        fragment.requestPage = contactsHost.pendingCount;
                        contactsHost.addCrumb(orgInfo.getName(), fragment);
                    }
                });
                // Organization rows never show phone or message buttons, have no description and
                // never show the teacher icon.
                item.put(keys[4], false);
                item.put(keys[5], false);
                item.put(keys[6], emptyClickListener);
                item.put(keys[7], placeholderUser);
                item.put(keys[8], emptyClickListener);
                item.put(keys[9], false);
                item.put(keys[10], "");
                item.put(keys[11], false);
                items.add(item);
            }
        }

        List<OrgUserBean> orgUserBeans = orgTreeBean.getUser();
        if (orgUserBeans != null && orgUserBeans.size() != 0) {
            // Role 3 means sharing an app link, so tapping a user confirms sending instead of
            // opening details.
            boolean shareApp = userRole == 3; //应用分享的场景：如转发应用链接
            Intent intent = activity.getIntent();
            EMMessage message = intent.getParcelableExtra("im_message");
            // A share message passed in the intent is used as is; one is built from the app extras
            // only when none was passed.
            if (shareApp && message == null) {
                message = ChatMessageHelper.createAppShareMessage(
                        intent.getStringExtra("app_id"),
                        intent.getStringExtra("app_name"),
                        intent.getStringExtra("app_url"),
                        intent.getStringExtra("app_icon_url"),
                        "");
            }
            // Throws before any user row is built if the service provider is missing.
            Objects.requireNonNull(whistle.serviceProvider);
            for (final OrgUserBean user : orgUserBeans) {
                Map<String, Object> item = new HashMap<>();
                if (keyword == null) {
                    item.put(keys[0], user.getName());
                } else {
                    item.put(keys[0], UiUtils.highlightText(activity, user.getName(), keyword));
                }
                item.put(keys[1], user);
                item.put(keys[2], false);

                // In share mode the tap goes to the reply confirmation with the message. Otherwise
                // role 2 returns the user as JSON and finishes the activity, and any other role
                // opens the user's detail page.
                item.put(keys[3], shareApp ? new ReplyConfirmClickHandler(activity, user, message) : new ContinuousClickListener(1000) {
                    @Override
                    public void onContinuousClick(View view) {
                        if (userRole == 2) {
                            String json = null;
                            // If serialization fails, json stays null and the result is still
                            // returned, with a null extra.
                            try {
                                json = WhistleUtils.gson.toJson(user);
                            } catch (Exception e) {
                                AppLogger.error("ContactsAdapterUtils", "gson parser error ...");
                            }

                            Intent intent = new Intent();
                            intent.putExtra("key_gift_detail_receiver", json);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            WhistleUtils.openUserDetail(activity, user, 0, false);
                        }
                    }
                });
                // True if any of the three numbers is non-empty, e.g. a user with only a landline
                // has one.
                boolean hasPhoneNumber = !TextUtils.isEmpty(user.getCelphone()) || !TextUtils.isEmpty(user.getLandline()) || !TextUtils.isEmpty(user.getPhone_cornet());
                // The phone button shows only for other users, outside role 2 and share mode, and
                // only when a number exists. For example, role 0 with a colleague who has a
                // landline shows it.
                item.put(keys[4], !user.isSelf() && userRole != 2 && !shareApp && hasPhoneNumber);
                // The message button needs chat enabled but, unlike the phone button, no phone
                // number.
                item.put(keys[5], chatEnabled && !user.isSelf() && userRole != 2 && !shareApp);
                item.put(keys[6], shareApp ? emptyClickListener : new PhoneCallHelper(user, activity));
                item.put(keys[7], user);
                item.put(keys[8], shareApp ? emptyClickListener : new BaseClickListener() {
                    @Override
                    public void onClickAction(View view) {
                        String jid = user.getJid();
                        if (TextUtils.isEmpty(jid)) {
                            // Without a stored jid, one is built as user id, underscore, app id,
                            // e.g. id 42 and app id "x" give "42_x".
                            jid = user.getUser_id() + "_" + whistle.getAppId();
                        }
                        WhistleUtils.startChatWithUser(activity, jid, user.getName(), user.getSex());
                    }
                });
                item.put(keys[9], showUserOrgFlag);
                item.put(keys[10], user.getOrg_name());
                // True only for the exact identity "teacher"; any other value, including null,
                // gives false.
                item.put(keys[11], "teacher".equals(user.getIdentity()));
                items.add(item);
            }
        }
        return items;
    }
}
