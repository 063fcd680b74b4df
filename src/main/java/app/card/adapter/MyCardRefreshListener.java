/*
 * Swipe-to-refresh listener for MyCardActivity that reloads both the card package list and the QR
 * data through the activity's view model.
 */
package app.card.adapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.module.my_card.MyCardActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MyCardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MyCardActivity activity;

    public MyCardRefreshListener(MyCardActivity myCardActivity) {
        this.activity = myCardActivity;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        MyCardActivity myCardActivity = this.activity;
        int requestCode = MyCardActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(myCardActivity, "this$0");
        // Neither call clears the refresh indicator; MyCardDataObserver calls setRefreshing(false)
        // when it receives a resource.
        myCardActivity.getViewModel().getCardPackageList();
        myCardActivity.getViewModel().getQrDataAndStartCheckResult();
    }
}
