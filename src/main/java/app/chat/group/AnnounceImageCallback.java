/*
 * Receives the album picker's result for the group announcement screen: the first chosen image's
 * path is stored in activity.announceId and, when it is a plain local path, shown as a file URI on
 * the add button with the delete button made visible. Whatever was picked, the shared picker is
 * put back into image-only mode and reset afterwards.
 */
package app.chat.group;

import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.chat.view.CreateGroupAnnounceActivity;

import app.album.picker.AlbumPicker;
import app.notice.util.CommonUtils;

import java.util.ArrayList;

public class AnnounceImageCallback implements AlbumPicker.SourceCallback {
    public final CreateGroupAnnounceActivity activity;

    public AnnounceImageCallback(CreateGroupAnnounceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSourceSelected(String sourceTag, ArrayList<LocalImageInfo> sourceIds) {
        activity.application.albumPicker.selectionMode = "mode_only_image";
        if (!CommonUtils.isListNullOrEmpty(sourceIds)) {
            LocalImageInfo img = sourceIds.get(0);
            activity.announceId = img.getImagePath();
            // Only a non-empty path without a scheme gets a preview; a path already containing
            // "://" is still stored in announceId, but nothing is drawn.
            if (!TextUtils.isEmpty(activity.announceId) && !activity.announceId.contains("://")) {
                String uriString = ImageDownloader.Scheme.FILE.wrap(activity.announceId);
                ImageLoaderUtils.displayTalkImage(activity.addImageButton, uriString);
                activity.deleteImageButton.setVisibility(View.VISIBLE);
            }
        }
        activity.application.albumPicker.reset();
    }
}
