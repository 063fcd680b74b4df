package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a settings page with five nested switch item bindings. Many layout arguments are accepted
 * but not kept.
 */
public final class SettingsPageBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout bottomSection;

    @NonNull
    public final SettingSwitchItemBinding firstSettingItem;

    @NonNull
    public final SettingSwitchItemBinding fifthSettingItem;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final LinearLayout topSection;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final SettingSwitchItemBinding thirdSettingItem;

    @NonNull
    public final SettingSwitchItemBinding secondSettingItem;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final SettingSwitchItemBinding fourthSettingItem;

    @NonNull
    public final View secondDivider;

    /**
     * Twenty arguments with several of the same type, so the order matters. Caption, spacer, inner
     * scroll view, hint, footer layout and footnote are dropped. The top argument becomes
     * topSection.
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
        // footerText is the last argument, distinct from the dropped footnote and footerLayout.
        this.footerText = footerText;
        this.subtitleText = subtitleText;
        this.bottomSection = bottomSection;
        // The five item bindings are stored as given and keep their own root and switch views.
        this.firstSettingItem = firstSettingItem;
        this.fifthSettingItem = fifthSettingItem;
        this.headerText = headerText;
        this.topSection = top;
        this.firstDivider = firstDivider;
        this.thirdSettingItem = thirdSettingItem;
        this.secondSettingItem = secondSettingItem;
        this.titleText = titleText;
        this.fourthSettingItem = fourthSettingItem;
        this.secondDivider = secondDivider;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the outer scroll view passed as rootView, not the inner scrollView argument.
        return rootView;
    }

}
