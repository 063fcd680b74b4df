/*
 * View binding of the user guide popup: bind looks up the know button under a given root and wraps
 * both views.
 */
package app.core.client.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

/**
 * Holds the "my app" guide popup and its "know" button.
 */
public final class UserGuideBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView knowButton;

    public UserGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView knowButton) {
        this.rootView = rootView;
        this.knowButton = knowButton;
    }

    @NonNull
    public static UserGuideBinding bind(@NonNull View rootView) {
        // Found by id under rootView; a layout without know_button fails at once with a
        // NullPointerException naming the id.
        TextView knowButton = (TextView) rootView.findViewById(R.id.know_button);
        if (knowButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.know_button)));
        }
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new UserGuideBinding((LinearLayout) rootView, knowButton);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
