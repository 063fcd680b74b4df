/*
 * Bottom-anchored dialog that lists tappable text rows under an optional title, plus a cancel
 * area. The constructor does all the work. It inflates the layout and adds one row and one divider
 * per item. It wires each row to its listener through ActionClickListener and the cancel area
 * through DismissClickListener. It then sizes the window to full width at the bottom of the
 * screen, so callers only construct and show it.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.DensityUtils;

import com.prirarix.baselib.R;

import java.util.List;

public class BottomActionSheet extends Dialog {

    public String title;
    public List<String> items;
    public List<View.OnClickListener> listeners;
    public Context context;

    /**
     * items and listeners are parallel lists: listeners needs an entry for every index of items,
     * or get(i) throws IndexOutOfBoundsException. A null entry is allowed and only dismisses the
     * sheet.
     */
    public BottomActionSheet(Context context, String title, List<String> items, List<View.OnClickListener> listeners) {
        super(context, R.style.ActionSheetDialogStyle);
        this.title = title;
        this.context = context;
        this.items = items;
        this.listeners = listeners;

        // 1.得到LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(context);
        // 2.调用Inflater的方法将自定义布局解析进来
        View view = inflater.inflate(R.layout.layout_bottom_item_dialog, null);

        // 设置Title
        TextView titleView = view.findViewById(R.id.popup_list_common_title);
        // A null or empty title hides both the title text and the divider under it.
        int visible = TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE;
        if (titleView != null) {
            titleView.setVisibility(visible);
        }
        if (titleView != null) {
            titleView.setText(this.title);
        }
        view.findViewById(R.id.view_title_divider).setVisibility(visible);

        LinearLayout popupPanel = (LinearLayout) view.findViewById(R.id.popup_panel);
        // Each pass adds two children, a row and then a divider, so three items give six children,
        // with a divider after the last row as well.
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            // 添加 按钮
            if (null != popupPanel) {
                String item = this.items.get(i);
                View.OnClickListener itemClickListener = this.listeners.get(i);
                TextView itemView = new TextView(this.context);
                itemView.setText(item);
                // Rows are 44dp tall with 16dp side margins, converted to pixels for this context.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(44, this.context)
                );
                itemView.setBackgroundResource(R.drawable.dialog_center_bg);
                itemView.setTextColor(this.context.getResources().getColorStateList(R.color.text_color_50));
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                itemView.setGravity(Gravity.CENTER);
                lp.leftMargin = DensityUtils.dpToPx(16, this.context);
                lp.rightMargin = DensityUtils.dpToPx(16, this.context);
                itemView.setLayoutParams(lp);
                itemView.setOnClickListener(new ActionClickListener(this, itemClickListener, itemView));
                popupPanel.addView(itemView);
            }

            // 添加 分割线
            if (null != popupPanel) {
                View divider = new View(this.context);
                // The divider height is a raw 1 pixel, not dp, so it stays one pixel thick on
                // every density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1
                );
                lp.leftMargin = DensityUtils.dpToPx(16, this.context);
                lp.rightMargin = DensityUtils.dpToPx(16, this.context);
                divider.setLayoutParams(lp);
                divider.setBackgroundResource(R.color.divider_color);
                popupPanel.addView(divider);
            }
        }

        View cancelPanel = view.findViewById(R.id.cancel_panel);
        if (null != cancelPanel) {
            cancelPanel.setOnClickListener(new DismissClickListener(this));
        }

        // 3.设置Dialog显示的View对象
        setContentView(view);

        Window window = this.getWindow();
        if (window != null) {
            // 设置弹出位置
            window.setGravity(Gravity.BOTTOM);
            // Clearing the decor padding lets the MATCH_PARENT width below reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.x = 0;
            lp.y = 0;

            window.setAttributes(lp);
            // 设置出现和消失动画
            window.setWindowAnimations(R.style.dialogBottomUpAnim);
        }
        // 4.设置Dialog可以响应外面的点击事件
        setCanceledOnTouchOutside(true);
    }
}
