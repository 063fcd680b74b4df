/*
 * Receives expand changes from the business content view, records them on the card's business bean
 * and then refreshes the card's expand label.
 */
package app.card;

import com.prirarix.whistle.common.widget.CardView.BaseCardContentView;
import com.prirarix.whistle.common.widget.CardView.BusinessCardView;

/**
 * Keeps the business card's expand state and its show more / show less label in step with its
 * content.
 */
public class BusinessExpandListener implements BaseCardContentView.OnExpandListener {
    public final BusinessCardView cardView;

    public BusinessExpandListener(BusinessCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onExpandChanged(boolean expanded) {
        // The state is stored before the refresh so that updateExpandView reads the new value.
        cardView.business.setExpand(expanded);
        cardView.updateExpandView();
    }
}
