/*
 * Gson TypeToken whose getType() returns DataObject<GetCarouselGalleryResultBean>, keeping the
 * generic argument that a plain class literal would lose.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetCarouselGalleryResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class CarouselGalleryTypeToken extends TypeToken<DataObject<GetCarouselGalleryResultBean>> {
    public CarouselGalleryTypeToken(ApiClient apiClient) {}
}
