/*
 * Toast that shows a custom tip layout at the top centre of the screen. It exposes the layout's
 * TextView for setting text, and a static field can hold an instance.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.baselib.R;

public class QuestionToast extends Toast {

    public static QuestionToast current = null;

    public TextView textView = null;    //文字

    public QuestionToast(Context context) {
        super(context);

        //设置新的父布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_question_tips, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the layout takes the full width and the
        // height of its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        textView = view.findViewById(R.id.text);

        setView(view);

        //位置为上方中央
        setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP, 0, 0);
    }
}
