package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.prirarix.baselib.widget.FlowLayout;
import com.prirarix.whistle.common.entity.SelectFilterBean;

import app.notice.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectFilterLayout extends FlowLayout {

    public Context context;
    public int itemSpacing;

    public List<SelectFilterBean.FilterItemBean> filterItems;

    public SelectFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        itemSpacing = CommonUtils.dpToPx(context, 8.0F);
        filterItems = new ArrayList<>();
    }

    public interface OnFilterItemCheckChangedListener {
    }

    public void setOnFilterItemCheckChangedListener(OnFilterItemCheckChangedListener listener) {
    }
}
