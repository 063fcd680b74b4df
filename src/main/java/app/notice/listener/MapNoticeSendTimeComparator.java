/*
 * Orders list rows newest send time first, where each row is a Map holding a NoticeBean under the
 * "msg" key. The fragment passed to the constructor is not kept or used.
 */
package app.notice.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.Comparator;
import java.util.Map;

public class MapNoticeSendTimeComparator implements Comparator {
    public MapNoticeSendTimeComparator(MySentNoticeFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Map map1 = (Map) o1;
        Map map2 = (Map) o2;
        NoticeBean bean1 = (NoticeBean) map1.get("msg");
        NoticeBean bean2 = (NoticeBean) map2.get("msg");
        long sendTime1 = bean1.getSend_time();
        long sendTime2 = bean2.getSend_time();
        // Descending order: send times 2000 and 1000 return -1, so the 2000 row sorts before the
        // 1000 row. Equal send times return 0.
        return sendTime1 > sendTime2 ? -1 : sendTime1 == sendTime2 ? 0 : 1;
    }
}
