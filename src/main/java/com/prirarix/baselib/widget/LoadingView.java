/*
 * A RelativeLayout that inflates the loading_view_loading layout into itself and keeps its text
 * label, which setLoadingText fills or hides.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.baselib.R;

public class LoadingView extends RelativeLayout
{
    public TextView loadingText;

    public LoadingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated layout directly as children of this view.
        LayoutInflater.from(context).inflate(R.layout.loading_view_loading, this);

        loadingText = findViewById(R.id.tv_loading_text);
    }

    /**
     * A null text counts as empty for TextUtils.isEmpty, so it also hides the label.
     */
    public void setLoadingText(String text)
    {
        // Empty text hides the label; non-empty text sets it and shows the label again.
        if (TextUtils.isEmpty(text))
        {
            loadingText.setVisibility(GONE);
        } else
        {
            loadingText.setText(text);
            loadingText.setVisibility(VISIBLE);
        }
    }
}
