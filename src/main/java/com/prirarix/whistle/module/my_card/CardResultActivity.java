/*
 * Shows the outcome of a card operation described by a CardResultBean from the intent. The result
 * image, the heading colour and the close button background each follow the bean's isOk flag. A
 * hint names the related app; the app name is shortened so the hint fits the screen width, and the
 * hint is hidden when the screen was opened from the web. Clicks on the hint and the close button
 * go to two listener objects that receive this activity.
 */
package com.prirarix.whistle.module.my_card;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardResultBean;

import app.card.adapter.CardDetailClickListener;
import app.card.adapter.CardResultCloseClickListener;
import app.notice.util.UiUtils;
import app.text.TextHelper;

public class CardResultActivity extends IphoneTitleBarActivity {

    public CardResultBean resultBean;
    public ImageView resultImage;
    public TextView resultText;
    public TextView descriptionText;
    public TextView startAppText;
    public TextView closeText;
    public boolean fromWeb;

    public AppBean appBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_result);
        setIphoneTitle(R.string.my_school_card);
        hideTitleDivider();

        // The bean is used with no null check, so callers must put a CardResultBean under "data";
        // every later step dereferences it.
        resultBean = (CardResultBean) getIntent().getSerializableExtra("data");
        fromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        resultText = (TextView) findViewById(R.id.tv_result);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        startAppText = (TextView) findViewById(R.id.tv_start_app);
        closeText = (TextView) findViewById(R.id.tv_close);

        resultImage.setImageResource(resultBean.isOk() ? R.drawable.icon_card_result_succeed : R.drawable.icon_card_result_failed);
        resultText.setText(resultBean.getResult());
        resultText.setTextColor(getResources().getColor(resultBean.isOk() ? R.color.text_result_succeed : R.color.text_result_failed));
        descriptionText.setText(resultBean.getDescription());

        ///打开相关应用
        startAppText.setVisibility(fromWeb ? View.GONE : View.VISIBLE);
        // length collects the width the app name cannot use: the hint formatted with an empty
        // name, estimated as text size times character count, plus 16dp padding on each side.
        float length = 0;
        Point point = UiUtils.getScreenSize(this);
        float hintSize = startAppText.getTextSize();
        length += hintSize * getString(R.string.hint_start_app_see_detail, "").length();
        length += UiUtils.dpToPx(16.0F, this) * 2;
        // Each name character is counted as one text size wide. Example: screen 1080px, text size
        // 40px, 10-character empty hint (400px) and 16dp at density 3 (96px for both sides) give
        // (1080 - 496) / 40 = 14.
        int maxAppNameLength = (int) ((point.x - length) / startAppText.getTextSize());
        String app = resultBean.getAppName();
        // A name is trimmed only when it is non-null, longer than the limit, and the limit is at
        // least 2; otherwise the full name goes into the hint.
        if (app != null && app.length() > maxAppNameLength && maxAppNameLength > 1) {
            // Keeps limit minus one characters and adds three dots; with a limit of 14, a
            // 20-character name becomes 13 characters plus "...".
            app = TextHelper.concatTwoStrings(app.substring(0, maxAppNameLength - 1), "...");
        }
        startAppText.setText(getString(R.string.hint_start_app_see_detail, app));
        startAppText.setOnClickListener(new CardDetailClickListener(this));
        closeText.setOnClickListener(new CardResultCloseClickListener(this));
        closeText.setBackgroundResource(resultBean.isOk() ? R.drawable.selector_drawable_bg_default_btn : R.drawable.btn_bg_red_sel);
    }
}
