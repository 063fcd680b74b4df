/*
 * Keeps one process-wide AppConfig that reads flags from the private "app_config_v2" preferences
 * file.
 */
package app.prefs

import android.content.Context

class AppConfig private constructor(context: Context) {

    companion object {
        private var instance: AppConfig? = null

        @JvmStatic
        fun getInstance(context: Context) =
            instance ?: synchronized(this) {
                // The second null check runs under the companion lock, so concurrent first calls
                // create only one instance; only the application context is kept.
                instance ?: AppConfig(context.applicationContext).also { instance = it }
            }
    }

    @JvmField val preferences = context.getSharedPreferences("app_config_v2", Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean {
        return preferences.getBoolean(key, default)
    }

}
