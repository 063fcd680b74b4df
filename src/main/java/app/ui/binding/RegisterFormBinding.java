package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of a register form. Only some constructor arguments become fields.
 */
public final class RegisterFormBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final TextView firstLinkText;

    @NonNull
    public final RelativeLayout secondaryLayout;

    @NonNull
    public final EditText accountInput;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final CheckBox rememberCheckBox;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final ImageView clearPasswordIcon;

    @NonNull
    public final TextView forgotText;

    @NonNull
    public final ImageView avatarIcon;

    @NonNull
    public final CheckBox agreeCheckBox;

    @NonNull
    public final TextView secondLinkText;

    @NonNull
    public final TextView thirdLinkText;

    @NonNull
    public final ImageView clearAccountIcon;

    @NonNull
    public final TextView titleText;

    /**
     * Argument order differs from field order. Footer, extra and hidden views are taken but
     * dropped, so no field exposes them.
     */
    public RegisterFormBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
            @NonNull Button submitButton, @NonNull CheckBox agree, @NonNull EditText accountInput,
            @NonNull EditText password, @NonNull ImageView clearAccountIcon, @NonNull ImageView clearPasswordIcon,
            @NonNull CheckBox rememberCheckBox, @NonNull ImageView avatarIcon, @NonNull TextView hintText,
            @NonNull LinearLayout footerLayout, @NonNull LinearLayout extraLayout,
            @NonNull RelativeLayout secondaryLayout, @NonNull TextView firstLinkText,
            @NonNull TextView secondLinkText, @NonNull TextView thirdLinkText,
            @NonNull TextView forgotText, @NonNull View hiddenView) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.firstLinkText = firstLinkText;
        this.secondaryLayout = secondaryLayout;
        this.accountInput = accountInput;
        this.hintText = hintText;
        this.rememberCheckBox = rememberCheckBox;
        // The password parameter is stored as passwordInput, and agree is stored as agreeCheckBox.
        this.passwordInput = password;
        this.clearPasswordIcon = clearPasswordIcon;
        this.forgotText = forgotText;
        this.avatarIcon = avatarIcon;
        this.agreeCheckBox = agree;
        this.secondLinkText = secondLinkText;
        this.thirdLinkText = thirdLinkText;
        this.clearAccountIcon = clearAccountIcon;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root layout given at construction.
        return rootView;
    }

}
