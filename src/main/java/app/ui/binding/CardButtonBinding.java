package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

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

    @Override
    @NonNull
    public View getRoot() {
        // Returns the card passed as rootView.
        return rootView;
    }

}
