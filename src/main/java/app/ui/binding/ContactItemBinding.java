/*
 * Binds one contact row: a LinearLayout with a remove icon and two ContactInputView fields. bind
 * requires all three children, but the constructor keeps only the two inputs.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.ContactInputView;

public final class ContactItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ContactInputView civCornet;

    @NonNull
    public final ContactInputView civPhone;

    /**
     * The icon and extraLayout arguments are accepted but not stored.
     */
    public ContactItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
            @NonNull ContactInputView cornetInput, @NonNull ContactInputView phoneInput,
            @NonNull LinearLayout extraLayout) {
        this.rootView = rootView;
        this.civCornet = cornetInput;
        this.civPhone = phoneInput;
    }

    /**
     * Looks up btn_remove, then civ_cornet, then civ_phone, and breaks to the shared error path at
     * the first one that is absent.
     */
    @NonNull
    public static ContactItemBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the id that failed.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.btn_remove;
            ImageView iconView = (ImageView) rootView.findViewById(id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.civ_cornet;
            ContactInputView cornetInput = (ContactInputView) rootView.findViewById(id);
            if (cornetInput == null) {
                break missingId;
            }

            id = R.id.civ_phone;
            ContactInputView phoneInput = (ContactInputView) rootView.findViewById(id);
            if (phoneInput == null) {
                break missingId;
            }

            // extraLayout is the root itself, not a child. This is the first cast of the root, so
            // a root that is not a LinearLayout fails here with ClassCastException.
            LinearLayout extraLayout = (LinearLayout) rootView;

            return new ContactItemBinding((LinearLayout) rootView, iconView, cornetInput,
                    phoneInput, extraLayout);
        }
        // ContactFormBinding.bind does not catch this exception. An incomplete row therefore
        // aborts the form bind, and the message names the row's inner id rather than the row's own
        // include id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
