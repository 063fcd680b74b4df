package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Holds the views of a list screen with a refresh wrapper, an animation and an empty state. The
 * empty state is a nested binding, not a view.
 */
public final class LottieListBinding implements ViewBinding {
    @NonNull
    public final SwipeRefreshLayout rootView;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final IconicsTextView iconTextView;

    @NonNull
    public final TextView fifthLabel;

    @NonNull
    public final ImageCardBinding emptyView;

    @NonNull
    public final TextView thirdLabel;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView fourthLabel;

    @NonNull
    public final ImageView backgroundIcon;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final SwipeRefreshLayout secondRefreshLayout;

    /**
     * The card view, subtitle text and footer view are accepted but not stored. The emptyLayout,
     * animation and fourth parameters map to emptyView, animationView and fourthLabel.
     */
    public LottieListBinding(@NonNull SwipeRefreshLayout rootView, @NonNull CardView cardView,
            @NonNull ImageView backgroundIcon, @NonNull IconicsTextView iconTextView,
            @NonNull ImageView emptyIcon, @NonNull ImageCardBinding emptyLayout,
            @NonNull LottieAnimationView animation, @NonNull RecyclerView recyclerView,
            @NonNull LinearLayout bottomBar, @NonNull SwipeRefreshLayout secondRefreshLayout,
            @NonNull TextView subtitleText, @NonNull TextView firstLabel,
            @NonNull TextView secondLabel, @NonNull TextView thirdLabel, @NonNull TextView fourth,
            @NonNull TextView fifthLabel, @NonNull ImageView arrowIcon, @NonNull View footerView) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.iconTextView = iconTextView;
        this.fifthLabel = fifthLabel;
        this.emptyView = emptyLayout;
        this.thirdLabel = thirdLabel;
        this.emptyIcon = emptyIcon;
        this.animationView = animation;
        this.recyclerView = recyclerView;
        this.arrowIcon = arrowIcon;
        this.firstLabel = firstLabel;
        this.fourthLabel = fourth;
        this.backgroundIcon = backgroundIcon;
        this.secondLabel = secondLabel;
        // The second refresh layout is a separate field from rootView, even though both have the
        // same type.
        this.secondRefreshLayout = secondRefreshLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the outer refresh layout passed as rootView.
        return rootView;
    }

}
