/*
 * Binds rows of item type 4 as the management screen's header. The title comes from app_name and
 * the description from describe. The description's visibility is never changed here.
 */
package app.myapp.adapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;

import app.recycler.ViewHolder;
import app.recycler.delegate.ViewDelegate;

/**
 * Each item must be an AppBean, since isForViewType and convert both cast to it.
 */
public class ManageTitleDelegate implements ViewDelegate {
    @Override
    public boolean isForViewType(Object obj, int i) {
        return ((AppBean) obj).getItemType() == 4;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_my_app_manage_title;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int i) {
        AppBean appBean = (AppBean) obj;
        ViewHolder holder = viewHolder;
        holder.setText(R.id.title, appBean.getApp_name());
        holder.setText(R.id.desc, appBean.getDescribe());
    }
}
