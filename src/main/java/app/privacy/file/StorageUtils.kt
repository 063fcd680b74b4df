/*
 * Storage helpers: one moves a directory tree, and the other builds the path of a local config
 * directory under the app storage root.
 */
package app.privacy.file

import android.content.pm.PackageManager
import android.text.TextUtils
import base.util.PathUtils
import com.prirarix.baselib.BaseApplication
import java.io.File

object StorageUtils {
    // Moves the contents of source into target, then deletes source
    fun copyDirectory(source: File, target: File) {
        if (!target.exists()) {
            target.mkdirs()
        }

        source.listFiles()?.forEach { file ->
            if (file.isDirectory) {
                copyDirectory(file, File(target, file.name))
            } else {
                val targetFile = File(target, file.name)
                try {
                    file.copyTo(targetFile, overwrite = true)
                    file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                file.length()
            }
        }

        source.delete()
    }

    /**
     * Only builds the File object and does not create the directory. For example, a CONFIG_DOMAIN
     * of "abc" gives storage root, then "abc_Whistle", then "local" and a trailing separator. A
     * missing or empty value, or NameNotFoundException, uses "new_Whistle" instead.
     */
    fun getConfigDir(): File {
        val app = BaseApplication.application
        var configDomain: String?
        try {
            val info = app.packageManager
                .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            val metaData = info.metaData
            val key = "CONFIG_DOMAIN"
            configDomain = metaData.getString(key)
            if (!TextUtils.isEmpty(configDomain)) {
                configDomain = "${configDomain}_Whistle"
            } else {
                configDomain = "new_Whistle"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            configDomain = "new_Whistle"
        }

        val path = "${PathUtils.getStoragePath()}${File.separator}$configDomain" +
                "${File.separator}local${File.separator}"

        return File(path)
    }
}
