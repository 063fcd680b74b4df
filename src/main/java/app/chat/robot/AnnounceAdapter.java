/*
 * Binds group announcements into list rows through a delegate that accepts every item. Each row
 * shows the title prefixed with a read or unread icon, the content, an optional rounded picture,
 * the signature and a read count. The read count is shown only when the hosting activity's intent
 * marks the user as a group admin. Tapping it opens the read-details screen for that announcement.
 */
package app.chat.robot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.RoundedImageView;
import com.prirarix.whistle.module.chat.view.GroupAnnounceListActivity;

import app.recycler.ViewHolder;
import app.common.adapter.MultiItemAdapter;
import app.recycler.delegate.ViewDelegate;
import app.notice.util.CommonUtils;

import java.util.List;

public class AnnounceAdapter extends MultiItemAdapter<GroupAnnounceBean> {
    public AnnounceAdapter(Context context, List<GroupAnnounceBean> listDatas) {
        super(context, listDatas);
        // Returning true for every item means all rows use this one layout.
        addItemDelegate(new ViewDelegate<GroupAnnounceBean>() {
            @Override
            public boolean isForViewType(GroupAnnounceBean item, int position) {
                return true;
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_announce_list_layout;
            }

            @Override
            public void convert(ViewHolder holder, GroupAnnounceBean bean, int position) {

                // isUserRead() picks the icon, which getSpaceTranslatePlaceholder draws over the
                // title's leading space.
                holder.setText(R.id.tv_title, getSpaceTranslatePlaceholder(context, bean.getTitle(), bean.isUserRead() ? R.drawable.icon_readed_announce : R.drawable.icon_unread_announce));
                holder.setText(R.id.tv_content, bean.getContent());
                // A null or empty image URL hides the image view and skips loading.
                boolean hasPic = !TextUtils.isEmpty(bean.getImageUrl());
                holder.setVisible(R.id.iv_image, hasPic);
                if (hasPic) {
                    RoundedImageView iv_image = (RoundedImageView) holder.getView(R.id.iv_image);
                    // A corner radius of 3dp, converted to pixels for this context's density.
                    iv_image.setRadius(CommonUtils.dpToPx(context, 3.0F));
                    ImageLoaderUtils.displayImageWithTag(bean.getImageUrl(), iv_image,
                            ImageLoaderUtils.talkPicOptions, null, null);

                }
                holder.setText(R.id.tv_signature, bean.getAnnounceSign());
                holder.setText(R.id.tv_count_people, context.getResources().getString(R.string.core_people_read_count, "" + bean.getReadCount()));
                // The context is cast to GroupAnnounceListActivity, so the adapter must be built
                // with that activity or this throws ClassCastException.
                holder.setVisible(R.id.tv_count_people, ((GroupAnnounceListActivity) context).getIntent().getBooleanExtra("intent_is_group_admin", false));
                holder.setOnClickListener(R.id.tv_count_people, new AnnounceReadClickListener(context, bean));
            }
        });
    }

    // Prefixes the title with a placeholder character that is drawn as the read-state icon
    private SpannableString getSpaceTranslatePlaceholder(Context context, String title, int iconResId) {
        // Two spaces go before the title and the span covers only index 0 to 1, so the icon
        // replaces the first space and the second keeps it apart from the text. "Notice" becomes "
        // Notice", while a null title gives just the icon and one space.
        SpannableString spannableString = new SpannableString("  " + (TextUtils.isEmpty(title) ? "" : title));
        Drawable drawable = context.getResources().getDrawable(iconResId);
        // Bounds are set to the intrinsic size because CenteredImageSpan takes both its width and
        // its vertical offset from them; empty bounds would give a zero-width icon.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannableString.setSpan(new CenteredImageSpan(drawable, 1), 0, 1, 17);
        return spannableString;
    }
}
