package com.hyphenate.easeui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.MeasuredTextView;
import com.prirarix.baselib.BaseApplication;

import app.listener.ContinuousClickListener;
import app.util2.DensityUtils;

import java.util.Map;

@SuppressLint("StaticFieldLeak")
public class QuestionTipPopup {

    private PopupWindow popupWindow;
    private LinearLayout itemContainer;

    public QuestionTipPopup() {
        initPopup();
    }

    private View createItemView(String name, String itemId) {
        View btnView = LayoutInflater.from(BaseApplication.instance)
                .inflate(R.layout.item_robot_question_popup, null);
        MeasuredTextView textView = btnView.findViewById(R.id.item_name);
        Context mContext = BaseApplication.instance;
        String filter_Item  = itemId;
        String totalItem  = name;
        int mDensity = DensityUtils.density;
        if(!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(name)){
            // 高亮文本中所有匹配的关键字
            SpannableStringBuilder spannable = new SpannableStringBuilder(name);
            int startIndex = totalItem.indexOf(filter_Item);
            while (startIndex != -1) {
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(com.prirarix.baselib.R.color.app_theme_color)),
                        startIndex, startIndex + filter_Item.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = totalItem.indexOf(filter_Item, startIndex + filter_Item.length());
            }
            textView.setText(spannable);
        }else{
            textView.setText(name);
        }
        return btnView;
    }

    private void initPopup() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        ViewGroup view = (ViewGroup) LayoutInflater.from(BaseApplication.instance)
                .inflate(R.layout.container_robot_question_popup, null);
        //空白区域点击取消窗体
        view.findViewById(R.id.empty_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemContainer = view.findViewById(R.id.item_container);
        popupWindow.setContentView(view);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }
    public void setList(Map<String, String> list, String filter_key, onItemClickListener listener) {
        itemContainer.removeAllViews();
        for (Map.Entry<String, String> entry : list.entrySet()) {
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            View view = createItemView(entry.getValue(),filter_key);
            String text = entry.getValue();
            String itemId = entry.getKey();
            view.setOnClickListener(new ContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    listener.onItemClick(itemId,text);
                }
            });
            if (itemContainer.getChildCount() < 1) {
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            itemContainer.addView(view, 0);

        }
    }

    public void show(Context context, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int statusBarHeight = DensityUtils.getStatusBarHeight(context);
        popupWindow.setHeight(location[1] - statusBarHeight);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }
    public interface onItemClickListener {
        void onItemClick(String text,String item);
    }
}
