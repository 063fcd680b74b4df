/*
 * Binds app entries (item type 0) and placeholders (item type 5) in the app lists. Mode 1 uses the
 * manage layout with an add or remove icon. Mode 0 uses the more-apps layout with a new-app flag.
 */
package app.myapp.adapter;

import android.widget.ImageView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.BaseAppBean;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;

import app.image.ImageLoader2;
import app.recycler.ViewHolder;
import app.recycler.delegate.ViewDelegate;

public class AppManageItemDelegate implements ViewDelegate {
    /**
     * 1 selects the manage layout and behaviour. Every other value uses the more-apps layout, and
     * only 0 shows the new flag.
     */
    public int mode;

    public AppManageItemDelegate(int i) {
        this.mode = i;
    }

    @Override
    public boolean isForViewType(Object obj, int i) {
        // Non-AppBean items throw ClassCastException here, so the list must hold only AppBean.
        BaseAppBean appBean = (AppBean) obj;
        return appBean.getItemType() == 0 || appBean.getItemType() == 5;
    }

    @Override
    public int getItemLayoutId() {
        return this.mode == 1 ? R.layout.item_my_manage_app : R.layout.item_my_more_app;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int i) {
        AppBean appBean = (AppBean) obj;

        final ViewHolder holder = (ViewHolder) viewHolder;
        int i2 = 0;
        holder.setText(R.id.name, appBean.getApp_name());
        if (this.mode == 0) {
            // The new flag is shown only for a new app that is neither collected nor recently
            // used.
            holder.setVisible(R.id.new_flag, !appBean.isCollection() && !appBean.isRecentUsed() && appBean.isNewApp());
        }
        if (this.mode == 1) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_add_icon);
            // Collected apps show the remove icon, others the add icon. The icon appears only on
            // real apps (type 0), never on placeholders.
            imageView.setImageResource(appBean.isCollection() ? R.drawable.ic_app_manage_del : R.drawable.ic_app_manage_add);
            holder.setVisible(R.id.iv_add_icon, appBean.getItemType() == 0);
        }
        ImageView imageView2 = (ImageView) holder.getView(R.id.head);
        if (appBean.getItemType() == 5) {
            // Placeholders load a fixed shape drawable instead of an icon.
            ImageLoader2.loadDefault(WhistleApplication.instance2, R.drawable.shape_icon_app_manage_place_holder, imageView2);
            // the first placeholder right after the own apps stays invisible
            if (!"first".equals(appBean.getDescribe()) || i != MyAppMangeHelper.maxSelfAppCount + 1) {
                // 0 is View.VISIBLE. Only a placeholder described "first" at position
                // maxSelfAppCount + 1 takes the other branch. For example, with 3 own apps that is
                // position 4.
                i2 = 0;
                imageView2.setVisibility(i2);
            } else {
                // 4 is View.INVISIBLE, so the slot keeps its space but shows nothing.
                i2 = 4;
                imageView2.setVisibility(i2);
            }
        } else {
            ImageLoader2.loadDefault(WhistleApplication.instance2, appBean.getIcon(), imageView2);
            imageView2.setVisibility(0);
        }

        // The bean's own visibility is applied to the whole row, on top of the child states set
        // above.
        holder.itemView.setVisibility(appBean.getVisibility());
    }
}
