package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a dialog with three texts and two buttons. The divider is accepted but not kept.
 */
public final class ThreeTextDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final Button leftButton;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final Button rightButton;

    @NonNull
    public final TextView thirdText;

    /**
     * Buttons come before texts in the argument list. The last argument, named third, becomes
     * thirdText.
     */
    public ThreeTextDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button leftButton,
            @NonNull Button rightButton, @NonNull View dividerView,
            @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView third) {
        this.rootView = rootView;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = third;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root layout given at construction.
        return rootView;
    }

}
