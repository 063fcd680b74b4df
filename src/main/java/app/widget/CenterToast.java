/*
 * Toast with a custom layout centered on screen, shared as one static instance. showMessage writes
 * the text into that instance, sets a short duration and shows it. Messages sent in quick
 * succession therefore reuse and overwrite the same toast.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.R;

public class CenterToast extends Toast {
    public TextView textView = null;
    public Context context;

    /**
     * Created at class load from BaseApplication.instance, which must be set before this class is
     * first used.
     */
    public static CenterToast instance = new CenterToast(BaseApplication.instance);

    public CenterToast(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.default_center_toast, null);
        textView = (TextView) view.findViewById(R.id.text);
        setView(view);
        setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public void setText(CharSequence s) {
        // Writes to the custom layout's TextView.
        textView.setText(s);
    }

    @Override
    public void setText(int s) {
        textView.setText(s);
    }

    @Override
    public void show() {
        super.show();
    }

    public static void showMessage(String text) {
        Activity activity = BaseApplication.instance.currentActivity;
        instance.textView.setText(text);
        instance.setDuration(Toast.LENGTH_SHORT);
        instance.show();
    }

    public static void showMessage(Context context, String msg) {
        instance.textView.setText(msg);
        instance.setDuration(Toast.LENGTH_SHORT);
        instance.show();
    }
}
