package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.common.widget.ContactInputView;

/**
 * Holds the views of a contact form, including two nested item bindings that keep their own views.
 */
public final class ContactFormBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ContactInputView addressInput;

    @NonNull
    public final LinearLayout itemsLayout;

    @NonNull
    public final ContactInputView companyInput;

    @NonNull
    public final ContactItemBinding firstContactItem;

    @NonNull
    public final ContactItemBinding secondContactItem;

    @NonNull
    public final ContactInputView emailInput;

    @NonNull
    public final ContactInputView nameInput;

    @NonNull
    public final ContactInputView phoneInput;

    /**
     * The phone and company inputs arrive under short names and are stored as phoneInput and
     * companyInput. The title text is accepted but not stored.
     */
    public ContactFormBinding(@NonNull ScrollView rootView, @NonNull TextView titleText,
            @NonNull ContactInputView nameInput, @NonNull ContactInputView phone,
            @NonNull ContactInputView emailInput, @NonNull ContactInputView addressInput,
            @NonNull ContactInputView company, @NonNull ContactItemBinding firstContactItem,
            @NonNull ContactItemBinding secondContactItem, @NonNull LinearLayout itemsLayout) {
        this.rootView = rootView;
        this.addressInput = addressInput;
        this.itemsLayout = itemsLayout;
        this.companyInput = company;
        // The two item bindings are kept as given, so each keeps its own root and inputs.
        this.firstContactItem = firstContactItem;
        this.secondContactItem = secondContactItem;
        this.emailInput = emailInput;
        this.nameInput = nameInput;
        this.phoneInput = phone;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
