package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a two-button dialog. Dividers and the subtitle are accepted but not kept.
 */
public final class DialogButtonsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button positiveButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final Button negativeButton;

    /**
     * Note the order: positive button comes before negative.
     */
    public DialogButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull Button positiveButton,
            @NonNull Button negativeButton, @NonNull View dividerView,
            @NonNull View dividerVertical, @NonNull TextView subtitleText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.positiveButton = positiveButton;
        // messageText is filled from the titleText argument, not from subtitleText.
        this.messageText = titleText;
        this.negativeButton = negativeButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root layout given at construction.
        return rootView;
    }

}
