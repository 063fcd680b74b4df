/*
 * Gives typed access to a scrolling contact form made of several custom input views, two included
 * phone rows and a container layout. bind looks up nine children of the form, building a
 * ContactItemBinding for each included row as soon as that row's view is found, and then passes
 * everything to the constructor, which keeps eight of them. The field names follow the ids the
 * views were found by, but the constructor's parameter names do not, so the pairing depends only
 * on argument position.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.ContactInputView;

public final class ContactFormBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ContactInputView civLandline;

    @NonNull
    public final LinearLayout itemsLayout;

    @NonNull
    public final ContactInputView companyInput;

    /**
     * Binding for the row included under R.id.layout_phone_two, built by ContactItemBinding.bind;
     * its civCornet and civPhone reach that row's own inputs.
     */
    @NonNull
    public final ContactItemBinding layoutPhoneTwo;

    /**
     * Same as layoutPhoneTwo, for the row under R.id.layout_phone_three.
     */
    @NonNull
    public final ContactItemBinding layoutPhoneThree;

    @NonNull
    public final ContactInputView civLandlineCornet;

    @NonNull
    public final ContactInputView nameInput;

    @NonNull
    public final ContactInputView civCornet;

    /**
     * The phone and company inputs arrive under short names and are stored as civCornet and
     * companyInput. The title text is accepted but not stored.
     */
    public ContactFormBinding(@NonNull ScrollView rootView, @NonNull TextView titleText,
            @NonNull ContactInputView nameInput, @NonNull ContactInputView phone,
            @NonNull ContactInputView emailInput, @NonNull ContactInputView addressInput,
            @NonNull ContactInputView company, @NonNull ContactItemBinding firstContactItem,
            @NonNull ContactItemBinding secondContactItem, @NonNull LinearLayout itemsLayout) {
        this.rootView = rootView;
        // The fifth argument, named addressInput, is the view bind found under R.id.civ_landline.
        // The fourth, named emailInput, is the R.id.civ_landline_cornet view and becomes
        // civLandlineCornet below.
        this.civLandline = addressInput;
        this.itemsLayout = itemsLayout;
        this.companyInput = company;
        this.layoutPhoneTwo = firstContactItem;
        this.layoutPhoneThree = secondContactItem;
        this.civLandlineCornet = emailInput;
        this.nameInput = nameInput;
        this.civCornet = phone;
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a ScrollView, or the cast fails.
     */
    @NonNull
    public static ContactFormBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.name_input;
            ContactInputView nameInput = (ContactInputView) rootView.findViewById(id);
            if (nameInput == null) {
                break missingId;
            }
            // When binding succeeds, each included row also holds a child with R.id.civ_cornet,
            // because ContactItemBinding.bind requires one. The form tree therefore has more than
            // one view with this id, and findViewById returns the first one in depth-first order.
            // That order decides whether this is the form's own input or one inside a row.
            id = R.id.civ_cornet;
            ContactInputView phone = (ContactInputView) rootView.findViewById(id);
            if (phone == null) {
                break missingId;
            }
            id = R.id.civ_landline_cornet;
            ContactInputView emailInput = (ContactInputView) rootView.findViewById(id);
            if (emailInput == null) {
                break missingId;
            }
            id = R.id.civ_landline;
            ContactInputView addressInput = (ContactInputView) rootView.findViewById(id);
            if (addressInput == null) {
                break missingId;
            }
            id = R.id.company_input;
            ContactInputView company = (ContactInputView) rootView.findViewById(id);
            if (company == null) {
                break missingId;
            }
            id = R.id.layout_phone_two;
            View firstContactItemView = rootView.findViewById(id);
            if (firstContactItemView == null) {
                break missingId;
            }
            // The row is bound right after it is found. A row missing one of its own children
            // therefore throws from ContactItemBinding.bind, with that inner id in the message
            // (for example ":id/civ_phone"), before layout_phone_three and items_layout are
            // checked.
            ContactItemBinding firstContactItem = ContactItemBinding.bind(firstContactItemView);
            id = R.id.layout_phone_three;
            View secondContactItemView = rootView.findViewById(id);
            if (secondContactItemView == null) {
                break missingId;
            }
            ContactItemBinding secondContactItem = ContactItemBinding.bind(secondContactItemView);
            id = R.id.items_layout;
            LinearLayout itemsLayout = (LinearLayout) rootView.findViewById(id);
            if (itemsLayout == null) {
                break missingId;
            }
            return new ContactFormBinding((ScrollView) rootView, titleText, nameInput, phone,
                    emailInput, addressInput, company, firstContactItem, secondContactItem,
                    itemsLayout);
        }
        // If the id cannot be resolved, getResourceName throws Resources.NotFoundException instead
        // of the NullPointerException on the next line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ScrollView bind received, not either of the nested row roots.
        return rootView;
    }

}
