package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;

import app.listener.ContinuousClickListener;
import app.notice.util.CardPopupUtils;
import app.notice.util.CommonUtils;

/**
 * Opens a card preview for one search result after hiding the soft keyboard; the interval is
 * passed to ContinuousClickListener.
 */
public class CardItemClickListener extends ContinuousClickListener {
    public final CardSearchFragment owner;

    public final AppBean bean;

    public CardItemClickListener(CardSearchFragment owner, int interval, AppBean bean) {
        super(interval);
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onContinuousClick(View v) {
        CommonUtils.hideSoftKeyboard(owner.activity);
        // Needs manageActivity and its manageFragment to be ready, since the preview adds the card
        // at their next sort.
        CardPopupUtils.showCardPreview(owner.activity, bean, owner.manageActivity.manageFragment.nextSort);
    }
}
