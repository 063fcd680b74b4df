/*
 * Binds the rows of the sent-notice list. bind returns true when it has set the view itself, and
 * false to leave the view-value pair to the caller. It handles four view ids, each only with a
 * matching value type: the unread tip, the timed-send flag, the cancel-notice button and the swipe
 * menu layout. Any other pair returns false.
 */
package app.notice.listener;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.TimedNoticeStatus;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.notice.ui.SubscriptionAdapter;
import app.notice.util.CommonUtils;

public class NoticeItemViewBinder implements SubscriptionAdapter.ItemViewBinder {

    public final MySentNoticeFragment fragment;

    public NoticeItemViewBinder(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // app.notice.ui.SubscriptionAdapter.ItemViewBinder
    public boolean bind(View view, Object value, Object item) {
        if (view.getId() == R.id.unread_tip && (value instanceof String)) {
            String text = (String) value;
            // "-2" hides the tip (8 is View.GONE), and "-1" shows the no-data string in
            // base_text_color_3. Any other text is shown as given, and it also gets
            // base_text_color_3 when it equals the no-data string.
            if (text.equals("-2")) {
                view.setVisibility(8);
                text = null;
            } else if (text.equals("-1")) {
                view.setVisibility(0);
                text = CommonUtils.getStringRes(R.string.no_data);
                ((TextView) view).setTextColor(CommonUtils.getColorCompat(R.color.base_text_color_3));
            } else {
                view.setVisibility(0);
                if (CommonUtils.getStringRes(R.string.no_data).equals(text)) {
                    ((TextView) view).setTextColor(CommonUtils.getColorCompat(R.color.base_text_color_3));
                } else {
                    ((TextView) view).setTextColor(CommonUtils.getColorCompat(R.color.base_text_color_2));
                }
            }
            ((TextView) view).setText(text);
            return true;
        } else if (view.getId() != R.id.notice_sended_delayed_flag || !(value instanceof TimedNoticeStatus)) {
            if (view.getId() == R.id.notice_item_cancel_notice && (value instanceof Boolean)) {
                // Boolean true hides the cancel button and false shows it; for example, false
                // gives visibility 0 (View.VISIBLE).
                int i = 8;
                if (!((Boolean) value).booleanValue()) {
                    i = 0;
                }
                view.setVisibility(i);
                return true;
            } else if (view.getId() != R.id.sml_view || !(value instanceof Boolean)) {
                return false;
            } else {
                ((SwipeMenuLayout) view).quickClose();
                return true;
            }
        } else {
            TimedNoticeStatus timedNoticeStatus = (TimedNoticeStatus) value;
            // The flag is visible only for a timed notice that has not been sent successfully. A
            // failed send gets a grey tint, the upload-failed text and no icon. Otherwise the tint
            // is cleared and the timed label is set with its icon.
            int i2 = 8;
            if (timedNoticeStatus.isTimedNotice() && !timedNoticeStatus.isSendSuccess()) {
                i2 = 0;
            }
            view.setVisibility(i2);
            if (timedNoticeStatus.isSendFailed()) {
                view.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#C5C5C5")));
                if (view instanceof TextView) {
                    ((TextView) view).setText(this.fragment.getResources().getString(R.string.upload_failed));
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                view.setBackgroundTintList(null);
                ((TextView) view).setText("定时");
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_notice_send_delay_flag, 0, 0, 0);
            }
            return true;
        }
    }
}
