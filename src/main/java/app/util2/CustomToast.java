/*
 * Shows toasts through one lazily created shared Toast with a custom layout, so a new message
 * replaces the current text instead of stacking another toast. getInstance creates it once and
 * then, on every call, sets its text and duration. showText and showResource use that result to
 * show short toasts.
 */
package app.util2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.baselib.R;

/**
 * 公共Toast，全局维持一个，避免重复叠加
 **/
public class CustomToast extends Toast {

    public static CustomToast instance;

    public TextView messageView = null;

    public CustomToast(Context context) {
        super(context);

        //加载自定义布局
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        messageView = (TextView) layout.findViewById(R.id.text);

        setView(layout);
        // Bottom-centred and raised 92 dp, converted to pixels; at density 2.0 that is 184 px.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) (92 * context.getResources().getDisplayMetrics().density));
    }

    public static CustomToast getInstance(Context context, CharSequence text, int duration) {
        // Double-checked creation: the shared toast keeps the Context from the first call, and
        // later contexts are used only by showResource to look up strings.
        if (null == instance) {
            synchronized (CustomToast.class) {
                if (null == instance) {
                    instance = new CustomToast(context);
                }
            }

        }

        CustomToast toast = instance;
        toast.messageView.setText(text);
        toast.setDuration(duration);

        return toast;
    }

    public static void showResource(Context context, int textResId) {
        getInstance(context, context.getString(textResId), Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, String text) {
        getInstance(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Toast's own setText works on its standard view, so both overloads send the text to the
     * custom layout's TextView instead.
     */
    @Override
    public void setText(int resId) {
        messageView.setText(resId);
    }

    @Override
    public void setText(CharSequence s) {
        messageView.setText(s);
    }
}
