/*
 * Gson TypeToken for DataObject<VideoResponseBean>, which BlobUploadTask uses to parse each blob
 * reply; the task argument is ignored.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.VideoResponseBean;
import com.prirarix.whistle.common.http.DataObject;

public class VideoResponseTypeToken extends TypeToken<DataObject<VideoResponseBean>> {
    public VideoResponseTypeToken(BlobUploadTask taskInstance) {
    }
}
