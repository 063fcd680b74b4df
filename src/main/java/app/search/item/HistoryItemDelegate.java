/*
 * Renders the search history row (itemType 4) as a flow of tappable keyword chips. The row's
 * content is a JSON array of strings, parsed with HistoryTypeToken. Each string becomes a TextView
 * with a HistoryClickListener, and the clear button gets a ClearHistoryClickListener. Both
 * listeners reach the SearchActivity through the holder.
 */
package app.search.item;

import android.app.Application;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.baselib.widget.FlowLayout;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.recycler.delegate.ViewDelegate;
import app.notice.util.AppLogger;
import app.util2.DensityUtils;
import app.recycler.ViewHolder;
import app.platform.client.module.search.entity.AppMessage;

import java.lang.reflect.Type;
import java.util.List;

public class HistoryItemDelegate implements ViewDelegate {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_history;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return ((AppMessage) item).itemType == 4;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        AppMessage itemObject = (AppMessage) item;
        FlowLayout fFlowLayout = (FlowLayout) holder.getView(R.id.recent_search_fll);
        fFlowLayout.setLimitLine(true);
        // Rows are recycled, so chips from an earlier bind are removed before the current list is
        // added; without this they would pile up.
        fFlowLayout.removeAllViews();
        Type typeToken = new HistoryTypeToken(this).getType();
        // Example: content ["a","b"] gives a two-element list, so two chips are added in that
        // order.
        List<String> list = WhistleUtils.gson.fromJson(itemObject.content, typeToken);
        AppLogger.debug("history item", "item size: " + list.size());
        for (String keyword : list) {
            // Each chip is built with the application instance as its context, not the holder's
            // activity.
            Application context = WhistleApplication.instance2;
            TextView tv = new TextView(context);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setTextColor(context.getResources().getColor(R.color.text_color_66));
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_recent_search_item));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // Margins of 8dp horizontal and 6dp vertical. dpToPx converts them for the screen
            // density.
            layoutParams.setMargins(DensityUtils.dpToPx(8, context), DensityUtils
                    .dpToPx(6, context), DensityUtils.dpToPx(8, context), DensityUtils.dpToPx(6, context));
            // Inner padding is 18dp left and right and 6dp top and bottom, also converted for
            // screen density.
            tv.setPadding(DensityUtils.dpToPx(18, context), DensityUtils
                    .dpToPx(6, context), DensityUtils.dpToPx(18, context), DensityUtils.dpToPx(6, context));
            tv.setLayoutParams(layoutParams);
            tv.setText(keyword);
            // Each listener captures its own keyword, so tapping a chip searches for exactly that
            // text.
            tv.setOnClickListener(new HistoryClickListener(this, 365, holder, keyword));
            fFlowLayout.addView(tv);
        }

        holder.setOnClickListener(R.id.btn_clear_history, new ClearHistoryClickListener(this, 365, holder));
    }
}
