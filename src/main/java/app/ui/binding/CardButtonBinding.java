package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

/**
 * Holds a card with a caption and one button. The divider is not kept.
 */
public final class CardButtonBinding implements ViewBinding {
    @NonNull
    public final CardView rootView;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final Button actionButton;

    /**
     * The button argument comes before the caption, unlike the field order.
     */
    public CardButtonBinding(@NonNull CardView rootView, @NonNull Button actionButton,
            @NonNull View dividerView, @NonNull TextView captionText) {
        this.rootView = rootView;
        this.captionText = captionText;
        this.actionButton = actionButton;
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a CardView, or the cast fails.
     */
    @NonNull
    public static CardButtonBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.action_button;
            Button actionButton = (Button) rootView.findViewById(id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.divider_view;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }
            id = R.id.caption_text;
            TextView captionText = (TextView) rootView.findViewById(id);
            if (captionText == null) {
                break missingId;
            }
            return new CardButtonBinding((CardView) rootView, actionButton, dividerView,
                    captionText);
        }
        // Reached only by a break, with id still set to the child that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the card passed as rootView.
        return rootView;
    }

}
