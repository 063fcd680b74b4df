/*
 * Avatar source callback for UserInfoEditActivity. When the picker returns images, the path of the
 * first one, the source type string and a ratio of 1.0 are passed to HeadPhotoActivity. That
 * activity is started for a result with request code 10000 and an AvatarPickListener built on the
 * same activity.
 */
package app.myinfo.callback;

import android.content.Intent;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;
import com.prirarix.whistle.module.preview.view.HeadPhotoActivity;

import app.album.picker.AlbumPicker.SourceCallback;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class HeadPhotoSelectCallback implements SourceCallback {
    public final UserInfoEditActivity activity;

    public HeadPhotoSelectCallback(UserInfoEditActivity userInfoEditActivity) {
        this.activity = userInfoEditActivity;
    }

    @Override // app.album.picker.SourceCallback
    public final void onSourceSelected(String str, ArrayList arrayList) {
        UserInfoEditActivity userInfoEditActivity = this.activity;
        String tag = UserInfoEditActivity.TAG;
        Intrinsics.checkNotNullParameter(userInfoEditActivity, "this$0");
        // A null or empty selection opens nothing, but the picker below is still reset.
        if (!(arrayList == null || arrayList.isEmpty())) {
            Intent intent = new Intent(userInfoEditActivity.context, HeadPhotoActivity.class);
            // Only the first selected image is used; any further items in the list are ignored.
            intent.putExtra("BITMATSRC", ((LocalImageInfo) arrayList.get(0)).getImagePath());
            intent.putExtra("OBTAINTYPE", str);
            intent.putExtra("RATIO", 1.0d);
            userInfoEditActivity.startActivityForResult(intent, 10000, new AvatarPickListener(userInfoEditActivity));
        }
        // The picker's selection state is reset on every call, whether or not an image was picked.
        WhistleApplication.instance.albumPicker.reset();
    }
}
