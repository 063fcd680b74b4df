/*
 * Builds disk-cache file names as an MD5 hash of the image URI, with drawable-scheme URIs first
 * prefixed by the app's version name.
 */
package com.prirarix.whistle.common.utils.imageloader;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class WhistleFileGenerator extends Md5FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        // The prefix changes the hash when the version name changes, so a cached drawable is not
        // reused after an app update.
        if(ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.DRAWABLE) {
            String version_name = WhistleUtils.getVersionName(WhistleApplication.instance);
            return super.generate(version_name + "_" + imageUri);
        } else {
            return super.generate(imageUri);
        }
    }
}
