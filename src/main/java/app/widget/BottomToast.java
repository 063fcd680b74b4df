/*
 * Toast with a custom layout shown near the bottom of the screen, kept as a single shared
 * instance. All the static helpers go through prepare, which overwrites the instance's text and
 * duration and returns it. A later call therefore replaces whatever an earlier one set. show()
 * does not display the toast when the stored text is empty.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.R;

public class BottomToast extends Toast {
    /**
     * Built when the class loads, so BaseApplication.instance must already be set by then.
     */
    public static BottomToast instance = new BottomToast(BaseApplication.instance);
    public TextView textView = null;
    public CharSequence text;

    public BottomToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.poast, null);
        textView = (TextView) view.findViewById(R.id.text);
        setView(view);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // The offset is 92dp above the bottom; at density 2.0 that is 184 pixels.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (metric.density *
                92));
    }

    public static BottomToast prepare(CharSequence text, int duration) {
        instance.text = text;
        instance.textView.setText(text);
        instance.setDuration(duration);
        return instance;
    }

    public static BottomToast makeText(Context context, int resId, int duration) {
        return prepare(context.getString(resId), duration);
    }

    public static BottomToast makeText(CharSequence text, int duration) {
        return prepare(text, duration);
    }

    public static void showText(Context context, int resId) {
        prepare(context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, String text) {
        prepare(text, Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkUnavailable(Context context) {
        prepare(context.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setText(CharSequence s) {
        text = s;
        textView.setText(s);
    }

    @Override
    public void setText(int resId) {
        // Updates only the TextView, not text, so show() still tests whichever text was stored
        // last.
        textView.setText(resId);
    }

    @Override
    public void show() {
        if (TextUtils.isEmpty(this.text)) {
            return;
        }

        super.show();
    }
}
