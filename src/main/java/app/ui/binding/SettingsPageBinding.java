/*
 * Gives typed access to a scrolling settings page. The page holds section texts and dividers, a
 * notice section, a language panel and five included switch rows, and each row is wrapped in its
 * own SettingSwitchItemBinding. bind finds nineteen children in a fixed order and binds each
 * switch row the moment its view is found. The constructor keeps thirteen of those children
 * besides the root. Every kept field is named after the id it came from, while the parameters have
 * names such as titleText or fifthSettingItem, so the matching goes by position, not by name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

public final class SettingsPageBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final TextView settingAppQuit;

    @NonNull
    public final TextView txtQqTips;

    @NonNull
    public final LinearLayout languagePanel;

    /**
     * The row included under R.id.setting_voice; its title, desc and settingSwitch fields reach
     * that row's parts.
     */
    @NonNull
    public final SettingSwitchItemBinding settingVoice;

    @NonNull
    public final SettingSwitchItemBinding settingRecentApp;

    @NonNull
    public final TextView flagNoticeOpen;

    @NonNull
    public final LinearLayout noticeSetting;

    /**
     * A plain View found under R.id.language_divider; languageDivider1 comes from
     * R.id.language_divider1.
     */
    @NonNull
    public final View languageDivider;

    @NonNull
    public final SettingSwitchItemBinding settingChat;

    @NonNull
    public final SettingSwitchItemBinding settingVibrate;

    /**
     * The text found under R.id.language, passed in as titleText.
     */
    @NonNull
    public final TextView language;

    @NonNull
    public final SettingSwitchItemBinding settingMainRecommend;

    @NonNull
    public final View languageDivider1;

    /**
     * Twenty arguments with several of the same type, so the order matters. Caption, spacer, inner
     * scroll view, hint, footer layout and footnote are dropped. The top argument becomes
     * noticeSetting.
     */
    public SettingsPageBinding(@NonNull NestedScrollView rootView, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull View firstDivider, @NonNull View secondDivider,
            @NonNull LinearLayout top, @NonNull TextView captionText, @NonNull LinearLayout spacer,
            @NonNull NestedScrollView scrollView, @NonNull LinearLayout bottomSection,
            @NonNull TextView hintText, @NonNull LinearLayout footerLayout,
            @NonNull TextView footnote, @NonNull TextView headerText,
            @NonNull SettingSwitchItemBinding firstSettingItem,
            @NonNull SettingSwitchItemBinding secondSettingItem,
            @NonNull SettingSwitchItemBinding thirdSettingItem,
            @NonNull SettingSwitchItemBinding fourthSettingItem,
            @NonNull SettingSwitchItemBinding fifthSettingItem, @NonNull TextView footerText) {
        this.rootView = rootView;
        // footerText, the last argument, becomes settingAppQuit; the footnote and footerLayout are
        // dropped.
        this.settingAppQuit = footerText;
        this.txtQqTips = subtitleText;
        this.languagePanel = bottomSection;
        this.settingVoice = firstSettingItem;
        // fifthSettingItem is the row found under R.id.setting_recent_app. The rows arrive in
        // lookup order (voice, vibrate, chat, main recommend, recent app), which is not the order
        // the fields are declared in.
        this.settingRecentApp = fifthSettingItem;
        this.flagNoticeOpen = headerText;
        this.noticeSetting = top;
        this.languageDivider = firstDivider;
        this.settingChat = thirdSettingItem;
        this.settingVibrate = secondSettingItem;
        // titleText is the view under R.id.language, so the field named language holds it.
        this.language = titleText;
        this.settingMainRecommend = fourthSettingItem;
        this.languageDivider1 = secondDivider;
    }

    /**
     * Inflates settings_page.xml without a parent and binds it.
     */
    @NonNull
    public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_* attributes are not turned into LayoutParams;
        // whoever adds the view to a parent supplies them.
        return bind(inflater.inflate(R.layout.settings_page, null, false));
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a NestedScrollView, or the cast fails.
     */
    @NonNull
    public static SettingsPageBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.language;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.txt_qq_tips;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.language_divider;
            View firstDivider = rootView.findViewById(id);
            if (firstDivider == null) {
                break missingId;
            }
            id = R.id.language_divider1;
            View secondDivider = rootView.findViewById(id);
            if (secondDivider == null) {
                break missingId;
            }
            id = R.id.notice_setting;
            LinearLayout top = (LinearLayout) rootView.findViewById(id);
            if (top == null) {
                break missingId;
            }
            id = R.id.caption_text;
            TextView captionText = (TextView) rootView.findViewById(id);
            if (captionText == null) {
                break missingId;
            }
            id = R.id.spacer;
            LinearLayout spacer = (LinearLayout) rootView.findViewById(id);
            if (spacer == null) {
                break missingId;
            }
            // This lookup is required even though the constructor discards the view, so removing
            // it from the layout makes bind throw. The same holds for caption_text, spacer,
            // hint_text, footer_layout and footnote.
            id = R.id.scroll_view;
            NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.language_panel;
            LinearLayout bottomSection = (LinearLayout) rootView.findViewById(id);
            if (bottomSection == null) {
                break missingId;
            }
            id = R.id.hint_text;
            TextView hintText = (TextView) rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }
            id = R.id.footer_layout;
            LinearLayout footerLayout = (LinearLayout) rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }
            id = R.id.footnote;
            TextView footnote = (TextView) rootView.findViewById(id);
            if (footnote == null) {
                break missingId;
            }
            id = R.id.flag_notice_open;
            TextView headerText = (TextView) rootView.findViewById(id);
            if (headerText == null) {
                break missingId;
            }
            id = R.id.setting_voice;
            View firstSettingItemView = rootView.findViewById(id);
            if (firstSettingItemView == null) {
                break missingId;
            }
            // The row is bound before the next id is tried. A row missing setting_item_tv throws
            // from SettingSwitchItemBinding.bind with ":id/setting_item_tv" in the message, and
            // the remaining rows and setting_app_quit are never checked.
            SettingSwitchItemBinding firstSettingItem = SettingSwitchItemBinding.bind(firstSettingItemView);
            id = R.id.setting_vibrate;
            View secondSettingItemView = rootView.findViewById(id);
            if (secondSettingItemView == null) {
                break missingId;
            }
            SettingSwitchItemBinding secondSettingItem = SettingSwitchItemBinding.bind(secondSettingItemView);
            id = R.id.setting_chat;
            View thirdSettingItemView = rootView.findViewById(id);
            if (thirdSettingItemView == null) {
                break missingId;
            }
            SettingSwitchItemBinding thirdSettingItem = SettingSwitchItemBinding.bind(thirdSettingItemView);
            id = R.id.setting_main_recommend;
            View fourthSettingItemView = rootView.findViewById(id);
            if (fourthSettingItemView == null) {
                break missingId;
            }
            SettingSwitchItemBinding fourthSettingItem = SettingSwitchItemBinding.bind(fourthSettingItemView);
            id = R.id.setting_recent_app;
            View fifthSettingItemView = rootView.findViewById(id);
            if (fifthSettingItemView == null) {
                break missingId;
            }
            SettingSwitchItemBinding fifthSettingItem = SettingSwitchItemBinding.bind(fifthSettingItemView);
            id = R.id.setting_app_quit;
            TextView footerText = (TextView) rootView.findViewById(id);
            if (footerText == null) {
                break missingId;
            }
            // Twenty arguments: the root, the thirteen plain views in lookup order, the five row
            // bindings, and footerText last.
            return new SettingsPageBinding((NestedScrollView) rootView, titleText, subtitleText,
                    firstDivider, secondDivider, top, captionText, spacer, scrollView,
                    bottomSection, hintText, footerLayout, footnote, headerText, firstSettingItem,
                    secondSettingItem, thirdSettingItem, fourthSettingItem, fifthSettingItem,
                    footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the view bind was given, cast to NestedScrollView.
        return rootView;
    }

}
