/*
 * Builds each row of the card list from an AppCardItemBean. It inflates the row layout, scales the
 * name text by the view's scale, loads the icon through ImageLoader2 and, when the item has a URL,
 * attaches a UrlClickListener for it to the whole row. A null item still yields a row, only empty.
 */
package app.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppCardItemBean;
import com.prirarix.whistle.common.widget.CardView.ListCardContentView;

import app.image.ImageLoader2;

/**
 * Body of an app collection card (template 7): one row per app with its icon and name; a row with
 * a link opens it.
 */
public class AppCardContentView extends ListCardContentView<AppCardItemBean> {

    public AppCardContentView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createItemView(AppCardItemBean item) {
        View view = LayoutInflater.from(context2).inflate(R.layout.item_card_app, null);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_card_app_icon);
        TextView name = (TextView) view.findViewById(R.id.tv_card_app_name);
        if (scale != 1.0f) {
            // getTextSize is in pixels, hence COMPLEX_UNIT_PX; for example, a 14 px name with
            // scale 1.2 becomes 16.8 px.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, name.getTextSize() * scale);
        }
        if (item != null) {
            name.setText(item.getName());
            ImageLoader2.loadDefault(context2, item.getIcon(), icon);
            if (!TextUtils.isEmpty(item.getUrl())) {
                view.setOnClickListener(new UrlClickListener(context2, item.getUrl()));
            }
        }
        return view;
    }
}
