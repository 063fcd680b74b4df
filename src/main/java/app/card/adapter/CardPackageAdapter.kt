/*
 * Binds each card package entry into a list row: a title, a small head icon, and a blurred,
 * cropped, round-cornered background picture. The base adapter calls convert once per visible row,
 * so all of this loading work repeats on every rebind.
 */
package app.card.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirarix.whistle.R
import com.prirarix.whistle.common.entity.CardPackageBean
import jp.wasabeef.glide.transformations.BlurTransformation
import app.image.ImageLoader2
import app.util2.DensityUtils

class CardPackageAdapter(data: List<CardPackageBean?>?) :
    BaseQuickAdapter<CardPackageBean, BaseViewHolder>(R.layout.layout_item_card_package, null) {
    override fun convert(holder: BaseViewHolder, item: CardPackageBean) {
        // TextUtils.isEmpty treats null and an empty name alike, so a card with no name of its own
        // shows its app name instead.
        holder.setText(
            R.id.txt_card_name,
            if (TextUtils.isEmpty(item.cardName)) item.appName else item.cardName
        )
        ImageLoader2.loadDefault(context, item.icon, holder.getView(R.id.img_card_head))
        val dp8: Int = DensityUtils.dpToPx(8f, context)
        // Transforms run in the listed order: blur, then center crop, then 8dp corners. The
        // rounded edges are therefore cut last and stay sharp, and the placeholder shows until the
        // picture arrives.
        Glide.with(context)
            .load(item.picUrl)
            .apply(
                RequestOptions().transform(
                    BlurTransformation(15),
                    CenterCrop(),
                    RoundedCorners(dp8)
                )
            )
            .placeholder(R.drawable.bg_card_package_item)
            .into(holder.getView<View>(R.id.img_card_container) as ImageView)
    }
}
