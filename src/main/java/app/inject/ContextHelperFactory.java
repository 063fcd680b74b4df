/*
 * Provider that returns the AlbumPicker held in a static field. On first call it creates the
 * picker from the application context of the static WhistleApplication instance, and later calls
 * return that same object.
 */
package app.inject;

import android.content.Context;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.album.picker.AlbumPicker;

import java.util.Objects;

public final class ContextHelperFactory implements dagger.internal.Factory {
    public final ApplicationModule module;

    public ContextHelperFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Context context = WhistleApplication.instance2;
        if (AlbumPicker.instance == null) {
            AlbumPicker.instance = new AlbumPicker(context.getApplicationContext());
        }
        AlbumPicker picker = AlbumPicker.instance;
        Objects.requireNonNull(picker, "Cannot return null from a non-@Nullable @Provides method");
        return picker;
    }
}
