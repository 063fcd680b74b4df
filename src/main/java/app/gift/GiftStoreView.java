/*
 * Display states the gift store presenter drives: loading, empty, gifts with or without more
 * pages, errors, and the score.
 */
package app.gift;

import com.prirarix.whistle.common.entity.GiftList;

import java.util.List;

import app.page.MvpView;

public interface GiftStoreView extends MvpView {

    void showEmptyList();

    void showNoMore();

    void showGifts(List<GiftList.GiftBean> gifts);

    void showLoadingState();

    /**
     * Receives the score as a string; GiftScoreCallback passes "0" when loading the score fails.
     */
    void showScore(String score);

    void showLoadError(int status);

    void showLoadMore();

    void showNetworkError();
}
