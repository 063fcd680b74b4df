/*
 * Binds row data from the received-notice list to individual views, choosing a branch by the
 * view's id. Most branches turn a Boolean flag into a visibility or padding change and return
 * true. The activity location, activity time and divider branches change visibility but return
 * false, and ids that match no branch also return false.
 */
package app.notice.listener;

import android.text.TextUtils;
import android.view.View;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.notice.ui.ItemViewBinder;
import app.notice.util.CommonUtils;

/**
 * 收到的通知列表条目视图与数据的绑定类
 */
public class NoticeItemViewBinder2 implements ItemViewBinder {

    private final MyReceivedNoticeFragment fragment;

    public NoticeItemViewBinder2(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean bind(View view, Object data, Object positionObj) {
        if (view.getId() == R.id.unread_no && data instanceof Boolean) {
            // A true flag hides the unread marker with INVISIBLE, so it keeps its space in the
            // layout, whereas the image and file signs below use GONE and collapse.
            view.setVisibility((Boolean) data ? View.INVISIBLE : View.VISIBLE);
            return true;
        }
        if (view.getId() == R.id.img_sign) {
            view.setVisibility((Boolean) data ? View.GONE : View.VISIBLE);
            return true;
        }
        if (view.getId() == R.id.file_sign) {
            view.setVisibility((Boolean) data ? View.GONE : View.VISIBLE);
            return true;
        }
        if (view.getId() == R.id.receipt_sign) {
            // The receipt sign has the opposite sense: it is shown when the flag is true.
            view.setVisibility((Boolean) data ? View.VISIBLE : View.GONE);
            return true;
        }
        if (view.getId() == R.id.activity_location) {
            // Hidden when the value is null or its text is empty, so a blank location takes no
            // room.
            if (data == null || TextUtils.isEmpty(data.toString())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return false;
        }
        if (view.getId() == R.id.activity_time) {
            if (data == null || TextUtils.isEmpty(data.toString())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return false;
        }
        if (view.getId() == R.id.activity_location_time_panel
                && data instanceof Boolean) {
            view.setVisibility((Boolean) data ? View.INVISIBLE : View.VISIBLE);
            return true;
        }
        if (view.getId() == R.id.activity_location_plus
                && data instanceof Boolean) {
            view.setVisibility((Boolean) data ? View.GONE : View.VISIBLE);
            return true;
        }
        if (view.getId() == R.id.v_list_item_divider
                && data instanceof Boolean) {
            view.setVisibility((Boolean) data ? View.VISIBLE : View.GONE);
            return false;
        }
        if (view.getId() == R.id.signature_panel && data instanceof Boolean) {
            // Top padding is 0 when the flag is true and 8 dp otherwise, converted to pixels with
            // the fragment's activity for screen density.
            int topPadding = (Boolean) data ? 0 : CommonUtils.dpToPx(fragment.activity, 8.0F);
            view.setPadding(0, topPadding, 0, 0);
            return true;
        }
        if (view.getId() == R.id.notice_item_set_read
                && data instanceof Boolean) {
            view.setVisibility((Boolean) data ? View.GONE : View.VISIBLE);
            return true;
        }
        if (view.getId() == R.id.sml_view && data instanceof Boolean) {
            ((SwipeMenuLayout) view).quickClose();
            return true;
        }
        if (view.getId() == R.id.tv_unread_count && data instanceof Boolean) {
            view.setVisibility((Boolean) data ? View.VISIBLE : View.GONE);
            return true;
        }

        return false;
    }
}
