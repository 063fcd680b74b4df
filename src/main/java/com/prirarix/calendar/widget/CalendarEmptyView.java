package com.prirarix.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.prirarix.calendar.R;

import app.widget.EmptyStateView;

/**
 * Vertical, centered layout with the app background that inflates the empty-calendar layout and
 * exposes its button, which is found once in the three-argument constructor that the two-argument
 * one delegates to. Of the EmptyStateView methods, only setEmptyClickListener has an effect,
 * attaching the listener to that button; setting text, visibility, description, image or wording
 * does nothing, so whatever the inflated layout shows stays fixed.
 */
public class CalendarEmptyView extends LinearLayout implements EmptyStateView {
    public View emptyButton;

    public CalendarEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.color.app_background_color);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.calendar_loading_view_empty, this);
        emptyButton = findViewById(R.id.btn_empty_calendar_list);
    }

    @Override
    public void setEmptyBtnText(int stringId) {

    }

    public void setEmptyBtnText(String text) {

    }

    @Override
    public void setEmptyBtnVisible(boolean visible) {

    }

    @Override
    public void setEmptyClickListener(OnClickListener clickListener) {
        emptyButton.setOnClickListener(clickListener);
    }

    @Override
    public void setEmptyDes(String des) {

    }

    @Override
    public void setEmptyImage(int stringId) {

    }

    @Override
    public void setEmptyWording(int stringId) {

    }

    @Override
    public void setEmptyWording(String text) {

    }
}
