/*
 * Builds and immediately shows a full-screen bottom menu: an optional title, one 44dp text row
 * with a 1px divider under each item, and a cancel row. Constructing the object is enough to show
 * it. The constructor inflates the layout, adds the rows, opens a PopupWindow over the activity's
 * decor view, measures the menu panel and starts a 200 ms animation that slides the panel up from
 * below the bottom edge. Row clicks go through MenuItemClickListener and clicks on contentView
 * through DismissClickListener2. PanelAnimationListener reads menuHeight and menuPanel on each
 * frame.
 */
package app.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

import com.prirarix.baselib.R;

import app.text.TextHelper;
import app.util2.DensityUtils;

import java.util.List;

public class MenuPopup {
    public PopupWindow popupWindow;
    public View menuPanel;
    public LinearLayout itemPanel;
    public View cancelPanel;

    public Context context;
    public int menuHeight;
    public View contentView;

    public MenuPopup(Activity context, String title, List<String> itemContents, List<View.OnClickListener> itemOnClickListeners) {
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_common_list, null);

        TextView titleView = contentView.findViewById(R.id.popup_list_common_title);
        // A null or empty title hides both the title and its divider.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        contentView.findViewById(R.id.view_title_divider).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        menuPanel = contentView.findViewById(R.id.menu_panel);
        itemPanel = contentView.findViewById(R.id.popup_panel);

        // itemOnClickListeners is read by the same index as itemContents, so it needs at least as
        // many entries or get(i) throws. Null entries are allowed. Each item adds two children, so
        // three items leave six views in itemPanel, the last being a divider.
        for (int i = 0; i < itemContents.size(); i++) {
            LinearLayout popupPanel = itemPanel;
            String content = itemContents.get(i);
            View.OnClickListener itemOnClickListener = itemOnClickListeners.get(i);
            TextView textView = new TextView(this.context);
            textView.setText(content);
            LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(44, this.context));
            textView.setBackgroundResource(R.drawable.dialog_center_bg);
            textView.setTextColor(this.context.getResources().getColorStateList(R.color.text_color_50));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            layoutPara.leftMargin = DensityUtils.dpToPx(16, this.context);
            layoutPara.rightMargin = DensityUtils.dpToPx(16, this.context);
            textView.setLayoutParams(layoutPara);
            textView.setOnClickListener(new MenuItemClickListener(this, itemOnClickListener, textView));
            popupPanel.addView(textView);

            LinearLayout linearLayout = itemPanel;

            View divider = new View(this.context);
            // Height 1 is in raw pixels, not dp.
            LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            dividerLayout.leftMargin = DensityUtils.dpToPx(16, this.context);
            dividerLayout.rightMargin = DensityUtils.dpToPx(16, this.context);
            divider.setLayoutParams(dividerLayout);
            divider.setBackgroundResource(R.color.divider_color);
            linearLayout.addView(divider);
        }

        // The window fills the screen, so clicks that reach contentView outside the panel's own
        // handlers dismiss the menu.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextHelper.setPopupBackgroundColor(0x8c000000, popupWindow);
        popupWindow.setAnimationStyle(0);
        popupWindow.setOutsideTouchable(true);
        // Focusable, so the window takes key input, and the back key dismisses it.
        popupWindow.setFocusable(true);
        contentView.setOnClickListener(new DismissClickListener2(this));
        cancelPanel = contentView.findViewById(R.id.cancel_panel);
        cancelPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The window is shown before measuring. The constructor's Activity parameter supplies the
        // decor view.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();


        // A spec value of 0 is UNSPECIFIED with size 0, so the panel is measured at the height its
        // content asks for.
        menuPanel.measure(0, 0);

        menuHeight = menuPanel.getMeasuredHeight();


        // 菜单面板从底部滑入
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuPanel.getLayoutParams();
        // A bottom margin equal to minus the full height places the panel just below the bottom
        // edge, for example -300 for a height of 300. The first animator frame applies it.
        layoutParams.bottomMargin = -menuHeight;
        ValueAnimator panelAnimator = ValueAnimator.ofFloat(0f, 1f);
        panelAnimator.setDuration(200);
        panelAnimator.setInterpolator(new DecelerateInterpolator());
        panelAnimator.addUpdateListener(new PanelAnimationListener(this, layoutParams));
        panelAnimator.start();
    }


}
