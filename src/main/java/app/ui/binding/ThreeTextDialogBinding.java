/*
 * Binds a dialog body with two buttons, a divider and three texts under a ConstraintLayout, and
 * can inflate it from three_text_dialog first. inflate builds the view, attaches it to the given
 * parent if asked, and hands it to bind. bind fetches the six children and passes them to the
 * constructor, which keeps all but the divider.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirarix.whistle.R;

public final class ThreeTextDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final Button leftButton;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final Button rightButton;

    @NonNull
    public final TextView thirdText;

    /**
     * The buttons come before the divider and the texts, following bind's lookup order; the last
     * parameter is named third and is stored as thirdText.
     */
    public ThreeTextDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button leftButton,
            @NonNull Button rightButton, @NonNull View dividerView,
            @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView third) {
        this.rootView = rootView;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = third;
    }

    /**
     * Inflates three_text_dialog.xml against parent, adds it there when attachToParent is true, and binds
     * it.
     */
    @NonNull
    public static ThreeTextDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching it lets the parent build LayoutParams
        // from the root's layout_* attributes; the attach is then done by hand below.
        View root = inflater.inflate(R.layout.three_text_dialog, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws
            // NullPointerException. The view is attached before bind runs, so if bind throws, the
            // view stays in the parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a ConstraintLayout, or the cast fails.
     */
    @NonNull
    public static ThreeTextDialogBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.left_button;
            Button leftButton = (Button) rootView.findViewById(id);
            if (leftButton == null) {
                break missingId;
            }
            id = R.id.right_button;
            Button rightButton = (Button) rootView.findViewById(id);
            if (rightButton == null) {
                break missingId;
            }
            id = R.id.divider_view;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }
            id = R.id.first_text;
            TextView firstText = (TextView) rootView.findViewById(id);
            if (firstText == null) {
                break missingId;
            }
            id = R.id.second_text;
            TextView secondText = (TextView) rootView.findViewById(id);
            if (secondText == null) {
                break missingId;
            }
            id = R.id.third_text;
            TextView third = (TextView) rootView.findViewById(id);
            if (third == null) {
                break missingId;
            }
            // Reached only after all six ids resolve; the root cast comes after the child lookups.
            return new ThreeTextDialogBinding((ConstraintLayout) rootView, leftButton, rightButton,
                    dividerView, firstText, secondText, third);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ConstraintLayout bind received, which is also the view inflate may have
        // added to the parent.
        return rootView;
    }

}
