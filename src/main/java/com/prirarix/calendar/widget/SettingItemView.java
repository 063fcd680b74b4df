/*
 * A settings row that inflates its own layout in every constructor, showing a title, a color flag
 * and a delete button inside a swipe menu. bindContent fills the row from a ContentBean and keeps
 * it for getContentBean; callers attach the delete action and turn swiping on or off.
 */
package com.prirarix.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.prirarix.calendar.R;

import java.io.Serializable;

public class SettingItemView extends LinearLayout {

    public TextView titleView;
    public ImageView flagView;
    public View deleteView;
    public ContentBean contentBean;

    public Context context;
    public SwipeMenuLayout menuLayout;

    public SettingItemView(Context context) {
        super(context);
        // The context is stored before initView, which needs it for inflating.
        this.context = context;
        initView();
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_item_setting_layout, this);
        titleView = view.findViewById(R.id.item_name);
        flagView = view.findViewById(R.id.icon_flag);
        deleteView = view.findViewById(R.id.delete_item);
        menuLayout = view.findViewById(R.id.sml_view);
        // The swipe menu starts closed.
        menuLayout.quickClose();
    }

    public ContentBean getContentBean() {
        return contentBean;
    }

    public SettingItemView bindContent(ContentBean bean) {
        this.contentBean = bean;
        titleView.setText(contentBean.itemNameText);
        // An empty or null color leaves the flag transparent; any other value goes through
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
        flagView.setBackgroundColor(TextUtils.isEmpty(contentBean.color) ? 0x00000000 : Color.parseColor(contentBean.color));
        return this;
    }

    public void setDeleteItemClick(OnClickListener clickListener) {
        deleteView.setOnClickListener(clickListener);
    }

    public void setMenuLayoutEnable(boolean isEnable) {
        // Turning swipe off hides access to the delete button, since it sits in the swipe menu.
        menuLayout.setSwipeEnable(isEnable);
    }

    /**
     * Serializable so a row's content can be passed in a Bundle or Intent; index is stored but not
     * used by this view.
     */
    public static class ContentBean implements Serializable {
        public String itemNameText;
        public String color;
        public int index;

        public ContentBean(String itemNameText, String color, int index) {
            this.itemNameText = itemNameText;
            this.color = color;
            this.index = index;
        }
    }
}
