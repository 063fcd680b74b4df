/*
 * Handles clicks on rows of a BaseQuickAdapter list, and the type fixed at construction picks the
 * behaviour. For type 0 it reads the holder's adapter position, subtracts one when the adapter's
 * i() returns true, fetches that card from a CardPackageAdapter, and opens InnerBrowser through
 * the activity held in the adapter's h field. Type 1 only reads the position and calls i().
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prirarix.whistle.common.entity.CardPackageBean;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.card.adapter.ActivityRefHolder;
import app.card.adapter.CardPackageAdapter;

public final class CardClickListener implements View.OnClickListener {
    // 0 = item click, 1 = second click variant that only checks the header state
    public final int type;
    /**
     * Both fields are typed Object and cast on every click, so a wrong type fails with
     * ClassCastException only when the row is clicked.
     */
    public final Object adapter;
    public final Object holder;

    public CardClickListener(int type, Object adapter, Object holder) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                int position = ((com.chad.library.adapter.base.viewholder.BaseViewHolder) holder).getAdapterPosition();
                // RecyclerView reports -1 when the holder has no adapter position, and such clicks
                // are ignored.
                if (position != -1) {
                    // subtract the header row, if the adapter has one
                    int realPos = position - (((com.chad.library.adapter.base.BaseQuickAdapter) adapter).i() ? 1 : 0);

                    ActivityRefHolder activityRefHolder = ((BaseQuickAdapter) adapter).h;

                    // With no holder in h the click does nothing.
                    if (activityRefHolder != null) {
                        FragmentActivity activity = activityRefHolder.activity;
                        BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;
                        if (quickAdapter instanceof CardPackageAdapter) {
                            // With position 3 and i() true, realPos is 2, so the third card in the
                            // list is opened.
                            CardPackageBean bean = ((CardPackageAdapter) quickAdapter).cards.get(realPos);
                            String cardUrl = bean.getCardUrl();
                            String appId = bean.getAppId();
                            Intent intent = new Intent(activity, InnerBrowser.class);
                            intent.putExtra("url", cardUrl);
                            intent.putExtra("card_id", appId);
                            intent.putExtra("isMyCard", true);
                            // The result returns to this activity's onActivityResult under request
                            // code 256.
                            activity.startActivityForResult(intent, 256);
                        }
                    }
                }
                break;
            }
            case 1: {
                int position = ((com.chad.library.adapter.base.viewholder.BaseViewHolder) holder).getAdapterPosition();
                if (position != -1) {
                    ((com.chad.library.adapter.base.BaseQuickAdapter) adapter).i();
                }
                break;
            }
            default:
                throw null;
        }
    }
}
