package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds an image card. The head icon and caption are accepted but not kept.
 */
public final class ImageCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * headIcon comes first among the icons but is dropped, so firstIcon is the second image
     * argument.
     */
    public ImageCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView headIcon,
            @NonNull ImageView firstIcon, @NonNull ImageView secondIcon,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView captionText) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root layout given at construction.
        return rootView;
    }

}
