/*
 * Stores a server timestamp together with the device's seconds since boot when a sync Observable
 * emits, and clears the stored timestamps when it fails.
 */
package sync

import android.content.Context
import android.os.SystemClock
import androidx.core.content.edit
import app.prefs.UserInfo
import app.notice.util.AppLogger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SyncTimestampHelper(private val context: Context) : Observer<Long> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: Long) {
        // Non-positive values are ignored and leave the previously saved timestamps in place.
        if (t > 0) {
            // elapsedRealtime counts milliseconds since boot, so dividing by 1000 gives whole
            // seconds; 12345 ms becomes 12.
            val systemClockTimestamp = SystemClock.elapsedRealtime() / 1000
            UserInfo.getInstance(context).saveTimestamps(t, systemClockTimestamp)
            AppLogger.debug("SyncTimestampHelper", "同步时间戳成功")
        }
    }

    /**
     * Removes all three timestamp keys in one edit, so no stale pair survives a failed sync.
     */
    override fun onError(e: Throwable) {
        // 同步失败时,清空之前的时间戳
        UserInfo.getInstance(context).userSp.edit {
            remove("server_timestamp")
            remove("system_clock_timestamp")
            remove("cache_timestamp")
        }
        AppLogger.debug("SyncTimestampHelper", "同步时间戳失败，清空上次时间戳")
    }

    override fun onComplete() {

    }

}
