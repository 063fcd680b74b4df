package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.PreferenceRightDetailView;

/**
 * Holds a preference screen with a header, id and name texts, and eight detail rows.
 */
public final class PreferenceScreenBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final PreferenceRightDetailView feedbackItem;

    @NonNull
    public final PreferenceRightDetailView aboutItem;

    @NonNull
    public final PreferenceRightDetailView notifyItem;

    @NonNull
    public final PreferenceRightDetailView privacyItem;

    @NonNull
    public final TextView idText;

    @NonNull
    public final PreferenceRightDetailView logoutItem;

    @NonNull
    public final LinearLayout listLayout;

    @NonNull
    public final CustomHeadView headView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final View dividerView;

    @NonNull
    public final PreferenceRightDetailView helpItem;

    @NonNull
    public final PreferenceRightDetailView accountItem;

    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final PreferenceRightDetailView securityItem;

    /**
     * The avatar image and subtitle text are accepted but not kept. The notify argument becomes
     * notifyItem.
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
        this.feedbackItem = feedbackItem;
        this.aboutItem = aboutItem;
        this.notifyItem = notify;
        this.privacyItem = privacyItem;
        this.idText = idText;
        this.logoutItem = logoutItem;
        this.listLayout = listLayout;
        // headView is the last argument, while avatar, an unrelated image view, comes first.
        this.headView = headView;
        this.nameText = nameText;
        this.dividerView = dividerView;
        this.helpItem = helpItem;
        this.accountItem = accountItem;
        this.bottomLayout = bottomLayout;
        this.securityItem = securityItem;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root layout given at construction.
        return rootView;
    }

}
