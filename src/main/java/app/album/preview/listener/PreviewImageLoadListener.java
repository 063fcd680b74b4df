/*
 * Reacts to the loading of one preview page's image. A failure hides the save button. A success
 * records the bitmap's width and height in that page's image info, caches the bitmap in
 * activity.bitmaps for long-press popups, and then sets the save button's visibility on the UI
 * thread.
 */
package app.album.preview.listener;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PreviewImageLoadListener implements ImageLoadingListener {
    public final PreviewActivityHolder holder;
    public final int position;

    public PreviewImageLoadListener(PreviewActivityHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.activity.saveButton.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A position past the end of imageInfos would make get() throw, so such a result is
        // dropped entirely, bitmap included.
        if (holder.activity.imageInfos.size() > position) {
            holder.activity.imageInfos.get(position).imageWidth = loadedImage.getWidth();
            holder.activity.imageInfos.get(position).imageHeight = loadedImage.getHeight();
            holder.activity.bitmaps.put(position, loadedImage);
            // new Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one; runOnUiThread then moves the view change onto the UI thread.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    holder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A true key_long_click extra keeps the button hidden; a missing or
                            // false extra shows it.
                            holder.activity.saveButton.setVisibility(
                                    holder.activity.getIntent().getBooleanExtra("key_long_click", false) ? View.GONE : View.VISIBLE);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
