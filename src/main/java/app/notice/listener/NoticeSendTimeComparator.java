/*
 * Sorts NoticeBean objects newest send time first. The fragment passed to the constructor is
 * ignored.
 */
package app.notice.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.Comparator;

public class NoticeSendTimeComparator implements Comparator {
    public NoticeSendTimeComparator(MySentNoticeFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        NoticeBean bean1 = (NoticeBean) o1;
        NoticeBean bean2 = (NoticeBean) o2;
        long sendTime1 = bean1.getSend_time();
        long sendTime2 = bean2.getSend_time();
        // Example: times 5000 and 3000 return -1, which places 5000 first. Comparing 3000 with
        // 5000 returns 1, and equal times return 0.
        return sendTime1 > sendTime2 ? -1 : sendTime1 == sendTime2 ? 0 : 1;
    }
}
