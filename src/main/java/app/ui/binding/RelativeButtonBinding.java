package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a row with one button and a subtitle. The other texts, content layout and divider are
 * accepted but dropped.
 */
public final class RelativeButtonBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView subtitleText;

    /**
     * Subtitle comes before caption and title in the argument list; only the subtitle is stored.
     */
    public RelativeButtonBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentLayout,
            @NonNull Button actionButton, @NonNull View dividerView,
            @NonNull TextView subtitleText, @NonNull TextView captionText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root layout given at construction.
        return rootView;
    }

}
