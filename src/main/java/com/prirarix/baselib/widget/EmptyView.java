/*
 * An empty-state panel for the EmptyStateView interface. It inflates an image, a main message, a
 * second message and a button into itself. Each setter shows or hides its view according to what
 * it is given, and the resource-id overloads resolve the string and delegate to the String
 * versions.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.prirarix.baselib.R;

import app.widget.EmptyStateView;

public class EmptyView extends RelativeLayout implements EmptyStateView {

    public ImageView emptyImage;

    public TextView emptyText;

    public TextView emptyBtn;
    public TextView secondEmptyText;

    public Context context;

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated with this as the root, so the children attach directly to this layout before
        // the lookups below.
        LayoutInflater.from(context).inflate(R.layout.loading_view_empty, this);
        emptyImage = findViewById(R.id.empty_iv);
        emptyText = findViewById(R.id.empty_tv);
        secondEmptyText = findViewById(R.id.second_empty_tv);
        emptyBtn = findViewById(R.id.empty_btn);
    }

    @Override
    public void setEmptyBtnText(@StringRes int id) {
        setEmptyBtnText(context.getResources().getString(id));
    }

    public void setEmptyBtnText(String text) {
        // Setting button text always makes the button visible; use setEmptyBtnVisible(false) to
        // hide it again.
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText(text);
    }

    @Override
    public void setEmptyBtnVisible(boolean flag) {
        emptyBtn.setVisibility(flag ? VISIBLE : GONE);
    }

    @Override
    public void setEmptyClickListener(OnClickListener listener) {
        emptyBtn.setOnClickListener(listener);
    }

    @Override
    public void setEmptyDes(String text) {
        // Null or empty text hides the second line, so no blank gap is left.
        if (TextUtils.isEmpty(text)) {
            secondEmptyText.setVisibility(View.GONE);
        } else {
            secondEmptyText.setVisibility(View.VISIBLE);
            secondEmptyText.setText(text);
        }
    }

    @Override
    public void setEmptyImage(@DrawableRes int resId) {
        emptyImage.setImageResource(resId);
    }

    @Override
    public void setEmptyWording(@StringRes int id) {
        // Resolves the string so one String overload handles the visibility rule.
        setEmptyWording(context.getResources().getString(id));
    }

    @Override
    public void setEmptyWording(String text) {
        // Null or empty text hides the main message rather than showing an empty label.
        if (TextUtils.isEmpty(text)) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(text);
        }
    }

}
