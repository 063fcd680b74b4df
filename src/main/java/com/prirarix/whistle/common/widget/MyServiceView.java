/*
 * Builds a vertical services panel from a list of AppBean entries: a divider, then either a title,
 * a divider and a grid of app tiles, or a clickable empty placeholder, then a closing divider.
 * setData rebuilds all children on every call, appends an app-center entry to a copy of the list,
 * and lays the entries out four per row using an inflated row layout. Each tile shows the app name
 * and icon and is handled by AppItemClickListener, which can also log an analytics event.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.account.ui.AppLauncher;
import app.notice.util.AnalyticsHelper;
import app.notice.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyServiceView extends LinearLayout {

    /**
     * Entries shown by the grid; after setData with a non-empty list it is a copy that ends in the
     * app-center entry.
     */
    public List<AppBean>  appList;
    public Context     context;
    public View        emptyView;
    public LinearLayout appContentView;
    /**
     * One id per slot in the inflated row layout; the grid's row width of 4 must match this
     * array's length.
     */
    public static final int[] appItemIds = new int[] { R.id.item_app_0,R.id.item_app_1,R.id.item_app_2,R.id.item_app_3};

    public MyServiceView(Context $context, @Nullable AttributeSet $attrs) {
        super($context, $attrs);
        context = $context;
    }

    private LinearLayout getAppContentView() {
        final int marginBottom = CommonUtils.dpToPx(context,12);
        final LinearLayout contentParentView = new LinearLayout(context);
        final LinearLayout.LayoutParams contentParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParentParams.bottomMargin = marginBottom;
        contentParentView.setLayoutParams(contentParentParams);
        contentParentView.setOrientation(LinearLayout.VERTICAL);

        // appIdx advances one row per pass: 5 entries plus the app center make 6, giving rows that
        // start at 0 and 4, and the second row fills slots 0 and 1 only, leaving slots 2 and 3 as
        // inflated.
        for (int appIdx = 0;appIdx < appList.size();appIdx += 4) {
            final LinearLayout contentLineView = (LinearLayout) LinearLayout.inflate(context,R.layout.item_home_app_line,null);
            for(int cnt = 0 ;cnt < 4; ++cnt) {
                if(cnt + appIdx >= appList.size())
                    break;
                final AppBean appBean = appList.get(appIdx + cnt);
                final LinearLayout   itemView = contentLineView.findViewById(appItemIds[cnt]);
                final ImageView headImageView = itemView.findViewById(R.id.iv_item_app_head);
                final TextView appNameTextView = itemView.findViewById(R.id.tv_item_app_name);

                appNameTextView.setText(appBean.getApp_name());
                // The app-center entry keeps whatever icon the row layout gives it; only other
                // entries load their icon from the bean.
                if (!"app_center".equals(appBean.getType())) {
                    ImageLoaderUtils.displayImage2(headImageView, appBean.getIcon(), ImageLoaderUtils.headOptions, null);
                }
                // The cast requires the view to sit in a BaseActivity context; any other context
                // throws ClassCastException while the grid is built.
                itemView.setOnClickListener(new AppItemClickListener((BaseActivity)getContext(), appBean));
            }
            contentParentView.addView(contentLineView);
        }
        return contentParentView;
    }

    private View getDividerView() {
        final View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
        view.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        return view;
    }

    private View getEmptyView() {
        final int parentHeight = CommonUtils.dpToPx(context,144);
        // -1 is MATCH_PARENT, giving a full-width area 144 dp tall that holds the icon and the
        // prompt text.
        final LinearLayout.LayoutParams parent_lp = new LinearLayout.LayoutParams(-1,parentHeight);
        final LinearLayout emptyView = new LinearLayout(context);
        emptyView.setLayoutParams(parent_lp);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);

        final int headImageSize = CommonUtils.dpToPx(context,36);
        final int headImageMargin = CommonUtils.dpToPx(context,38);
        final ImageView imageView = new ImageView(context);
        final LinearLayout.LayoutParams image_lp = new LinearLayout.LayoutParams(headImageSize,headImageSize);
        image_lp.topMargin = headImageMargin;
        imageView.setLayoutParams(image_lp);
        imageView.setImageResource(R.drawable.icon_service_empty);

        final TextView textView = new TextView(context);
        final LinearLayout.LayoutParams text_lp = new LinearLayout.LayoutParams(-2,-2);
        text_lp.topMargin = CommonUtils.dpToPx(context,20);
        textView.setLayoutParams(text_lp);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setCompoundDrawablePadding(CommonUtils.dpToPx(context,4));
        final Drawable drawable = context.getResources().getDrawable(R.drawable.icon_service_empty_arrow);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; without them the arrow would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null,null,drawable,null);
        textView.setText("添加我的服务");

        emptyView.addView(imageView);
        emptyView.addView(textView);
        emptyView.setOnClickListener(emptyClickListener);

        return emptyView;
    }
    private View getTittleView() {
        final TextView tittleView = new TextView(context);
        final int tittleHeight = CommonUtils.dpToPx(context,24);
        tittleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tittleHeight));

        final int paddingLeft = CommonUtils.dpToPx(context,16);
        tittleView.setPadding(paddingLeft,0,0,0);
        tittleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tittleView.setTextColor(Color.parseColor("#888888"));
        tittleView.setGravity(Gravity.CENTER_VERTICAL);
        tittleView.setText("我的服务");
        return tittleView;
    }

    public void setData(List<AppBean> $appList) {
        appList = $appList;

        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        addView(getDividerView());

        // A null list is handled like an empty one and shows the placeholder instead of the title
        // and grid.
        if(null != appList && appList.size() != 0) {
            addView(getTittleView());
            addView(getDividerView());
            // The app-center entry goes on a copy, so the caller's list is left as it was.
            appList = new ArrayList<>(appList);
            appList.add(AppBean.getAppCenterInfo(context));
            addView(appContentView = getAppContentView());
        } else {
            // The placeholder is built once and reused on later calls; removeAllViews above has
            // already detached it, so it can be added again.
            if(null == emptyView)
                emptyView = getEmptyView();
            addView(emptyView);
        }
        addView(getDividerView());
    }

    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Extends AppLauncher with analytics: after the base onClick runs, a "002" count event is sent
     * with the entry's parameters, subject to the type check below.
     */
    public class AppItemClickListener extends AppLauncher {
        public Context context;
        public AppBean appBean2;
        public AppItemClickListener(BaseActivity $context, AppBean $appBean) {
            super($context, $appBean);
            appBean2 = $appBean;
            context = $context;
        }
        @Override
        public void onClick(View $view) {
            super.onClick($view);
            if (appBean2.getType() != "app_center") {
                AnalyticsHelper.onCountEventWithParams(context, "002", AnalyticsHelper.appParams(appBean2));
            }
        }
    }
}
