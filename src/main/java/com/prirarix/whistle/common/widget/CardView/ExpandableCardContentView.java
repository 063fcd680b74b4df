/*
 * Adds an expand/collapse state on top of BaseCardContentView. Subclasses supply the data view
 * through getExpandContentView and override the empty expand and collapse hooks.
 * showEmptyViewIfNeeded inserts that view, padded by the scaled content padding, before the base
 * placeholder check. setExpand stores the state and drives the hooks only when expandable is set.
 * Clicks on a view with the tv_card_expand id toggle the state and notify expandClickListener.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;

public abstract class ExpandableCardContentView<T> extends BaseCardContentView<T> implements View.OnClickListener{

    public Context context2;
    public boolean expandable;
    public boolean expanded;
    public OnExpandClickListener expandClickListener;

    @NonNull
    public abstract View getExpandContentView();

    @Override
    public void showEmptyViewIfNeeded() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View dataView = getExpandContentView();
        int padding = getContentPadding();
        dataView.setPadding(padding, 0, padding, 0);
        dataView.setLayoutParams(lp);
        dataContainer.addView(dataView);
        super.showEmptyViewIfNeeded();
        if (!expandable) {
            return;
        }
        ExpandableCardContentView.this.setOrientation(VERTICAL);

    }

    /**
     * Empty defaults; setExpand calls them, and subclasses override them.
     */
    public void expand() {}

    public void collapse() {}

    public ExpandableCardContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context2 = context;
    }

    public ExpandableCardContentView(@NonNull Context context) {
        super(context);
        this.context2 = context;
    }

    /**
     * The dimension is scaled and rounded half up, e.g. 16px at scale 1.5 gives 24.
     */
    public int getContentPadding() {
        return (int) (context2.getResources().getDimension(R.dimen.card_common_content_padding_left) * scale + 0.5);
    }

    private TextView getExpandView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int expandPadding = (int) (context2.getResources().getDimension(R.dimen.card_expand_padding_bottom) * scale + 0.5);

        TextView expand = new TextView(context2);
        expand.setPadding(0, 0, 0, expandPadding);
        expand.setId(R.id.tv_card_expand);
        expand.setGravity(Gravity.CENTER);
        expand.setTextColor(Color.parseColor("#426e57"));
        expand.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f * scale);
        expand.setLayoutParams(lp);
        expand.setText("+展开");
        expand.setOnClickListener(this);
        return expand;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_card_expand:
                expanded = !expanded;
                if (expandClickListener != null) {
                    expandClickListener.onExpandClick();
                }
                break;
        }
    }

    /**
     * The state is kept even when not expandable, so turning expandable on later starts from it.
     */
    public void setExpand(boolean expand) {
        this.expanded = expand;
        if (!expandable) {
            return;
        }
        if (expanded) {
            expand();
        } else {
            collapse();
        }
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setExpandClickListener(OnExpandClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    public interface OnExpandClickListener{
        void onExpandClick();
    }
}
