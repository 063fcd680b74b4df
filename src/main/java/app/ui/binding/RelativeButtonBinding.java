package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

/**
 * Holds a row with one button and a caption. The other texts, content layout and divider are
 * accepted but dropped.
 */
public final class RelativeButtonBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView captionText;

    /**
     * Subtitle comes before caption and title in the argument list; only the caption is stored.
     */
    public RelativeButtonBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentLayout,
            @NonNull Button actionButton, @NonNull View dividerView,
            @NonNull TextView subtitleText, @NonNull TextView captionText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.captionText = captionText;
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a RelativeLayout, or the cast fails.
     */
    @NonNull
    public static RelativeButtonBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.content_layout;
            RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }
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
            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.caption_text;
            TextView captionText = (TextView) rootView.findViewById(id);
            if (captionText == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            return new RelativeButtonBinding((RelativeLayout) rootView, contentLayout, actionButton,
                    dividerView, subtitleText, captionText, titleText);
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
