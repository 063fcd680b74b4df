@file:JvmName("ImageLoadKt")

package app.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * 加载网络图片
 * @param context 上下文
 * @param imageView 显示图片的 ImageView
 * @param url 图片地址
 * @param placeholderId 占位图 id
 */
fun loadImage(context: Context?, imageView: ImageView, url: String?, placeholderId: Int) {
    // A null context skips loading and leaves the ImageView unchanged.
    if (context == null) return

    Glide.with(context).load(url).placeholder(placeholderId).transform(CircleCrop()).into(imageView)
}
