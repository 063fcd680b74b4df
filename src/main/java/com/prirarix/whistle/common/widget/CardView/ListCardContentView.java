/*
 * Provides the collapsible list behind several card types: subclasses turn one data item into a
 * row view, and this class stacks the rows vertically. getExpandContentView must run first; it
 * creates container and fills it until cardStyle / 2 rows are shown, marking the card expandable
 * when more data remains. expand then appends further rows up to cardStyle in total and records
 * them in addedViews. collapse removes just those recorded rows.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ListCardContentView<T>
    extends ExpandableCardContentView<T> {

    /**
     * 布局容器
     */
    public LinearLayout container;

    /**
     * 展开时添加的布局
     */
    public List<View> addedViews = new ArrayList<>();

    /**
     * 分割线
     */
    public boolean needDivider = true;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ListCardContentView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void expand() {
        // Starts at the data index equal to the number of rows already shown; with cardStyle 4 and
        // two collapsed rows, it creates rows from index 2 until the container holds four.
        for (int i = getExpStartIndex(); i < dataList.size(); i++) {
            View itemView = dataList.get(i) == null ? null : createItemView(dataList.get(i));
            if (null != itemView) {
                container.addView(itemView);
                addedViews.add(itemView);
                if (container.getChildCount() >= cardStyle) {
                    break;
                }
            }
        }
    }

    @Override
    public void collapse() {
        for (View vi : addedViews) {
            container.removeView(vi);
        }
        addedViews.clear();
    }

    /**
     * 展开数量限制
     */
    public void limitExpandCount() {
        // Integer division, so cardStyle 4 allows 2 collapsed rows and an odd value such as 7
        // allows 3.
        setExpLimitCount(cardStyle / 2);
    }

    /**
     * 展开的起始点
     *
     * @return 起始点
     */
    public int getExpStartIndex() {
        return container.getChildCount();
    }

    @NonNull
    @Override
    public View getExpandContentView() {
        // The limit must be set before the loop, which compares the child count against it.
        limitExpandCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(context2);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.VERTICAL);
        if (needDivider) {
            // Dividers are drawn only between rows, not above the first or below the last.
            container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            container.setDividerDrawable(context2.getResources().getDrawable(R.drawable.divider_hor_between_same));
        }
        if (dataList != null && dataList.size() > 0) {
            for (T data : dataList) {
                if (data == null) {
                    continue;
                }
                // The card becomes expandable only when another non-null item appears after the
                // limit is reached; with exactly cardStyle / 2 usable items the loop ends without
                // enabling expansion.
                if (container.getChildCount() == getExpLimitCount()) {
                    setExpandable(true);
                    /*
                     * 需要使用动画
                     */
                    LayoutTransition collapseTransition = new LayoutTransition();
                    container.setLayoutTransition(collapseTransition);
                    break;
                }
                View itemView = createItemView(data);
                // A null view, such as a row a subclass rejects, is skipped without counting
                // toward the limit.
                if (null == itemView) {
                    continue;
                } else {
                    container.addView(itemView);
                }
            }
        }
        return container;
    }

    /**
     * 创建数据View
     *
     * @param data 数据
     *
     * @return 选项
     */
    public abstract View createItemView(T data);

    /**
     * 需要分割线
     *
     * @param needDivider 需要标记
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 参数
     */
    public ListCardContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
