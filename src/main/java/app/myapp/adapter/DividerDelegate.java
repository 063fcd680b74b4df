/*
 * Binds divider rows (item type 3). Their app_name holds a style number, 1, 2 or 3, and exactly
 * one of three divider views is shown for it. Style 3 can also show a describe text.
 */
package app.myapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;

import app.recycler.ViewHolder;
import app.recycler.delegate.ViewDelegate;

public class DividerDelegate implements ViewDelegate {
    @Override
    public boolean isForViewType(Object obj, int i) {
        return ((AppBean) obj).getItemType() == 3;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_my_app_list_divider;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int i) {
        AppBean appBean = (AppBean) obj;
        // app_name must be numeric here, or parseInt throws NumberFormatException.
        int parseInt = Integer.parseInt(appBean.getApp_name());
        ViewHolder holder = viewHolder;
        View view = holder.getView(R.id.divider1);
        View view2 = holder.getView(R.id.divider2);
        View view3 = holder.getView(R.id.divider3);
        if (parseInt == 1) {
            // 0 is View.VISIBLE and 8 is View.GONE, so the other two dividers take no space.
            view.setVisibility(0);
            view2.setVisibility(8);
            view3.setVisibility(8);
            return;
        } else if (parseInt == 2) {
            view2.setVisibility(0);
            view.setVisibility(8);
            view3.setVisibility(8);
            return;
        } else if (parseInt == 3) {
            view3.setVisibility(0);
            view.setVisibility(8);
            view2.setVisibility(8);
            TextView textView = (TextView) view3.findViewById(R.id.tv_desc);
            String describe = appBean.getDescribe();
            textView.setText(describe);
            // The description line is hidden when the text is null or empty.
            textView.setVisibility(TextUtils.isEmpty(describe) ? 8 : 0);
            return;
        } else {
            // Any other number leaves the three views' visibility untouched.
            return;
        }
    }
}
