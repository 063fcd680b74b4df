/*
 * Builds and immediately shows a full-screen popup whose bottom menu holds one tappable row for
 * each entry of the given texts, each row followed by a divider, plus a cancel panel. All the work
 * happens in the constructor. Rows are added to popupPanel, then the window is created and shown
 * at the bottom of the activity's decor view. After that, menuPanel is measured and slid up from
 * below the bottom edge by a 200 ms animator whose SlideAnimatorListener reads menuHeight and
 * menuPanel back from this object. Tapping a row, the root view or the cancel panel dismisses the
 * window.
 */
package app.notice.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.notice.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.List;

public class BottomMenuPopup {

    public View rootView;
    public LinearLayout popupPanel;
    public View menuPanel;
    public View cancelPanel;

    public PopupWindow popupWindow;
    public Context context;

    /**
     * Natural height of menuPanel, measured after the window is shown; SlideAnimatorListener uses
     * it as the slide distance.
     */
    public int menuHeight;

    /**
     * texts and listeners are paired by index, so listeners needs at least as many entries as
     * texts or the loop throws. A null listener is allowed because MenuItemClickListener checks
     * for it, and an empty texts list gives a menu with only the cancel panel.
     */
    public BottomMenuPopup(Activity activity,
                           List<String> texts, List<View.OnClickListener> listeners) {
        this.context = activity;

        rootView = LayoutInflater.from(activity).inflate(
                R.layout.app_message_delete_popup_layout, null);

        menuPanel = rootView.findViewById(R.id.menu_panel);
        popupPanel = (LinearLayout) rootView.findViewById(R.id.popup_panel);

        //初始化子项
        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            View.OnClickListener itemListener = listeners.get(i);

            TextView itemView = new TextView(context);
            itemView.setText(text);
            
            // Row height is 44 dp scaled by screen density, so at density 3.0 a row is 132 px
            // tall.
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int)(WhistleUtils.getScreenDensity(context) * 44.0F));

            itemView.setBackgroundResource(R.drawable.dialog_center_bg);
            itemView.setTextColor(context.getResources().getColorStateList(R.color.text_color_50));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            itemView.setGravity(Gravity.CENTER);

            params.leftMargin = UiUtils.dpToPx(16.0F, context);
            params.rightMargin = UiUtils.dpToPx(16.0F, context);
            itemView.setLayoutParams(params);
            
            // Wrapping the caller's listener makes each row run its action and then close the
            // popup.
            itemView.setOnClickListener(new MenuItemClickListener(this, itemListener, itemView));

            popupPanel.addView(itemView);

            //分隔线
            View divider = new View(context);
            // The divider is exactly 1 px high at any density and keeps the same 16 dp side insets
            // as the rows.
            params =  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);

            params.leftMargin = UiUtils.dpToPx(16.0F, context);
            params.rightMargin = UiUtils.dpToPx(16.0F, context);
            divider.setLayoutParams(params);

            divider.setBackgroundResource(R.color.divider_color);
            popupPanel.addView(divider);

        }

        popupWindow = new PopupWindow(rootView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗口全屏
        try {
            // Reflection sets PopupWindow's private mLayoutInScreen flag so the window is laid out
            // over the whole screen. If the field is missing or not accessible, the exception is
            // printed and the popup is still shown with its default layout.
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(true);
            mLayoutInScreen.set(popupWindow, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        TextHelper.setPopupBackgroundColor(0x8C000000, popupWindow);
        // Style 0 turns off the window's own transition, because the menu's entrance comes from
        // the margin animator below.
        popupWindow.setAnimationStyle(0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // A tap on the full-screen root view dismisses the popup through DismissClickListener.
        rootView.setOnClickListener(new DismissClickListener(this));

        cancelPanel = rootView.findViewById(R.id.cancel_panel);
        cancelPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        CommonUtils.hideSoftKeyboard(activity);

        // Passing 0 for both specs measures with MeasureSpec.UNSPECIFIED, so menuHeight is the
        // panel's natural height and does not depend on the window size.
        menuPanel.measure(0, 0);
        menuHeight = menuPanel.getMeasuredHeight();

        // start hidden below the bottom edge and slide up
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menuPanel.getLayoutParams();
        // A bottom margin of -menuHeight puts the panel entirely below the window's bottom edge.
        // The cast requires the panel's parent to be a RelativeLayout.
        params.bottomMargin = -menuHeight;

        // The fraction runs from 0 to 1 over 200 ms with deceleration, and SlideAnimatorListener
        // maps it to the bottom margin. With menuHeight 300, that gives -300 at the start, -150 at
        // 0.5 and 0 at the end.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new SlideAnimatorListener(this, params));
        animator.start();

    }
}
