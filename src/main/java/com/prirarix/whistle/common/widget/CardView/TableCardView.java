/*
 * Renders table rows of up to four text cells whose spans share a 12-unit grid. initTable, run by
 * both constructors, sets cardStyle to 14, so seven rows show collapsed and up to fourteen
 * expanded, and it turns dividers off. createItemView validates the cells' spans and returns null
 * for rows the base class should skip. It then lays out one weighted, single-line cell per entry.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.TableCardRowBean;

import app.notice.util.UiUtils;

import java.util.List;

public class TableCardView
    extends ListCardContentView<TableCardRowBean> {

    /**
     * 构造函数
     *
     * @param context 参数
     */
    public TableCardView(@NonNull Context context) {
        super(context);
        initTable();
    }

    /**
     * 初始化
     */
    public final void initTable() {
        cardStyle = 14;
        getResources().getDimensionPixelSize(R.dimen.card_table_height_def);
        getResources().getDimensionPixelSize(R.dimen.card_table_height_exp);
        super.setNeedDivider(false);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 参数
     */
    public TableCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTable();
    }

    @Override
    public View createItemView(TableCardRowBean row) {
        List<TableCardRowBean.TableCellBean> data = row.getData();
        // Rows with no cells or with more than four are rejected.
        if (data == null || data.size() == 0 || data.size() > 4) {
            return null;
        }
        int totalSpan = 0;
        for (TableCardRowBean.TableCellBean tc : data) {
            totalSpan += tc.getSpan();
        }
        // All spans zero means an even split: 12 / size gives 12, 6, 4 or 3 for one to four cells,
        // each summing back to exactly 12.
        if (totalSpan == 0) {
            for (TableCardRowBean.TableCellBean tc : data) {
                tc.setSpan(12 / data.size());
            }
            totalSpan = 12;
        }
        // Any other total, such as 6 + 0 from a partly specified row, rejects the row.
        if (totalSpan != 12) {
            return null;
        }
        int layoutHeight = (int) (context2.getResources().getDimension(R.dimen.card_table_row_height) * scale + 0.5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            layoutHeight);
        LinearLayout item = new LinearLayout(context2);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setLayoutParams(lp);
        // With zero widths and a weight sum of 12, each cell's width is span / 12 of the row, so a
        // span of 3 takes a quarter.
        item.setWeightSum(12F);
        for (TableCardRowBean.TableCellBean tc : data) {
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = tc.getSpan();
            TextView cell = new TextView(context2);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F * scale);
            cell.setText(tc.getText());
            cell.setSingleLine();
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setLayoutParams(lp);
            try {
                cell.setTextColor(UiUtils.parseHexColor(tc.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.addView(cell);
        }
        return item;
    }
}
