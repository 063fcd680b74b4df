/*
 * Renders the card package list resource into MyCardActivity's views. A Success hides the failure
 * placeholder, swaps in the list when a different list object arrives, and shows the list and its
 * title only when the list has items. Any other resource state shows the title together with a
 * failure card built from default images. Every path except a Success with null data ends by
 * clearing the swipe refresh indicator.
 */
package app.card.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.prirarix.baselib.http.v2.Resource;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.my_card.MyCardActivity;

import app.ui.binding.ImageCardBinding;
import app.ui.binding.LottieListBinding;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MyCardDataObserver implements Observer {
    public final MyCardActivity activity;

    public MyCardDataObserver(MyCardActivity myCardActivity) {
        this.activity = myCardActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        MyCardActivity myCardActivity = this.activity;
        Resource resource = (Resource) obj;
        int requestCode = MyCardActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(myCardActivity, "this$0");
        if (resource instanceof Resource.Success) {
            LottieListBinding binding = myCardActivity.binding;
            // Each binding access is checked again; an unset binding throws an
            // uninitialized-property exception rather than a null pointer.
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View failedRoot = binding.layoutFailed.layoutItemRoot;
            Intrinsics.checkNotNullExpressionValue(failedRoot, "binding.layoutFailed.layoutItemRoot");
            // Visibility 8 is View.GONE and 0 is View.VISIBLE throughout this class.
            failedRoot.setVisibility(8);
            List data = (List) resource.data;
            // A Success with null data returns here, before the refresh indicator is cleared at
            // the end, so the indicator keeps its current state.
            if (data == null) {
                return;
            }
            CardPackageAdapter adapter = myCardActivity.adapter;
            // This is a reference comparison: the same list object posted again skips the
            // redraw.
            if (data != adapter.getData()) {
                // a new list replaces the shown cards
                adapter.setNewInstance(data);
            }
            LottieListBinding binding2 = myCardActivity.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View recyclerView = binding2.recyclerViewCard;
            Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerViewCard");
            // Example: an empty list hides both the recycler view and the title, and the failure
            // layout was already hidden above, so no card content shows; a list of three shows
            // both.
            recyclerView.setVisibility(!data.isEmpty() ? 0 : 8);
            LottieListBinding binding3 = myCardActivity.binding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View cardTitle = binding3.txtCardTitle;
            Intrinsics.checkNotNullExpressionValue(cardTitle, "binding.txtCardTitle");
            cardTitle.setVisibility(!data.isEmpty() ? 0 : 8);
        } else {
            LottieListBinding binding = myCardActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View cardTitle = binding.txtCardTitle;
            Intrinsics.checkNotNullExpressionValue(cardTitle, "binding.txtCardTitle");
            cardTitle.setVisibility(0);
            LottieListBinding binding2 = myCardActivity.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ImageCardBinding layoutFailed = binding2.layoutFailed;
            View failedRoot = layoutFailed.layoutItemRoot;
            Intrinsics.checkNotNullExpressionValue(failedRoot, "layoutItemRoot");
            failedRoot.setVisibility(0);
            // The failure card reuses the list item layout, filled with a default icon and the
            // item background stretched with FIT_XY to fill it.
            layoutFailed.iconImage.setImageResource(R.drawable.app_def);
            layoutFailed.backgroundImage.setImageResource(R.drawable.bg_card_package_item);
            layoutFailed.backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        LottieListBinding binding = myCardActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Both branches reach this line, so a finished load of either kind stops the refresh
        // animation.
        binding.refreshLayout.setRefreshing(false);
    }
}
