/*
 * Retry handler for the gift store loading view. When the network is available it repeats the
 * start sequence of GiftStorePresenter.
 */
package app.gift;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.gift.GiftStoreActivity;

import app.api.ApiClient;

public class GiftStoreLoadingListener implements WhistleLoadingView.ManageListener {
    public final GiftStoreActivity activity;

    public GiftStoreLoadingListener(GiftStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View v) {
        // 确保当前有网络
        if (!WhistleUtils.checkNetworkAndToast(activity, true)) return;

        // 重新加载礼物和计分部分
        GiftStorePresenter<?> presenter = (GiftStorePresenter<?>) activity.mPresenter;
        // Same order as GiftStorePresenter.start: loading state, first page from offset 0, then
        // the score request.
        presenter.view.showLoadingState();
        presenter.loadGifts(0);

        // 获取用户积分信息
        ApiClient.getInstance().getScore(new GiftScoreCallback(presenter));
    }

    /**
     * Tapping the empty state does nothing.
     */
    @Override
    public void onEmptyClick(View v) {
    }
}
