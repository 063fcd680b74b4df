/*
 * Final step of the core refresh chain, which receives the school picture response. It keeps three
 * stored picture URLs (logo, background and text) in the welcome_image_path preferences in step
 * with that response, and it preloads changed images through the image loader. An empty gallery
 * clears all three URLs, a null data body changes nothing, and a failed status only records task
 * 100020 in the shared error list.
 */
package app.home.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.SchoolPicBean;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class SchoolPicConsumer implements Consumer {
    public final ArrayList<ApiException> errors;

    public SchoolPicConsumer(HomeRefresher refresher, ArrayList<ApiException> errors) {
        this.errors = errors;
    }

    @Override
    public void accept(Object o) throws Exception {
        DataObject<SchoolPicBean> dataObject = (DataObject<SchoolPicBean>) o;
        if (dataObject.isOk()) {
            if (dataObject.isOk()) {
                SchoolPicBean schoolPicBean = dataObject.getData();
                if (schoolPicBean != null) {
                    SharedPreferences sharedPreferences = WhistleApplication.instance.getSharedPreferences("welcome_image_path", Context.MODE_PRIVATE);
                    // Every write goes through this one editor and is applied together at the end.
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    if (schoolPicBean.getCarousel_gallery().size() > 0) {
                        String urlBgCache = sharedPreferences.getString("school_url_bg", "");
                        String urlLogoCache = sharedPreferences.getString("school_url_logo", "");
                        // The stored URLs are read once before the loop, so two entries of the
                        // same type both compare against the old value and the later one wins in
                        // the editor.
                        String urlTxtCache = sharedPreferences.getString("school_url_txt", "");

                        // Only store and download an image when it is new or missing from the disk cache.
                        for (SchoolPicBean.PicInfo bannerListBean : schoolPicBean.getCarousel_gallery()) {
                            // Types 2, 3 and 4 map to the logo, background and text keys, and any
                            // other type is ignored.
                            switch (bannerListBean.getType()) {
                                case 2: {
                                    // An entry is refreshed when nothing is stored, the stored URL
                                    // differs, the disk cache has no file for it, or that file no
                                    // longer exists. For example, an unchanged URL whose cached
                                    // file was deleted is downloaded again.
                                    if (TextUtils.isEmpty(urlLogoCache) || !urlLogoCache.equals(bannerListBean.getPic_uri())
                                            || ImageLoader.getInstance().getDiskCache().get(urlLogoCache) == null
                                            || !new File(ImageLoader.getInstance().getDiskCache().get(urlLogoCache).toString()).exists()) {
                                        editor.putString("school_url_logo", bannerListBean.getPic_uri());
                                        // The listener is null, so the loaded image is not handled
                                        // here; the call only makes the loader fetch it.
                                        ImageLoader.getInstance().loadImage(bannerListBean.getPic_uri(), ImageLoaderUtils.talkPicOptions, null);
                                    }
                                    break;
                                }

                                case 3: {
                                    if (TextUtils.isEmpty(urlBgCache) || !urlBgCache.equals(bannerListBean.getPic_uri())
                                            || ImageLoader.getInstance().getDiskCache().get(urlBgCache) == null
                                            || !new File(ImageLoader.getInstance().getDiskCache().get(urlBgCache).toString()).exists()) {
                                        editor.putString("school_url_bg", bannerListBean.getPic_uri());
                                        ImageLoader.getInstance().loadImage(bannerListBean.getPic_uri(), ImageLoaderUtils.talkPicOptions, null);
                                    }
                                    break;
                                }

                                case 4: {
                                    if (TextUtils.isEmpty(urlTxtCache) || !urlTxtCache.equals(bannerListBean.getPic_uri())
                                            || ImageLoader.getInstance().getDiskCache().get(urlTxtCache) == null
                                            || !new File(ImageLoader.getInstance().getDiskCache().get(urlTxtCache).toString()).exists()) {
                                        editor.putString("school_url_txt", bannerListBean.getPic_uri());
                                        ImageLoader.getInstance().loadImage(bannerListBean.getPic_uri(), ImageLoaderUtils.talkPicOptions, null);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Clearing all three keys means the next HomeCardMapper run finds every
                        // URL empty and requests school pictures from the network.
                        editor.remove("school_url_bg");
                        editor.remove("school_url_logo");
                        editor.remove("school_url_txt");
                    }

                    editor.apply();
                }
            }
        } else {
            errors.add(new ApiException(100020, dataObject.getStatus(), dataObject.getMsg()));
        }
    }
}
