/*
 * Binds rows of item type 6 as category headers. The text comes from the bean's app_name field.
 */
package app.myapp.adapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;

import app.recycler.ViewHolder;
import app.recycler.delegate.ViewDelegate;

public class CategoryTitleDelegate implements ViewDelegate {
    @Override
    public boolean isForViewType(Object obj, int i) {
        // The cast assumes every item in the list is an AppBean.
        return ((AppBean) obj).getItemType() == 6;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_my_app_list_category_title;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int i) {
        AppBean appBean = (AppBean) obj;

        ViewHolder holder = viewHolder;
        holder.setText(R.id.title, appBean.getApp_name());

    }
}
