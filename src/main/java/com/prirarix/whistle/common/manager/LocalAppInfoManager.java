/*
 * Keeps only the Context passed to its constructor and does no reading or writing itself.
 */
package com.prirarix.whistle.common.manager;

import android.content.Context;

/**
 * Gives access to the "local_app_infos" preferences, where the app list of each user is cached.
 */
public class LocalAppInfoManager {
    public final Context context;

    public LocalAppInfoManager(Context context) {
        this.context = context;
    }
}
