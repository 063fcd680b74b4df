/*
 * Click handler for event rows. onContinuousClick opens the stored URL in the stored context
 * through WhistleUtils.openWebUrl, and the constructor sets the inherited maxTime to 1000.
 */
package app.card;

import android.content.Context;
import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;

import app.listener.ContinuousClickListener;

public class UrlClickListener extends ContinuousClickListener {
    public Context context;
    public String url;

    public UrlClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
        maxTime = 1000;
    }

    @Override
    public void onContinuousClick(View v) {
        WhistleUtils.openWebUrl(context, url);
    }
}
