/*
 * Wraps the banner list, which is null when the reply lacks the key, so check it before iterating.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Banner pictures of the home page.
 */
public class GetCarouselGalleryResultBean implements Serializable {
    private List<CarouselGalleryBean> carousel_gallery;

    public List<CarouselGalleryBean> getCarousel_gallery() {
        return carousel_gallery;
    }
}
