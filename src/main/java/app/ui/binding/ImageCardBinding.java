package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

/**
 * Holds an image card. The head icon and caption are accepted but not kept.
 */
public final class ImageCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout layoutItemRoot;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * headIcon comes first among the icons but is dropped, so iconImage is the second image
     * argument.
     */
    public ImageCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView headIcon,
            @NonNull ImageView firstIcon, @NonNull ImageView secondIcon,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView captionText) {
        this.layoutItemRoot = rootView;
        this.iconImage = firstIcon;
        this.backgroundImage = secondIcon;
        this.contentLayout = contentLayout;
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a ConstraintLayout, or the cast fails.
     */
    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.head_icon;
            ImageView headIcon = (ImageView) rootView.findViewById(id);
            if (headIcon == null) {
                break missingId;
            }
            id = R.id.icon_image;
            ImageView firstIcon = (ImageView) rootView.findViewById(id);
            if (firstIcon == null) {
                break missingId;
            }
            id = R.id.background_image;
            ImageView secondIcon = (ImageView) rootView.findViewById(id);
            if (secondIcon == null) {
                break missingId;
            }
            id = R.id.content_layout;
            ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.caption_text;
            TextView captionText = (TextView) rootView.findViewById(id);
            if (captionText == null) {
                break missingId;
            }
            return new ImageCardBinding((ConstraintLayout) rootView, headIcon, firstIcon,
                    secondIcon, contentLayout, captionText);
        }
        // Reached only by a break, with id still set to the child that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root layout given at construction.
        return layoutItemRoot;
    }

}
