/*
 * Shows data card rows, each a title and a colored value, inflated one per item by createItemView
 * for the base list card. Dividers are turned off and content padding is zero.
 */
package app.card;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.DataCardItemBean;
import com.prirarix.whistle.common.widget.CardView.ListCardContentView;

import app.notice.util.UiUtils;

public class DataCardView extends ListCardContentView {

    public DataCardView(@NonNull Context context) {
        super(context);
        cardStyle = 6;
        getResources().getDimensionPixelSize(R.dimen.card_data_height_def);
        getResources().getDimensionPixelSize(R.dimen.card_data_height_exp);
        setNeedDivider(false);
    }

    @Override
    public View createItemView(Object o) {
        DataCardItemBean item = (DataCardItemBean) o;
        int resource = R.layout.item_card_data_new;
        View view = LayoutInflater.from(context2).inflate(resource, null);

        TextView label = view.findViewById(R.id.tv_card_data_title);
        TextView data = view.findViewById(R.id.tv_card_data);
        // At a scale other than 1, row height is multiplied and rounded half up; 48 px at 1.25
        // gives 60.5, then 60. Both text sizes are scaled from their pixel values.
        if (scale != 1.0f) {
            View layout = view.findViewById(R.id.ll_card_data_item);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.height = (int) (params.height * scale + 0.5);
            layout.requestLayout();

            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, label.getTextSize() * scale);
            data.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getTextSize() * scale);
        }
        // A null item leaves the inflated texts as they are.
        if (item != null) {
            label.setText(item.getTitle());
            data.setText(item.getValue());
            // If color parsing throws, the exception is caught and the value keeps the layout's
            // text color.
            try {
                data.setTextColor(UiUtils.parseHexColor(item.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public int getContentPadding() {
        return 0;
    }

}
