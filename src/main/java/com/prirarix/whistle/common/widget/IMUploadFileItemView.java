/*
 * Builds, in code, a horizontal row for one upload: a column with the file's name and formatted
 * size above a horizontal progress bar and its percentage label, followed by two 24dp icons that
 * start hidden. The views are public fields, so whoever holds the row updates progressBar,
 * progressText and the icons' visibility as the upload moves on. The row itself only wires the
 * failed icon's click listener, through setFailedClickListener.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.R;

import java.io.File;

import app.notice.util.FileSizeUtils;

/**
 * Upload row of one file: name and size over a progress bar with its percentage, a failed
 * marker that can be tapped to retry, and a close mark shown when the upload is done.
 */
public class IMUploadFileItemView extends LinearLayout {
    /**
     * The file whose name and length are shown; its length is read once in the constructor, so a
     * later change in size is not reflected in the label.
     */
    public final File file;
    public TextView nameText;
    public ProgressBar progressBar;
    public TextView progressText;
    public ImageView failedView;
    public ImageView closeView;

    public IMUploadFileItemView(Context context, File file) {
        super(context);
        this.file = file;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dp needs getResources, which is available once super(context) has run; 12dp of padding
        // goes on every side.
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        nameText = new TextView(context);
        nameText.setSingleLine(true);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Two spaces separate the name from the size, and single-line mode keeps a long name from
        // wrapping.
        nameText.setText(file.getName() + "  " + FileSizeUtils.formatSize(file.length()));
        info.addView(nameText);
        LinearLayout progressRow = new LinearLayout(context);
        progressRow.setGravity(Gravity.CENTER_VERTICAL);
        // The horizontal style attribute makes a bar instead of the default spinner; a maximum of
        // 100 lets progress be set as a whole percentage that matches the "0%" label.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Width 0 with weight 1 gives the bar all the width left after the percentage label.
        progressRow.addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        progressText = new TextView(context);
        progressText.setText("0%");
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        progressText.setPadding(dp(8), 0, 0, 0);
        progressRow.addView(progressText);
        info.addView(progressRow);
        // The same weight trick makes the info column fill the row, leaving only the two icons'
        // 24dp each at the end.
        addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        failedView = new ImageView(context);
        failedView.setImageResource(R.drawable.icon_card_result_failed);
        failedView.setVisibility(GONE);
        addView(failedView, new LayoutParams(dp(24), dp(24)));
        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.checkbox_on_background);
        closeView.setVisibility(GONE);
        addView(closeView, new LayoutParams(dp(24), dp(24)));
    }

    /**
     * Converts dp to pixels for this display and truncates the result; for example 12dp at density
     * 2.0 gives 24 px.
     */
    public final int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public View getFailedView() {
        return failedView;
    }

    /**
     * Only the failed icon takes a listener; while it is GONE it receives no taps.
     */
    public void setFailedClickListener(OnClickListener listener) {
        failedView.setOnClickListener(listener);
    }
}
