/*
 * Provider that logs a debug line and builds a new IMSettingManager around the static
 * WhistleApplication instance on every call, so callers share none unless they keep one.
 */
package app.inject;

import android.util.Log;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.IMSettingManager;

public final class SettingManagerFactory implements dagger.internal.Factory {
    public final ApplicationModule module;

    public SettingManagerFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Log.d("dagger", "ApplicationModule   provide settingManager");
        return new IMSettingManager(WhistleApplication.instance2);
    }
}
