package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds nine check boxes inside a scroll view. Field order differs from constructor order, so the
 * option number in each name is the only link.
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
     * Arguments must come in order one to nine. The fifth argument, named five, is stored as
     * optionFive.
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

    @Override
    @NonNull
    public View getRoot() {
        // Returns the scroll view passed as rootView.
        return rootView;
    }

}
