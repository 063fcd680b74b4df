/*
 * Fragment that shows one user-guide page, with an optional bitmap placed in the tip image view.
 */
package app.welcome.startup;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prirarix.whistle.R;

public class UserGuideFragment extends Fragment {
    public View view = null;
    public Bitmap bitmap = null;

    public UserGuideFragment() {
    }

    /**
     * When the system recreates the fragment it uses the no-argument constructor, so bitmap is
     * null then and the layout's own tip image stays.
     */
    public UserGuideFragment(Bitmap bitmap_) {
        this.bitmap = bitmap_;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout parameters from XML are not applied
        // against the container.
        view = inflater.inflate(R.layout.user_guide_item_normal, null);


        // With no bitmap, the layout is returned unchanged.
        if (bitmap != null) {
            ImageView tip = (ImageView) view.findViewById(R.id.tip_iv);
            tip.setImageBitmap(bitmap);
        }

        return view;
    }
}
