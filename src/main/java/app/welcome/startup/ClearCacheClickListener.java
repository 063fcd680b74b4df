/*
 * Click handler that deletes the image directory returned by WhistleUtils.getImagesDir and then
 * runs the welcome activity's environment setup again.
 */
package app.welcome.startup;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import java.io.File;

public final class ClearCacheClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public ClearCacheClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        WelcomeActivity activity = this.activity;
        final String imgPath = WhistleUtils.getImagesDir();
        WhistleUtils.deleteFile(new File(imgPath));
        // Setup runs only after the deletion call returns, so it starts with the image directory
        // already removed.
        activity.initEnvironment();
    }
}
