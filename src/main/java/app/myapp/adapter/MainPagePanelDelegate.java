/*
 * Binds the home-page panel row (item type 2). The row's app_name holds a JSON array of apps,
 * parsed with AppListTypeToken. With no apps a centred tip text is shown; otherwise up to six 32dp
 * icons follow, plus a more icon when the list is longer. A click on the panel goes to
 * MoreAppClickListener.
 */
package app.myapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.image.ImageLoader2;
import app.recycler.ViewHolder;
import app.recycler.delegate.ViewDelegate;
import app.notice.util.CommonUtils;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainPagePanelDelegate implements ViewDelegate {
    /**
     * Used as the context for the views built here and read by MoreAppClickListener to find the
     * current activity.
     */
    public WhistleApplication application = WhistleApplication.instance2;

    @Override
    public boolean isForViewType(Object obj, int i) {
        return ((AppBean) obj).getItemType() == 2;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_item_my_app_main_page_panel;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int i) {
        AppBean appBean = (AppBean) obj;

        final ViewHolder holder = (ViewHolder) viewHolder;
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.app_container);
        // Holders are reused, so views from an earlier bind are removed first; otherwise icons
        // would pile up.
        linearLayout.removeAllViews();
        // The panel's apps come from a JSON array stored in the bean's app_name field.
        List list = (List) WhistleUtils.gson.fromJson(appBean.getApp_name(), new AppListTypeToken(this).getType());
        if (CommonUtils.isListNullOrEmpty(list)) {
            TextView textView = new TextView(this.application);
            // -1 is MATCH_PARENT, so the tip spans the full width at a height of 36dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(36.0f, this.application));
            textView.setText(R.string.core_app_my_home_no_app_tips);
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, which sets the size to 14dp.
            textView.setTextSize(1, 14.0f);
            textView.setTextColor(this.application.getResources().getColor(R.color.text_color_66));
            // 17 is Gravity.CENTER.
            textView.setGravity(17);
            textView.setLayoutParams(layoutParams);
            linearLayout.addView(textView);
        } else {
            // at most 6 icons, followed by a "more" icon when there are further apps
            ArrayList arrayList = new ArrayList();
            if (!CommonUtils.isListNullOrEmpty(list)) {
                // Only the first six apps get icons. For example, 9 apps give 6 icons plus the
                // more icon, which is 7 views; exactly 6 apps give 6 icons and no more icon.
                arrayList.addAll(list.size() > 6 ? list.subList(0, 6) : list);
            }
            for (Iterator it = arrayList.iterator(); it.hasNext(); ) {
                AppBean appBean3 = (AppBean) it.next();
                ImageView createIconView5 = createIconView();
                ImageLoader2.loadDefault(this.application, appBean3.getIcon(), createIconView5);
                linearLayout.addView(createIconView5);
            }
            if (list.size() > 6) {
                ImageView createIconView6 = createIconView();
                createIconView6.setImageDrawable(this.application.getResources().getDrawable(R.drawable.selector_icon_more));
                linearLayout.addView(createIconView6);
            }
        }

        // A new listener is set on each bind, and the click covers the whole container. The 500 is
        // passed to ContinuousClickListener.
        linearLayout.setOnClickListener(new MoreAppClickListener(this, 500));
    }

    /**
     * Builds one 32dp square icon with 4dp margins on both sides, so each icon takes 40dp of the
     * row's width.
     */
    public final ImageView createIconView() {
        ImageView imageView = new ImageView(this.application);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(32.0f, this.application), DensityUtils.dpToPx(32.0f, this.application));
        layoutParams.setMarginEnd(DensityUtils.dpToPx(4.0f, this.application));
        layoutParams.setMarginStart(DensityUtils.dpToPx(4.0f, this.application));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }
}
