/*
 * Opens the business systems list screen from the business card and passes the card's visible
 * title, so that screen shows the same name.
 */
package app.card;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.widget.CardView.BusinessCardView;
import com.prirarix.whistle.module.appcenter.view.MyBusinessActivity;

import app.listener.ContinuousClickListener;

/**
 * The business card's title opens the full list of business systems under the card's name.
 */
public class BusinessClickListener extends ContinuousClickListener {
    public final BusinessCardView cardView;

    public BusinessClickListener(BusinessCardView cardView, int delay) {
        super(delay);
        this.cardView = cardView;
    }

    @Override
    public void onContinuousClick(View v) {
        Intent intent = new Intent(cardView.context, MyBusinessActivity.class);
        // The title is read from the name view when the tap happens, so the text the card shows at
        // that moment is what gets passed.
        intent.putExtra("title_name", cardView.nameView.getText().toString());
        cardView.context.startActivity(intent);
    }
}
