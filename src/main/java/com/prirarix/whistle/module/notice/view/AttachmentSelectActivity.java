/*
 * Hosts AttachmentSelectFragment under a hidden title bar and routes the hardware back key into
 * it. onCreate loads the layout, relaxes StrictMode for the main thread, then finds the fragment
 * declared in the layout and shows it. onKeyDown reads the fragment's fromChat, uploading and
 * browser state to decide what back does, so the fragment must exist before any key arrives.
 */
package com.prirarix.whistle.module.notice.view;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;

public class AttachmentSelectActivity extends IphoneTitleBarActivity {
    public LinearLayout uploadContainer;
    public View scrollView;
    public AttachmentSelectFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideIphoneTitleBar();
        setContentView(R.layout.activiry_attachment_select_layout);
        // 接口为StrictMode.setThreadPolicy()，用于强制实施指定的线程政策。
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        uploadContainer = (LinearLayout) findViewById(R.id.upload_item_container);
        scrollView = (View) findViewById(R.id.container_scrollview);

        // The fragment must be declared in the layout under fm_type_select with this type, since
        // onKeyDown dereferences it without a check.
        fragment = (AttachmentSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fm_type_select);
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: confirm a running chat upload, go up in the open file
        // browser page; only the last case lets the key through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handled = true;
            if (fragment.fromChat && fragment.uploading) {
                fragment.showCancelConfirm(R.string.file_is_uploading_confirm_give_up);
            } else if (fragment.browser != null && fragment.browser.isVisible()) {
                fragment.browser.navigateUp();
            } else {
                // Unlike the other branches, this one hands back to the fragment's own
                // onBackPressed and then reports the key as unhandled.
                fragment.onBackPressed();
                handled = false;
            }
            return handled;
        } else {
            // Keys other than back keep the base activity's handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public int getAnimType() {
        return 1;
    }
}
