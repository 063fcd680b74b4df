/*
 * Reacts to a receipt option being checked on the notice detail screen. It enables the confirm
 * button and records the chosen option index on the activity as a string. When extra info is
 * enabled, the group interleaves buttons and text fields. In that case every field is hidden and
 * only the one after the chosen button is shown.
 */
package app.notice.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.text.TextHelper;

/**
 * 回执项选择监听器
 */
public class ReceiptOptCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final NoticeDetailActivity activity;

    public final ReceiptOptBean receiptOpt;

    public ReceiptOptCheckListener(NoticeDetailActivity activity, ReceiptOptBean receiptOpt) {
        this.activity = activity;
        this.receiptOpt = receiptOpt;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {

        // 得到这个单选按钮
        RadioButton btn = (RadioButton) radioGroup.findViewById(id);

        this.activity.receiptConfirmButton.setEnabled(true);
        int optIndex = activity.receiptGroup.indexOfChild(btn);

        // 隐藏所有补充输入框，只显示选中项后面的输入框
        if (this.receiptOpt.wInfoOpened()) {
            for (int i = 0; i < activity.receiptGroup.getChildCount(); i++) {
                if (i % 2 == 1) {
                    activity.receiptGroup.getChildAt(i).setVisibility(View.GONE);
                }
            }

            // With interleaved children, a button at child index 4 gives 4 / 2, stored as "2", and
            // its field sits at child 5.
            this.activity.defaultReceiptOpt = (optIndex / 2) + "";
            EditText editText = (EditText) activity.receiptGroup.getChildAt(optIndex + 1);
            editText.setVisibility(View.VISIBLE);
            // The visible field's current trimmed text becomes emptyText, which the submit handler
            // sends.
            activity.emptyText = editText.getText().toString().trim();
        } else {
            // Without fields the children are buttons only, so the child index is already the
            // option index.
            activity.defaultReceiptOpt = TextHelper.concatIntString(optIndex, "");
        }
    }
}
