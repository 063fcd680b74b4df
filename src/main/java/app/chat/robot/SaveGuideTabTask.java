/*
 * Serializes the given list to JSON and stores it in the disk cache under
 * "cache_key_robot_guide_tab" when run. The dismiss listener posts it to a worker handler.
 */
package app.chat.robot;

import android.content.Context;

import app.cache.DiskCache;
import app.util2.GsonUtils;

import java.util.List;

public final class SaveGuideTabTask implements Runnable {
   public final Context context;
   public final List dataMap;

   public SaveGuideTabTask(Context context, List dataMap) {
      this.context = context;
      this.dataMap = dataMap;
   }

   @Override
   public final void run() {
      Context context = this.context;
      List dataMap = this.dataMap;
      DiskCache.get(context).put("cache_key_robot_guide_tab", GsonUtils.toJson(dataMap));
   }
}
