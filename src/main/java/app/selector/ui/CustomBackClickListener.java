/*
 * Back-button handler for the custom file list. A tap hands navigation to the fragment's host
 * through goBack, and no local state changes.
 */
package app.selector.ui;

import android.view.View;

/**
 * 监听器：返回按钮点击事件
 */
public class CustomBackClickListener implements View.OnClickListener {

    public final CustomSelectorFragment fragment;

    public CustomBackClickListener(CustomSelectorFragment activity) {
        this.fragment = activity;
    }

    @Override
    public void onClick(View view) {
        // 返回文件选择器主界面
        fragment.host.goBack();
    }
}
