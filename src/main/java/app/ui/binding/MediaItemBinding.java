package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

/**
 * Holds the views of one media item layout. Fields are final and set only by the constructor.
 */
public final class MediaItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;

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
        this.rootLayout = rootView;
        this.controlsLayout = controlsLayout;
        this.surfaceView = surfaceView;
        this.coverImage = coverImage;
        this.durationText = durationText;
    }

    /**
     * Inflates media_item.xml without a parent and binds it.
     */
    @NonNull
    public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.media_item, null, false));
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a RelativeLayout, or the cast fails.
     */
    @NonNull
    public static MediaItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.controls_layout;
            RelativeLayout controlsLayout = (RelativeLayout) rootView.findViewById(id);
            if (controlsLayout == null) {
                break missingId;
            }
            id = R.id.surface_view;
            SurfaceView surfaceView = (SurfaceView) rootView.findViewById(id);
            if (surfaceView == null) {
                break missingId;
            }
            id = R.id.cover_image;
            ImageView coverImage = (ImageView) rootView.findViewById(id);
            if (coverImage == null) {
                break missingId;
            }
            id = R.id.duration_text;
            TextView durationText = (TextView) rootView.findViewById(id);
            if (durationText == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            return new MediaItemBinding((RelativeLayout) rootView, controlsLayout, surfaceView,
                    coverImage, durationText, titleText);
        }
        // Reached only by a break, with id still set to the child that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The scan line image under the name the scan screen uses; the field stays coverImage for the
     * Java callers.
     */
    @NonNull
    public ImageView getImageScanLine() {
        return coverImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same root layout that was passed to the constructor.
        return rootLayout;
    }

}
