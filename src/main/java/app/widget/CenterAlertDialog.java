/*
 * Centered confirmation dialog with a title, a message and two buttons. The constructor only
 * stores the values. onCreate runs when the dialog is first shown: it inflates the layout and
 * hides the title or message view when its value is null. It also hooks each button to a listener
 * that dismisses the dialog and then calls the caller's own listener, if there is one.
 */
package app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.baselib.R;

public class CenterAlertDialog extends AlertDialog {

    public Context context;
    public String title;
    public String tips;
    public String message;
    public String leftText;
    public String rightText;
    public boolean cancelable;
    public View.OnClickListener leftListener;
    public View.OnClickListener rightListener;

    public CenterAlertDialog(Context context, String title, String tips, String message, String leftText, String rightText, boolean cancelable, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.tips = null;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.cancelable = cancelable;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View view = layoutinflater.inflate(R.layout.dialog_center_view, null);
        // Dims whatever lies behind the dialog to half strength.
        getWindow().setDimAmount(0.5f);

        TextView titleView = (TextView) view.findViewById(R.id.title); // 标题
        TextView messageView = (TextView) view.findViewById(R.id.msg); // 消息内容
        TextView tipsView = (TextView) view.findViewById(R.id.tips); // 灰色字体提示
        Button leftButton = (Button) view.findViewById(R.id.dialog_btn_left); // 左边按钮
        Button rightButton = (Button) view.findViewById(R.id.dialog_btn_right); // 右边按钮
        // Fake bold thickens the right button's text without needing a bold typeface.
        rightButton.getPaint().setFakeBoldText(true);

        if (title != null) {// 标题为null时，则不显示标题文本框
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The tips line is shown only when tips is non-null.
        if (tips != null) {// 灰色字体提示
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // Without a message, the title gets a 12dp bottom margin instead, for example 36 pixels at
        // density 3; the cast requires the title's parent to be a LinearLayout.
        if (message == null) { // 消息内容为null时，则不显示消息内容文本框
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).bottomMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        leftButton.setText(leftText);
        rightButton.setText(rightText);

        // This also governs the back key, not only touches outside the dialog.
        setCancelable(cancelable); // 对话框以外的地方是否可以点击

        leftButton.setOnClickListener(new LeftButtonClickListener(this)); // 左边按钮添加监听器
        rightButton.setOnClickListener(new RightButtonClickListener(this)); // 右边按钮添加监听器

        setContentView(view); // 给对话框添加布局
    }
}
