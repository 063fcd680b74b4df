/*
 * Serializes the given map to JSON with GsonUtils and writes it to the disk cache under
 * "cache_key_robot_guide_question" when run. The dismiss listener posts it to a worker handler.
 */
package app.chat.robot;

import android.content.Context;

import app.cache.DiskCache;
import app.util2.GsonUtils;

import java.util.LinkedHashMap;

public final class SaveGuideQuestionTask implements Runnable {
   public final Context context;
   public final LinkedHashMap dataMap;

   public SaveGuideQuestionTask(Context context, LinkedHashMap dataMap) {
      this.context = context;
      this.dataMap = dataMap;
   }

   @Override
   public final void run() {
      Context context = this.context;
      LinkedHashMap dataMap = this.dataMap;
      DiskCache.get(context).put("cache_key_robot_guide_question", GsonUtils.toJson(dataMap));
   }
}
