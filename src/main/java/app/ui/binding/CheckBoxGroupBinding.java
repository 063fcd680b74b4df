/*
 * Wraps a scrolling layout of nine check boxes so callers reach each box through a typed field
 * instead of repeated id lookups. The static bind is the way in: it takes a view that is already
 * inflated, finds all nine boxes in order one to nine, and hands them to the constructor, which
 * only stores them. Each field holds the box found under the id of the same name, so optionOne
 * comes from R.id.option_one and so on up to optionNine. There is no inflate method, so the view
 * must be inflated before bind is called.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

/**
 * Every field is final and set once in the constructor, so a binding always points at the view
 * tree it was built from; a replaced tree needs a new bind.
 */
public final class CheckBoxGroupBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final CheckBox optionFive;

    @NonNull
    public final CheckBox optionEight;

    @NonNull
    public final CheckBox optionOne;

    @NonNull
    public final CheckBox optionThree;

    @NonNull
    public final CheckBox optionFour;

    @NonNull
    public final CheckBox optionSeven;

    @NonNull
    public final CheckBox optionNine;

    @NonNull
    public final CheckBox optionSix;

    @NonNull
    public final CheckBox optionTwo;

    /**
     * Parameters run from option one to nine, the same order bind finds them in; the fifth is
     * named five but is stored as optionFive like the others.
     */
    public CheckBoxGroupBinding(@NonNull NestedScrollView rootView, @NonNull CheckBox optionOne,
            @NonNull CheckBox optionTwo, @NonNull CheckBox optionThree,
            @NonNull CheckBox optionFour, @NonNull CheckBox five, @NonNull CheckBox optionSix,
            @NonNull CheckBox optionSeven, @NonNull CheckBox optionEight,
            @NonNull CheckBox optionNine) {
        this.rootView = rootView;
        this.optionFive = five;
        this.optionEight = optionEight;
        this.optionOne = optionOne;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
        this.optionSeven = optionSeven;
        this.optionNine = optionNine;
        this.optionSix = optionSix;
        this.optionTwo = optionTwo;
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a NestedScrollView, or the cast fails.
     */
    @NonNull
    public static CheckBoxGroupBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.option_one;
            // findViewById searches the root and all its descendants. If the id belongs to a view
            // that is not a CheckBox, the cast throws ClassCastException here, before the null
            // check, so only a truly absent id reaches the missing-view message.
            CheckBox optionOne = (CheckBox) rootView.findViewById(id);
            if (optionOne == null) {
                break missingId;
            }
            id = R.id.option_two;
            CheckBox optionTwo = (CheckBox) rootView.findViewById(id);
            if (optionTwo == null) {
                break missingId;
            }
            id = R.id.option_three;
            CheckBox optionThree = (CheckBox) rootView.findViewById(id);
            if (optionThree == null) {
                break missingId;
            }
            id = R.id.option_four;
            CheckBox optionFour = (CheckBox) rootView.findViewById(id);
            if (optionFour == null) {
                break missingId;
            }
            id = R.id.option_five;
            // The local is named five, unlike its siblings; it is still the view under
            // R.id.option_five and ends up in optionFive.
            CheckBox five = (CheckBox) rootView.findViewById(id);
            if (five == null) {
                break missingId;
            }
            id = R.id.option_six;
            CheckBox optionSix = (CheckBox) rootView.findViewById(id);
            if (optionSix == null) {
                break missingId;
            }
            id = R.id.option_seven;
            CheckBox optionSeven = (CheckBox) rootView.findViewById(id);
            if (optionSeven == null) {
                break missingId;
            }
            id = R.id.option_eight;
            CheckBox optionEight = (CheckBox) rootView.findViewById(id);
            if (optionEight == null) {
                break missingId;
            }
            id = R.id.option_nine;
            CheckBox optionNine = (CheckBox) rootView.findViewById(id);
            if (optionNine == null) {
                break missingId;
            }
            // Reached only when all nine lookups found a view. The root cast comes after the child
            // lookups, so a root that holds all nine boxes but is not a NestedScrollView fails
            // with ClassCastException, not with the missing-view message.
            return new CheckBoxGroupBinding((NestedScrollView) rootView, optionOne, optionTwo,
                    optionThree, optionFour, five, optionSix, optionSeven, optionEight,
                    optionNine);
        }
        // getResourceName returns the full package:type/entry form, so a missing third box gives a
        // message ending in ":id/option_three" after the package name. If the id cannot be
        // resolved at all, this call throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same NestedScrollView the constructor stored, which is the view bind was
        // given.
        return rootView;
    }

}
