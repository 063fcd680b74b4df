package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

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

    /**
     * Inflates dialog_buttons.xml against parent, adds it there when attachToParent is true, and binds
     * it.
     */
    @NonNull
    public static DialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a ConstraintLayout, or the cast fails.
     */
    @NonNull
    public static DialogButtonsBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.positive_button;
            Button positiveButton = (Button) rootView.findViewById(id);
            if (positiveButton == null) {
                break missingId;
            }
            id = R.id.negative_button;
            Button negativeButton = (Button) rootView.findViewById(id);
            if (negativeButton == null) {
                break missingId;
            }
            id = R.id.divider_view;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }
            id = R.id.divider_vertical;
            View dividerVertical = rootView.findViewById(id);
            if (dividerVertical == null) {
                break missingId;
            }
            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            return new DialogButtonsBinding((ConstraintLayout) rootView, positiveButton,
                    negativeButton, dividerView, dividerVertical, subtitleText, titleText);
        }
        // Reached only by a break, with id still set to the child that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root layout given at construction.
        return rootView;
    }

}
