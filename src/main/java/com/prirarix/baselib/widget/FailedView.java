/*
 * A load-failure panel that inflates an image, a message and a button into itself and exposes
 * plain setters for each.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.prirarix.baselib.R;

public class FailedView extends RelativeLayout {

    public ImageView failedImage;

    public TextView failedText;

    public TextView failedBtn;

    public FailedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this as the root; the lookups below depend on it.
        LayoutInflater.from(context).inflate(R.layout.loading_view_failed, this);
        failedImage = findViewById(R.id.failed_iv);
        failedText = findViewById(R.id.failed_tv);
        failedBtn = findViewById(R.id.failed_btn);
    }

    public void setBtnText(String text) {
        // Unlike EmptyView, this does not change visibility; call setBtnVisible to show the
        // button.
        failedBtn.setText(text);
    }

    public void setBtnVisible(boolean flag) {
        failedBtn.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setFailedClickListener(View.OnClickListener listener) {
        failedBtn.setOnClickListener(listener);
    }

    public void setFailedImage(@DrawableRes int resId) {
        failedImage.setImageResource(resId);
    }

    /**
     * Sets the message label only; this layout itself has no text.
     */
    public void setText(String text) {
        failedText.setText(text);
    }

}
