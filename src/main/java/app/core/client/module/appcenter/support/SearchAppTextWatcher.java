/*
 * Keeps the app search box's clear button in step with the box's text.
 */
package app.core.client.module.appcenter.support;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

/**
 * Shows the clear button of the app search box only while it holds text.
 */
public class SearchAppTextWatcher implements TextWatcher {
    public final SearchAppActivity activity;

    public SearchAppTextWatcher(SearchAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE, not INVISIBLE, frees the button's space while the box is empty. This runs after
        // every change, including text set from code.
        activity.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
