/*
 * Binds rows of item type 1 as section titles. Each has a description line that is hidden when
 * empty. An edit button is shown only for expanded sections, and its clicks go to
 * EditClickListener.
 */
package app.myapp.adapter;

import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;

import app.recycler.ViewHolder;
import app.recycler.delegate.ViewDelegate;

public class TitleDelegate implements ViewDelegate {
    @Override
    public boolean isForViewType(Object obj, int i) {
        return ((AppBean) obj).getItemType() == 1;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_my_app_list_title;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int i) {
        AppBean appBean = (AppBean) obj;

        ViewHolder holder = (ViewHolder) viewHolder;
        holder.setText(R.id.title, appBean.getApp_name());
        holder.setText(R.id.desc, appBean.getDescribe());
        // Visibility follows the text, so a null or empty describe hides the line instead of
        // leaving a blank gap.
        holder.setVisible(R.id.desc, !TextUtils.isEmpty(appBean.getDescribe()));
        if (appBean.isExpand()) {
            holder.setVisible(R.id.btn_app_edit, true);
            // A fresh listener is attached on each bind, with 333 passed to
            // ContinuousClickListener.
            holder.setOnClickListener(R.id.btn_app_edit, new EditClickListener(this, 333));
        } else {
            // The button is hidden here explicitly, because a reused holder may still show it from
            // an expanded row.
            holder.setVisible(R.id.btn_app_edit, false);
        }


    }
}
