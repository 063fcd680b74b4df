/*
 * Binds a pull-to-refresh screen whose root is a SwipeRefreshLayout. Beneath it are a card view,
 * image views, an icon text view, a Lottie animation view, a RecyclerView, a bottom LinearLayout,
 * several labels and a nested image card layout. bind fetches seventeen children in a fixed order
 * and wraps the view under R.id.layout_failed in an ImageCardBinding as soon as it is found. The
 * constructor keeps fourteen children besides the root and drops the card view, the subtitle text
 * and the footer view. The stored fields are named after their ids, but the parameter names
 * differ, so the pairing relies on position.
 */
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
import com.prirarix.whistle.R;

public final class LottieListBinding implements ViewBinding {
    @NonNull
    public final SwipeRefreshLayout rootView;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final IconicsTextView vActMyCardQrcodeRefresh;

    @NonNull
    public final TextView fifthLabel;

    /**
     * Binding over the view found under R.id.layout_failed. That view must be a ConstraintLayout
     * with head_icon, icon_image, background_image, content_layout and caption_text children.
     */
    @NonNull
    public final ImageCardBinding layoutFailed;

    @NonNull
    public final TextView thirdLabel;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final LottieAnimationView qrLoadingView;

    @NonNull
    public final RecyclerView recyclerViewCard;

    @NonNull
    public final ImageView arrowIcon;

    /**
     * The text under R.id.txt_card_title, passed in as firstLabel; secondLabel through fifthLabel
     * follow it in lookup order.
     */
    @NonNull
    public final TextView txtCardTitle;

    @NonNull
    public final TextView fourthLabel;

    /**
     * The ImageView found under R.id.qr_code_image, which the constructor receives as
     * backgroundIcon.
     */
    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final TextView secondLabel;

    /**
     * The child found under R.id.refresh_layout. findViewById checks the root first, so if the
     * root itself has this id, refreshLayout and rootView are the same object.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * The card view, subtitle text and footer view are accepted but not stored. The emptyLayout,
     * animation and fourth parameters map to layoutFailed, qrLoadingView and fourthLabel.
     */
    public LottieListBinding(@NonNull SwipeRefreshLayout rootView, @NonNull CardView cardView,
            @NonNull ImageView backgroundIcon, @NonNull IconicsTextView iconTextView,
            @NonNull ImageView emptyIcon, @NonNull ImageCardBinding emptyLayout,
            @NonNull LottieAnimationView animation, @NonNull RecyclerView recyclerView,
            @NonNull LinearLayout bottomBar, @NonNull SwipeRefreshLayout secondRefreshLayout,
            @NonNull TextView subtitleText, @NonNull TextView firstLabel,
            @NonNull TextView secondLabel, @NonNull TextView thirdLabel, @NonNull TextView fourth,
            @NonNull TextView fifthLabel, @NonNull ImageView arrowIcon, @NonNull View footerView) {
        // rootView is the view passed to bind; every other field comes from a lookup beneath it.
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.vActMyCardQrcodeRefresh = iconTextView;
        this.fifthLabel = fifthLabel;
        this.layoutFailed = emptyLayout;
        this.thirdLabel = thirdLabel;
        this.emptyIcon = emptyIcon;
        this.qrLoadingView = animation;
        this.recyclerViewCard = recyclerView;
        this.arrowIcon = arrowIcon;
        this.txtCardTitle = firstLabel;
        this.fourthLabel = fourth;
        // backgroundIcon is the R.id.qr_code_image view, which is why it lands in qrCodeImage.
        this.qrCodeImage = backgroundIcon;
        this.secondLabel = secondLabel;
        // The second refresh layout is a separate field (refreshLayout) from rootView, even though
        // both have the same type.
        this.refreshLayout = secondRefreshLayout;
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a SwipeRefreshLayout, or the cast fails.
     */
    @NonNull
    public static LottieListBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.card_view;
            CardView cardView = (CardView) rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }
            id = R.id.qr_code_image;
            ImageView backgroundIcon = (ImageView) rootView.findViewById(id);
            if (backgroundIcon == null) {
                break missingId;
            }
            id = R.id.v_act_my_card_qrcode_refresh;
            // An IconicsTextView is required here; a plain TextView under this id fails the cast
            // with ClassCastException.
            IconicsTextView iconTextView = (IconicsTextView) rootView.findViewById(id);
            if (iconTextView == null) {
                break missingId;
            }
            id = R.id.empty_icon;
            ImageView emptyIcon = (ImageView) rootView.findViewById(id);
            if (emptyIcon == null) {
                break missingId;
            }
            id = R.id.layout_failed;
            View emptyLayoutView = rootView.findViewById(id);
            if (emptyLayoutView == null) {
                break missingId;
            }
            // The failure layout is bound before qr_loading_view is checked. If it lacks
            // head_icon, the exception message contains ":id/head_icon". If its root is not a
            // ConstraintLayout, ImageCardBinding.bind throws ClassCastException.
            ImageCardBinding emptyLayout = ImageCardBinding.bind(emptyLayoutView);
            id = R.id.qr_loading_view;
            LottieAnimationView animation = (LottieAnimationView) rootView.findViewById(id);
            if (animation == null) {
                break missingId;
            }
            id = R.id.recycler_view_card;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.bottom_bar;
            LinearLayout bottomBar = (LinearLayout) rootView.findViewById(id);
            if (bottomBar == null) {
                break missingId;
            }
            id = R.id.refresh_layout;
            SwipeRefreshLayout secondRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
            if (secondRefreshLayout == null) {
                break missingId;
            }
            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.txt_card_title;
            TextView firstLabel = (TextView) rootView.findViewById(id);
            if (firstLabel == null) {
                break missingId;
            }
            id = R.id.second_label;
            TextView secondLabel = (TextView) rootView.findViewById(id);
            if (secondLabel == null) {
                break missingId;
            }
            id = R.id.third_label;
            TextView thirdLabel = (TextView) rootView.findViewById(id);
            if (thirdLabel == null) {
                break missingId;
            }
            id = R.id.fourth_label;
            TextView fourth = (TextView) rootView.findViewById(id);
            if (fourth == null) {
                break missingId;
            }
            id = R.id.fifth_label;
            TextView fifthLabel = (TextView) rootView.findViewById(id);
            if (fifthLabel == null) {
                break missingId;
            }
            id = R.id.arrow_icon;
            ImageView arrowIcon = (ImageView) rootView.findViewById(id);
            if (arrowIcon == null) {
                break missingId;
            }
            id = R.id.footer_view;
            View footerView = rootView.findViewById(id);
            if (footerView == null) {
                break missingId;
            }
            // Eighteen arguments: the root, then the seventeen children in lookup order, with the
            // ImageCardBinding in place of the raw layout_failed view.
            return new LottieListBinding((SwipeRefreshLayout) rootView, cardView, backgroundIcon,
                    iconTextView, emptyIcon, emptyLayout, animation, recyclerView, bottomBar,
                    secondRefreshLayout, subtitleText, firstLabel, secondLabel, thirdLabel, fourth,
                    fifthLabel, arrowIcon, footerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the SwipeRefreshLayout bind received.
        return rootView;
    }

}
