package app.ui.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one media item layout. Fields are final and set only by the constructor.
 */
public final class MediaItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout controlsLayout;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final SurfaceView surfaceView;

    /**
     * The title text is accepted but not kept, so no field exposes it afterwards.
     */
    public MediaItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout controlsLayout,
            @NonNull SurfaceView surfaceView, @NonNull ImageView coverImage, @NonNull TextView durationText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.controlsLayout = controlsLayout;
        this.surfaceView = surfaceView;
        this.coverImage = coverImage;
        this.durationText = durationText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same root layout that was passed to the constructor.
        return rootView;
    }

}
