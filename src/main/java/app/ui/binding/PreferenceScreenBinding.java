/*
 * Binds a contact detail screen laid out in a RelativeLayout. The screen has a head panel with an
 * avatar and a CustomHeadView, two text buttons, a mask View, an org title container and eight
 * PreferenceRightDetailView rows. inflate builds the layout without a parent, and bind fetches
 * sixteen children in a fixed order and hands them to the constructor, which keeps fourteen. Every
 * kept field is named after the id it came from, but the parameter names (accountItem,
 * privacyItem, logoutItem and so on) follow a different scheme. The link between a view and its
 * field therefore rests only on argument position.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.PreferenceRightDetailView;

public final class PreferenceScreenBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final PreferenceRightDetailView friendInfoLandline;

    @NonNull
    public final PreferenceRightDetailView friendInfoPhone2;

    @NonNull
    public final PreferenceRightDetailView friendInfoWhistleId;

    @NonNull
    public final PreferenceRightDetailView friendInfoStudentNumber;

    /**
     * The TextView found under R.id.btn_setting_show, passed in as idText.
     */
    @NonNull
    public final TextView btnSettingShow;

    @NonNull
    public final PreferenceRightDetailView friendInfoEmail;

    @NonNull
    public final LinearLayout orgTitleContainer;

    @NonNull
    public final CustomHeadView userHead;

    /**
     * The TextView found under R.id.btn_edit_contact, passed in as nameText.
     */
    @NonNull
    public final TextView btnEditContact;

    /**
     * A plain View found under R.id.mask_layer; the constructor receives it as dividerView.
     */
    @NonNull
    public final View maskLayer;

    @NonNull
    public final PreferenceRightDetailView friendInfoPhone3;

    @NonNull
    public final PreferenceRightDetailView friendInfoName;

    /**
     * The RelativeLayout found under R.id.head_panel, passed in as bottomLayout.
     */
    @NonNull
    public final RelativeLayout headPanel;

    @NonNull
    public final PreferenceRightDetailView friendInfoPhone1;

    /**
     * The avatar image and subtitle text are accepted but not kept. The notify argument becomes
     * friendInfoWhistleId.
     */
    public PreferenceScreenBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatar,
            @NonNull TextView nameText, @NonNull TextView idText,
            @NonNull PreferenceRightDetailView accountItem, @NonNull PreferenceRightDetailView privacyItem,
            @NonNull PreferenceRightDetailView notify, @NonNull PreferenceRightDetailView securityItem,
            @NonNull PreferenceRightDetailView aboutItem, @NonNull PreferenceRightDetailView helpItem,
            @NonNull PreferenceRightDetailView feedbackItem, @NonNull PreferenceRightDetailView logoutItem,
            @NonNull RelativeLayout bottomLayout, @NonNull TextView subtitleText,
            @NonNull View dividerView, @NonNull LinearLayout listLayout, @NonNull CustomHeadView headView) {
        this.rootView = rootView;
        // The rows arrive in lookup order (name, student number, whistle id, phone1, phone2,
        // phone3, landline, email) under the parameter names accountItem through logoutItem. The
        // assignments below do not follow that order.
        this.friendInfoLandline = feedbackItem;
        this.friendInfoPhone2 = aboutItem;
        this.friendInfoWhistleId = notify;
        this.friendInfoStudentNumber = privacyItem;
        this.btnSettingShow = idText;
        this.friendInfoEmail = logoutItem;
        this.orgTitleContainer = listLayout;
        // headView, stored as userHead, is the last argument, while avatar, an unrelated image view,
        // comes first.
        this.userHead = headView;
        this.btnEditContact = nameText;
        this.maskLayer = dividerView;
        this.friendInfoPhone3 = helpItem;
        this.friendInfoName = accountItem;
        this.headPanel = bottomLayout;
        this.friendInfoPhone1 = securityItem;
    }

    /**
     * Inflates preference_screen.xml without a parent and binds it.
     */
    @NonNull
    public static PreferenceScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root gets no LayoutParams from its layout_* attributes until
        // a caller attaches it.
        return bind(inflater.inflate(R.layout.preference_screen, null, false));
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a RelativeLayout, or the cast fails.
     */
    @NonNull
    public static PreferenceScreenBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            // The avatar is looked up and required even though the constructor drops it, so it
            // must stay in the layout for bind to succeed.
            id = R.id.avatar;
            ImageView avatar = (ImageView) rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }
            id = R.id.btn_edit_contact;
            TextView nameText = (TextView) rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.btn_setting_show;
            TextView idText = (TextView) rootView.findViewById(id);
            if (idText == null) {
                break missingId;
            }
            id = R.id.friend_info_name;
            PreferenceRightDetailView accountItem = (PreferenceRightDetailView) rootView.findViewById(id);
            if (accountItem == null) {
                break missingId;
            }
            id = R.id.friend_info_student_number;
            PreferenceRightDetailView privacyItem = (PreferenceRightDetailView) rootView.findViewById(id);
            if (privacyItem == null) {
                break missingId;
            }
            id = R.id.friend_info_whistle_id;
            PreferenceRightDetailView notify = (PreferenceRightDetailView) rootView.findViewById(id);
            if (notify == null) {
                break missingId;
            }
            id = R.id.friend_info_phone1;
            PreferenceRightDetailView securityItem = (PreferenceRightDetailView) rootView.findViewById(id);
            if (securityItem == null) {
                break missingId;
            }
            id = R.id.friend_info_phone2;
            PreferenceRightDetailView aboutItem = (PreferenceRightDetailView) rootView.findViewById(id);
            if (aboutItem == null) {
                break missingId;
            }
            id = R.id.friend_info_phone3;
            PreferenceRightDetailView helpItem = (PreferenceRightDetailView) rootView.findViewById(id);
            if (helpItem == null) {
                break missingId;
            }
            id = R.id.friend_info_landline;
            PreferenceRightDetailView feedbackItem = (PreferenceRightDetailView) rootView.findViewById(id);
            if (feedbackItem == null) {
                break missingId;
            }
            id = R.id.friend_info_email;
            PreferenceRightDetailView logoutItem = (PreferenceRightDetailView) rootView.findViewById(id);
            if (logoutItem == null) {
                break missingId;
            }
            id = R.id.head_panel;
            RelativeLayout bottomLayout = (RelativeLayout) rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }
            // subtitle_text is likewise required but not kept.
            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.mask_layer;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }
            id = R.id.org_title_container;
            LinearLayout listLayout = (LinearLayout) rootView.findViewById(id);
            if (listLayout == null) {
                break missingId;
            }
            id = R.id.user_head;
            // The last lookup. A view under R.id.user_head that is not a CustomHeadView throws
            // ClassCastException here.
            CustomHeadView headView = (CustomHeadView) rootView.findViewById(id);
            if (headView == null) {
                break missingId;
            }
            // Seventeen arguments: the root and the sixteen children in lookup order. The root
            // cast runs only at this point.
            return new PreferenceScreenBinding((RelativeLayout) rootView, avatar, nameText, idText,
                    accountItem, privacyItem, notify, securityItem, aboutItem, helpItem,
                    feedbackItem, logoutItem, bottomLayout, subtitleText, dividerView, listLayout,
                    headView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the RelativeLayout bind was given.
        return rootView;
    }

}
