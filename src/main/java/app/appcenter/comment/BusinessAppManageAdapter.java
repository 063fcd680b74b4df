/*
 * Binds each BusinessAppBean in the adapter's list to a row showing its name and icon, for the
 * business app manage screen. The base adapter calls convert with the item at each row's position.
 */
package app.appcenter.comment;

import android.content.Context;
import android.widget.ImageView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.BusinessAppBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.appcenter.view.BusinessAppManageActivity;

import app.recycler.ViewHolder;
import app.notice.util.adapter.base.BaseAdapter2;

import java.util.List;

public class BusinessAppManageAdapter extends BaseAdapter2 {

    public final BusinessAppManageActivity activity;

    public BusinessAppManageAdapter(BusinessAppManageActivity activity, Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The list passed to the constructor must hold only BusinessAppBean items, otherwise this
        // cast throws ClassCastException.
        BusinessAppBean bean = (BusinessAppBean) item;
        holder.setText(R.id.service_name, bean.getName());
        ImageView imageView = (ImageView) holder.getView(R.id.service_head);
        // Loads the icon URI into the head image view using ImageLoaderUtils' head fallback
        // display options.
        ImageLoaderUtils.displayImageWithTag(bean.getIcon_uri(), imageView, ImageLoaderUtils.headFallbackOptions, null, null);
    }
}
