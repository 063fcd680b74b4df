/*
 * Binds a form screen under a RelativeLayout root. The form has a title, account and password
 * EditTexts each paired with a clear icon, two check boxes, an avatar icon, a hint, a submit
 * button, three link texts and a forgot text. bind fetches eighteen children in a fixed order and
 * passes them to the constructor. The constructor keeps fifteen of them in fields named after
 * their ids, and drops the two LinearLayouts and the plain View under hidden_view. The root is
 * stored as rootLayout, which is what getRoot returns.
 */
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

import com.prirarix.whistle.R;

public final class RegisterFormBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;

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

    /**
     * The CheckBox under R.id.remember_check_box; this and agreeCheckBox are the only two check
     * boxes bound.
     */
    @NonNull
    public final CheckBox rememberCheckBox;

    /**
     * The EditText found under R.id.password_input, passed in as password.
     */
    @NonNull
    public final EditText passwordEdit;

    @NonNull
    public final ImageView clearPasswordIcon;

    @NonNull
    public final TextView forgotText;

    @NonNull
    public final ImageView avatarIcon;

    /**
     * The CheckBox found under R.id.agree_check_box, passed in as agree.
     */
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
     * Position matters here. After the root come the title, the submit button, the agree box, the
     * account and password inputs, the two clear icons, the remember box, the avatar and the hint.
     * Then come the two dropped LinearLayouts, the secondary layout, three link texts, the forgot
     * text and the dropped hidden view.
     */
    public RegisterFormBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
            @NonNull Button submitButton, @NonNull CheckBox agree, @NonNull EditText accountInput,
            @NonNull EditText password, @NonNull ImageView clearAccountIcon, @NonNull ImageView clearPasswordIcon,
            @NonNull CheckBox rememberCheckBox, @NonNull ImageView avatarIcon, @NonNull TextView hintText,
            @NonNull LinearLayout footerLayout, @NonNull LinearLayout extraLayout,
            @NonNull RelativeLayout secondaryLayout, @NonNull TextView firstLinkText,
            @NonNull TextView secondLinkText, @NonNull TextView thirdLinkText,
            @NonNull TextView forgotText, @NonNull View hiddenView) {
        this.rootLayout = rootView;
        this.submitButton = submitButton;
        this.firstLinkText = firstLinkText;
        this.secondaryLayout = secondaryLayout;
        this.accountInput = accountInput;
        this.hintText = hintText;
        this.rememberCheckBox = rememberCheckBox;
        // The password parameter is stored as passwordEdit, and agree is stored as agreeCheckBox.
        this.passwordEdit = password;
        this.clearPasswordIcon = clearPasswordIcon;
        this.forgotText = forgotText;
        this.avatarIcon = avatarIcon;
        this.agreeCheckBox = agree;
        this.secondLinkText = secondLinkText;
        this.thirdLinkText = thirdLinkText;
        this.clearAccountIcon = clearAccountIcon;
        this.titleText = titleText;
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a RelativeLayout, or the cast fails.
     */
    @NonNull
    public static RegisterFormBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.submit_button;
            Button submitButton = (Button) rootView.findViewById(id);
            if (submitButton == null) {
                break missingId;
            }
            // Looked up third, right after the submit button, so its argument sits before the two
            // EditTexts.
            id = R.id.agree_check_box;
            CheckBox agree = (CheckBox) rootView.findViewById(id);
            if (agree == null) {
                break missingId;
            }
            id = R.id.account_input;
            EditText accountInput = (EditText) rootView.findViewById(id);
            if (accountInput == null) {
                break missingId;
            }
            // The id is password_input while the field is passwordEdit. A view here that is not an
            // EditText fails the cast with ClassCastException.
            id = R.id.password_input;
            EditText password = (EditText) rootView.findViewById(id);
            if (password == null) {
                break missingId;
            }
            id = R.id.clear_account_icon;
            ImageView clearAccountIcon = (ImageView) rootView.findViewById(id);
            if (clearAccountIcon == null) {
                break missingId;
            }
            id = R.id.clear_password_icon;
            ImageView clearPasswordIcon = (ImageView) rootView.findViewById(id);
            if (clearPasswordIcon == null) {
                break missingId;
            }
            id = R.id.remember_check_box;
            CheckBox rememberCheckBox = (CheckBox) rootView.findViewById(id);
            if (rememberCheckBox == null) {
                break missingId;
            }
            id = R.id.avatar_icon;
            ImageView avatarIcon = (ImageView) rootView.findViewById(id);
            if (avatarIcon == null) {
                break missingId;
            }
            id = R.id.hint_text;
            TextView hintText = (TextView) rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }
            // Required but not stored; the same holds for extra_layout and hidden_view below.
            id = R.id.footer_layout;
            LinearLayout footerLayout = (LinearLayout) rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }
            id = R.id.extra_layout;
            LinearLayout extraLayout = (LinearLayout) rootView.findViewById(id);
            if (extraLayout == null) {
                break missingId;
            }
            id = R.id.secondary_layout;
            RelativeLayout secondaryLayout = (RelativeLayout) rootView.findViewById(id);
            if (secondaryLayout == null) {
                break missingId;
            }
            id = R.id.first_link_text;
            TextView firstLinkText = (TextView) rootView.findViewById(id);
            if (firstLinkText == null) {
                break missingId;
            }
            id = R.id.second_link_text;
            TextView secondLinkText = (TextView) rootView.findViewById(id);
            if (secondLinkText == null) {
                break missingId;
            }
            id = R.id.third_link_text;
            TextView thirdLinkText = (TextView) rootView.findViewById(id);
            if (thirdLinkText == null) {
                break missingId;
            }
            id = R.id.forgot_text;
            TextView forgotText = (TextView) rootView.findViewById(id);
            if (forgotText == null) {
                break missingId;
            }
            // The last lookup. Any view type works here, since it is kept only as View.
            id = R.id.hidden_view;
            View hiddenView = rootView.findViewById(id);
            if (hiddenView == null) {
                break missingId;
            }
            // Nineteen arguments: the root plus the eighteen children in lookup order. The root
            // cast to RelativeLayout runs only now.
            return new RegisterFormBinding((RelativeLayout) rootView, titleText, submitButton,
                    agree, accountInput, password, clearAccountIcon, clearPasswordIcon,
                    rememberCheckBox, avatarIcon, hintText, footerLayout, extraLayout,
                    secondaryLayout, firstLinkText, secondLinkText, thirdLinkText, forgotText,
                    hiddenView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns rootLayout, the RelativeLayout bind was given.
        return rootLayout;
    }

}
