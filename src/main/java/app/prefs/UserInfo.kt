/*
 * Stores user-related timestamps in the private "user_info_v2" preferences file through a single,
 * lazily created UserInfo.
 */
package app.prefs

import android.content.Context
import androidx.core.content.edit

/**
 * 用户相关信息缓存在 sp 中
 */
class UserInfo private constructor(context: Context) {

    companion object {
        /**
         * 服务端时间戳
         */
        private const val KEY_SERVER_TIMESTAMP = "server_timestamp"

        /**
         * 本地系统时间戳
         */
        private const val KEY_SYSTEM_CLOCK_TIMESTAMP = "system_clock_timestamp"

        /**
         * 缓存 timestamp 时对应的本地系统时间戳
         */
        private const val KEY_CACHE_TIMESTAMP = "cache_timestamp"

        private var instance: UserInfo? = null

        /**
         * The second null check runs under the companion lock, so only one instance is made; the
         * constructor uses only the application context of what is passed.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: UserInfo(context).also { instance = it }
        }
    }

    val userSp =
        context.applicationContext.getSharedPreferences("user_info_v2", Context.MODE_PRIVATE)

    fun saveTimestamps(timestamp: Long, clockTimestamp: Long) {
        // Local wall-clock time in whole seconds at caching; integer division drops the
        // milliseconds, so 12999 ms gives 12.
        val cacheTimestamp = System.currentTimeMillis() / 1000
        // All three values go into one edit block and are applied together.
        userSp.edit {
            putLong(KEY_SERVER_TIMESTAMP, timestamp)
            putLong(KEY_SYSTEM_CLOCK_TIMESTAMP, clockTimestamp)
            putLong(KEY_CACHE_TIMESTAMP, cacheTimestamp)
        }
    }
}
