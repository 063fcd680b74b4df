package app.notice.listener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts notice maps newest first by their "create_time" Long value.
 */
public class NoticeTimeComparator implements Comparator<Object> {

    public NoticeTimeComparator(MyReceivedNoticeFragment fragment) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object o1, Object o2) {
        Map<String, Object> m1 = (Map<String, Object>) o1;
        Map<String, Object> m2 = (Map<String, Object>) o2;
        if (m1.containsKey("create_time") && m2.containsKey("create_time")) {
            // Subtracting the longs avoids the int overflow of casting a large time difference to
            // int.
            long comparison = (Long) m1.get("create_time") - (Long) m2.get("create_time");
            if (comparison == 0)
                return 0;
            else if (comparison > 0)
                return -1;
        }
        // A map without a time sorts after one with a time; two maps without one are equal.
        if (!m1.containsKey("create_time"))
            return m2.containsKey("create_time") ? 1 : 0;
        if (!m2.containsKey("create_time"))
            return -1;
        // Reached when o1 is older.
        return 1;
    }
}
