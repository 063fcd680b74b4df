/*
 * Shows a user's profile card. On create it either binds the UserBean passed in the intent as it
 * is (the "forSchoolCard" path) or fetches fresh details by user id through ApiClient and binds
 * those, with a loading, error or no-auth state shown in between. bindUserInfo fills the header:
 * name, sex icon, head image and title/org rows. It also sets the action button to edit one's own
 * profile or to open a chat, builds the contact rows and refills contactInfoMap. The save-contact
 * button asks for both contact permissions and then offers a two-item bottom menu.
 */
package com.prirarix.whistle.module.contact.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.preview.view.HeadPreviewActivity;

import app.notice.util.CommonUtils;
import iconfont.IconFontDrawable;
import app.listener.ContinuousClickListener;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ApiCallback;
import app.notice.util.PhoneIconUtils;
import app.notice.util.AnalyticsHelper;
import app.notice.ui.BottomMenuPopup;
import app.contact.select.UserDetailRetryListener;
import app.contact.select.UserEditClickListener;
import app.contact.select.ChatUserClickListener;
import app.contact.select.ContactInsertClickListener;
import app.contact.select.ContactEditClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserDetailInfoActivity extends SwipeBackActivity {

    public static final int DEFAULT_FLAG = 0;
    public View rootView;

    /**
     * Starts as the "user" intent extra and is replaced by the fetched bean only when a load
     * returns one. loadUserDetail reads its id on every call, so a repeated load asks for the same
     * user.
     */
    public UserBean userBean;

    public Context mContext;

    /**
     * The same listener instance serves every bind, because bindUserInfo attaches it to the save
     * button each time it runs.
     */
    public ContinuousClickListener saveContactListener = new ContinuousClickListener(333) {
        @Override
        public void onContinuousClick(View v) {
            // Both READ_CONTACTS and WRITE_CONTACTS are requested together. The menu is built only
            // in onGranted, so nothing in this callback runs unless permission is granted.
            requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    // offer saving as a new contact or into an existing one
                    UserDetailInfoActivity activity = UserDetailInfoActivity.this;
                    // menuItems and menuListeners are parallel lists. Index 0 (new contact) pairs
                    // with ContactInsertClickListener and index 1 (existing contact) pairs with
                    // ContactEditClickListener, so any change must keep both lists in step.
                    ArrayList<String> menuItems = new ArrayList<>();
                    menuItems.add(activity.getString(R.string.chat_save_new_contact));
                    menuItems.add(activity.getString(R.string.chat_save_exist_contact));
                    ArrayList<View.OnClickListener> menuListeners = new ArrayList<>();
                    menuListeners.add(new ContactInsertClickListener(activity, 333));
                    menuListeners.add(new ContactEditClickListener(activity, 333));
                    new BottomMenuPopup(activity, menuItems, menuListeners);
                }
            });
        }
    };

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.core_personal_profile);
        // Must be set before any bind, because bindUserInfo and its click handlers use mContext
        // for dp conversion, icon drawables and starting the preview activity.
        mContext = this;
        // Inflated without a parent and kept in rootView, so that loadUserDetail can hide it and
        // bindUserInfo can show it again.
        rootView = LayoutInflater.from(this).inflate(R.layout.layout_user_detail_activity, null, false);
        setContentView(rootView);
        userBean = (UserBean) getIntent().getSerializableExtra("user");

        // The passed bean is used without a network call only when the flag is true and a bean
        // exists. Any other case, including a true flag with no bean, goes to loadUserDetail, and
        // only that branch registers the retry listener.
        if (getIntent().getBooleanExtra("forSchoolCard", false) && userBean != null) {
            if (userBean.isWithoutDetailAuth()) {
                showNoAuthState();
            } else {
                bindUserInfo(userBean, rootView);
            }
        } else {
            loadUserDetail();
            setLoadingViewListener(new UserDetailRetryListener(this));
        }
    }

    /**
     * Hides the card and shows loading state 1 while the request runs. There are three outcomes:
     * ok binds my_info and dismisses the loading view, status 92001 shows the no-auth view, and
     * any other status sets state 2. Without a bean or a non-empty user id it sets state 2 at once
     * and sends no request.
     */
    public final void loadUserDetail() {
        if (null != userBean && !TextUtils.isEmpty(userBean.getUser_id())) {
            rootView.setVisibility(View.INVISIBLE);
            setLoadingViewState(1);
            ApiClient.getInstance().getUserInfo(userBean.getUser_id(), new ApiCallback() {
                @Override
                public void onResponse(final ApiRequest response) {
                    // Unchecked cast: the payload is assumed to be DataObject<UserLoginResult>,
                    // and any other type throws ClassCastException here.
                    DataObject<UserLoginResult> dataObject = (DataObject<UserLoginResult>) response.data;
                    if (dataObject.isOk()) {
                        UserLoginResult result = dataObject.getData();
                        UserBean bean = result.getMy_info();
                        // userBean is replaced only by a non-null fetched bean, so a response
                        // without my_info keeps the intent bean.
                        if (null != bean) {
                            bindUserInfo(bean, rootView);
                            userBean = bean;
                        }
                        dismissLoadingView();
                    } else if (92001 == dataObject.getStatus()) {
                        showNoAuthState();
                    } else {
                        setLoadingViewState(2);
                    }
                }
            });
        } else {
            setLoadingViewState(2);
        }
    }

    /**
     * Reuses the loading view's empty state (state 0) with a no-auth image, title and description.
     * rootView is not made visible here, so on the fetch path the card stays hidden behind it.
     */
    public final void showNoAuthState() {
        actLoadingView.setEmptyImage(R.drawable.icon_user_without_auth_default);
        actLoadingView.setEmptyWording(getResources().getString(R.string.core_out_auth_title));
        actLoadingView.setEmptyDes(getResources().getString(R.string.core_out_auth_des));
        setLoadingViewState(0);
    }

    /**
     * Finds views through the view argument but toggles visibility on rootView. The title/org
     * container and the info panel are emptied before rows are added, so a second bind does not
     * duplicate rows.
     */
    public final void bindUserInfo(final UserBean user, View view) {
        rootView.setVisibility(View.VISIBLE);
        final String name = user.getName();
        // A null sex counts as "boy". Any value other than exactly "boy" gets the girl icon at the
        // check further down.
        String sex = user.getSex() == null ? "boy" : user
                .getSex();
        ImageView cardSex = (ImageView) view.findViewById(R.id.card_personal_sex);
        CustomHeadView cardPhoto = (CustomHeadView) view.findViewById(R.id.card_personal_head);
        TextView cardName = (TextView) view.findViewById(R.id.card_personal_name);
        LinearLayout titleOrgRoot = (LinearLayout) view.findViewById(R.id.title_org_container);
        LinearLayout cardInfolayout = (LinearLayout) view.findViewById(R.id.card_personal_info_panel);

        final TextView cardEdit = (TextView) view.findViewById(R.id.card_personal_edit);
        View saveContact = view.findViewById(R.id.btn_save_contact);

        // The button is shown only for another user who has at least one entry in getPhoneList.
        // The listener is attached either way.
        if (CommonUtils.isListNullOrEmpty(user.getPhoneList()) || user.isSelf()) {
            saveContact.setVisibility(View.GONE);
        } else {
            saveContact.setVisibility(View.VISIBLE);
        }
        saveContact.setOnClickListener(saveContactListener);

        cardName.setSelected(true);
        cardPhoto.setUserBean(user);

        titleOrgRoot.removeAllViews();
        // Adds one inflated row per returned string. A null or empty list leaves the container
        // empty.
        List<String> nameList = CommonUtils.getTitleOrgNames(user, true);
        if (!CommonUtils.isListNullOrEmpty(nameList)) {
            for (String titleOrg : nameList) {
                View orgLayout = LayoutInflater.from(UserDetailInfoActivity.this).inflate(R.layout.item_user_detail_org_title_layout, null);
                TextView org = (TextView) orgLayout.findViewById(R.id.card_personal_org_title);
                org.setText(titleOrg);
                titleOrgRoot.addView(orgLayout);
            }
        }


        // Opens HeadPreviewActivity with the whole bean under "user_info".
        cardPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HeadPreviewActivity.class);
                intent.putExtra("user_info", user);
                mContext.startActivity(intent);
                if (!user.isSelf()) {
                    //如果点击的是自己的头像，就不打点了
                    AnalyticsHelper.onCountEventWithParams(mContext, "069", AnalyticsHelper.domainParams());
                }
            }
        });


        cardName.setText(name);
        if ("boy".equals(sex)) {
            cardSex.setImageResource(R.drawable.icon_sex_boy);
        } else {
            cardSex.setImageResource(R.drawable.icon_sex_girl);
        }

        // Teachers get an 18dp white icon-font flag after the name, with 4dp padding. setBounds to
        // the drawable's minimum size is required because setCompoundDrawables uses the bounds
        // exactly as given. The else branch clears both, so a rebind for a non-teacher drops an
        // earlier flag.
        if (user.isTeacher()) {
            cardName.setCompoundDrawablePadding(CommonUtils.dpToPx(mContext, 4.0F));
            IconFontDrawable idf = new IconFontDrawable(mContext, WhistleUtils.getTeacherFlagIcon(mContext));
            idf.setSizeDp(18);
            idf.setColorRes(R.color.WhiteColor);
            idf.setBounds(0, 0, idf.getMinimumWidth(), idf.getMinimumHeight());
            cardName.setCompoundDrawables(null, null, idf, null);
        } else {
            cardName.setCompoundDrawablePadding(0);
            cardName.setCompoundDrawables(null, null, null, null);
        }

        // Decides the action button: self gets edit profile, disabled chat hides it, and otherwise
        // the "hide_user_info" extra decides between hiding it and showing a chat button for this
        // user.
        if (user.isSelf()) {
            cardEdit.setText(getString(R.string.chat_edit_profile));
            cardEdit.setOnClickListener(new UserEditClickListener(this));
        } else if (!WhistleUtils.isChatEnabled()) {
            cardEdit.setVisibility(View.GONE);
        } else {
            // Any value other than 1 keeps the chat button. This includes an absent extra, which
            // reads as DEFAULT_FLAG 0.
            int flag = getIntent().getIntExtra("hide_user_info", DEFAULT_FLAG);
            if (flag == 1) {
                cardEdit.setVisibility(View.GONE);
            } else {
                cardEdit.setText(getString(R.string.core_person_detail_chat));
                cardEdit.setOnClickListener(new ChatUserClickListener(this, user));
            }
        }

        // Contact rows and contactInfoMap are built for oneself always. For another user they are
        // built only when "hide_user_info" is not 1; for example, another user with flag 1 skips
        // this whole block.
        if (user.isSelf() || getIntent().getIntExtra("hide_user_info", DEFAULT_FLAG) != 1) {
            // isFriend simply means "not self" and is handed to every row builder.
            final boolean isFriend = !user.isSelf();
            String email = user.getEmail();
            cardInfolayout.removeAllViews();
            // Panel visibility depends only on getPhoneList and the email. Each row below depends
            // on its own text getter instead.
            if (CommonUtils.isListNullOrEmpty(user.getPhoneList()) && TextUtils.isEmpty(email)) {
                cardInfolayout.setVisibility(View.GONE);
            } else {
                cardInfolayout.setVisibility(View.VISIBLE);
                // Rows appear in a fixed order: landline, up to three cellphones, then email. Each
                // cellphone icon comes from the raw number getter, while the row text comes from
                // the matching getPhoneTextN.
                if (!TextUtils.isEmpty(user.getLandlineText())) {
                    IconFontDrawable iconLandline = new IconFontDrawable(mContext, WhistleIconFont.Icon.ico_person_landline);
                    iconLandline.setColorList(mContext.getResources().getColorStateList(R.color.app_theme_color));
                    cardInfolayout.addView(WhistleUtils.createContactItemView(mContext, iconLandline, user.getLandlineText(), "landline", isFriend));
                }
                if (!TextUtils.isEmpty(user.getPhoneText1())) {
                    cardInfolayout.addView(WhistleUtils.createContactItemView(mContext, PhoneIconUtils.getPhoneIcon(mContext, user.getCelphone()), user.getPhoneText1(), "celphone", isFriend));
                }
                if (!TextUtils.isEmpty(user.getPhoneText2())) {
                    cardInfolayout.addView(WhistleUtils.createContactItemView(mContext, PhoneIconUtils.getPhoneIcon(mContext, user.getCelphone_two()), user.getPhoneText2(), "celphone", isFriend));
                }
                if (!TextUtils.isEmpty(user.getPhoneText3())) {
                    cardInfolayout.addView(WhistleUtils.createContactItemView(mContext, PhoneIconUtils.getPhoneIcon(mContext, user.getCelphone_three()), user.getPhoneText3(), "celphone", isFriend));
                }
                if (!TextUtils.isEmpty(email)) {
                    IconFontDrawable iconLandline = new IconFontDrawable(mContext, WhistleIconFont.Icon.ico_person_email);
                    iconLandline.setColorList(mContext.getResources().getColorStateList(R.color.app_theme_color));
                    cardInfolayout.addView(WhistleUtils.createContactItemView(mContext, iconLandline, email, "email", isFriend));
                }
            }

            // The map is refilled only when the phone list is non-empty, and it is cleared first
            // so a rebind leaves no stale entries. LinkedHashMap keeps insertion order: landline,
            // landline short, cell 1, short 1, cell 2, short 2, cell 3, short 3. For example, a
            // user with only getCelphone and getPhone_cornet set yields two entries in that order.
            // Keys are localized label strings.
            if (!CommonUtils.isListNullOrEmpty(user.getPhoneList())) {
                contactInfoMap.clear();
                if (!TextUtils.isEmpty(user.getLandline())) {
                    contactInfoMap.put(getString(R.string.user_info_landline), user.getLandline());
                }
                if (!TextUtils.isEmpty(user.getLandline_cornet())) {
                    contactInfoMap.put(getString(R.string.core_user_info_landline_telephone_short_number), user.getLandline_cornet());
                }
                if (!TextUtils.isEmpty(user.getCelphone())) {
                    contactInfoMap.put(getString(R.string.friend_info_cellphone_1), user.getCelphone());
                }
                if (!TextUtils.isEmpty(user.getPhone_cornet())) {
                    contactInfoMap.put(getString(R.string.cell_phone_1_short), user.getPhone_cornet());
                }
                if (!TextUtils.isEmpty(user.getCelphone_two())) {
                    contactInfoMap.put(getString(R.string.friend_info_cellphone_2), user.getCelphone_two());
                }
                if (!TextUtils.isEmpty(user.getPhone_cornet_two())) {
                    contactInfoMap.put(getString(R.string.cell_phone_2_short), user.getPhone_cornet_two());
                }
                if (!TextUtils.isEmpty(user.getCelphone_three())) {
                    contactInfoMap.put(getString(R.string.friend_info_cellphone_3), user.getCelphone_three());
                }
                if (!TextUtils.isEmpty(user.getPhone_cornet_three())) {
                    contactInfoMap.put(getString(R.string.cell_phone_3_short), user.getPhone_cornet_three());
                }
            }
        }
    }

    /**
     * Declared below its first use, but field initializers run at construction, so the map exists
     * before onCreate calls bindUserInfo.
     */
    public Map<String, String> contactInfoMap = new LinkedHashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows the toast only for request 815 with RESULT_OK. super is still called for every
        // result afterwards.
        if (815 == requestCode && resultCode == Activity.RESULT_OK) {
            showToast(R.string.successfully_save);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
