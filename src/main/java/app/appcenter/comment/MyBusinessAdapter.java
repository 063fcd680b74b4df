/*
 * Binds each BusinessAppBean into a my-business row with its name, a hidden dot, an icon, and a
 * click that launches the app. Each bind creates a new AppLauncher from the converted bean, so the
 * click targets the bean at that row's position even when rows are reused.
 */
package app.appcenter.comment;

import android.content.Context;
import android.widget.ImageView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.BusinessAppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appcenter.view.MyBusinessActivity;

import app.account.ui.AppLauncher;
import app.image.ImageLoadKt;
import app.recycler.ViewHolder;
import app.notice.util.adapter.base.BaseAdapter2;

import java.util.List;

public class MyBusinessAdapter extends BaseAdapter2 {

    public final MyBusinessActivity activity;

    public MyBusinessAdapter(MyBusinessActivity activity, Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        BusinessAppBean bean = (BusinessAppBean) item;
        holder.setText(R.id.name, bean.getName());
        // The dot is hidden on every bind, so a reused row never keeps a dot from its earlier
        // item.
        holder.setVisible(R.id.iv_item_my_service_dot, false);

        ImageView imageView = (ImageView) holder.getView(R.id.head);
        // R.drawable.app_def is passed as the default image for the icon.
        ImageLoadKt.loadImage(activity, imageView, bean.getIcon_uri(), R.drawable.app_def);

        AppLauncher launcher = new AppLauncher(activity, WhistleUtils.convertBusinessApp(bean));
        holder.setOnClickListener(R.id.container, launcher);
    }
}
