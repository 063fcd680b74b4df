/*
 * Binds each AppBean in the manage screen's list to a row that shows its name and icon, with a
 * delete button. The adapter keeps its AppManageActivity so the delete listener can reach appList,
 * wrapperAdapter and deletedAppIds through it.
 */
package app.appcenter.comment;

import android.content.Context;
import android.widget.ImageView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.appcenter.view.AppManageActivity;

import app.recycler.ViewHolder;
import app.notice.util.adapter.base.BaseAdapter2;

import java.util.List;

public class ManageServiceAdapter extends BaseAdapter2 {
    public final AppManageActivity activity;

    public ManageServiceAdapter(AppManageActivity activity, Context context, int layoutId, List list) {
        super(context, layoutId, list);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position) {
        // The cast is unchecked, so the list passed to the constructor must hold only AppBean
        // items.
        final AppBean appBean = (AppBean) item;
        viewHolder.setText(R.id.service_name, appBean.getApp_name());
        ImageLoaderUtils.displayImageWithTag(appBean.getIcon(), (ImageView) viewHolder.getView(R.id.service_head),
                ImageLoaderUtils.headFallbackOptions, null, null);
        // A new listener is made on every bind, capturing that row's bean, so a recycled row's
        // button always acts on the item it currently shows.
        viewHolder.setOnClickListener(R.id.btn_service_delete, new RemoveServiceClickListener(this, 500, appBean));
    }
}
