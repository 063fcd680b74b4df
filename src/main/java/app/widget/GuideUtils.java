/*
 * Shows a guide tip as a bubble popup below an anchor view, and holds the string resource ids of
 * the tips offered. showGuide inflates one of two bubble layouts, chosen by guideTop, and sets the
 * tip text on the BubbleTextView inside it. It then wraps both views in a BubblePopupWindow and
 * shows it as a drop-down from the anchor, shifted down by offsetY.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.StringRes;

import com.prirarix.baselib.R;
import com.prirarix.baselib.widget.bubbleView.BubbleTextView;

import app.base.common.widget.bubble.BubblePopupWindow;

public class GuideUtils {

    public final static int LOGIN_TIP_RES = R.string.diff_scan_to_login_web_tips;

    public final static int SEARCH_CONTACTS_TIP_RES = R.string.base_chat_guide_tip_search_contacts;

    public final static int MANAGE_NOTICE_TIP_RES = R.string.base_chat_guide_tip_manage_notice_group;

    public final static int MAIN_GUIDE = R.string.main_guide_more_tips;


    public static void showGuide(Context context, View anchor, @StringRes int tips,
                                 int offsetY, boolean guideTop, PopupWindow.OnDismissListener dismissListener) {
        //获取BubbleTextView对象
        View bubbleTextView = View.inflate(context,
                guideTop ? R.layout.popup_user_text_guide_bubble_top_left :
                        R.layout.popup_user_text_guide_bubble_top_right, null);
        //获取BubbleTextView中的textView
        BubbleTextView textView = bubbleTextView.findViewById(R.id.iv_popup_user_guide);
        //设置提示文字
        textView.setText(tips);
        //获取PopupWindow对象
        PopupWindow popupWindow = new BubblePopupWindow(bubbleTextView, textView);
        // A drawable is set so the window has a background, and it is transparent so only the
        // bubble layout's own shape is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(0);
        popupWindow.setOutsideTouchable(true);
        // Sized to the bubble content in both directions, not to the anchor.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //向下偏移
        popupWindow.showAsDropDown(anchor, 0, offsetY);
        // The listener is attached after showing, so a null listener leaves the window with none.
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        // Applies the settings made after showAsDropDown to the window that is already showing.
        popupWindow.update();
    }
}
