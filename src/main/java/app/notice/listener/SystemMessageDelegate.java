/*
 * List item delegate that renders system messages of msg_type 3 on the system messages screen. For
 * each row, convert formats the send time and shows it only when the row starts a new time group.
 * It fills the title and the first content line from the JSON payload, then wires a long press to
 * the delete popup and a click to the app detail screen. Both listeners reach the screen through
 * the activity field set from the construction context.
 */
package app.notice.listener;

import android.content.Context;

import app.recycler.ViewHolder;
import app.notice.util.DateUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemMessageDelegate extends NoticeItemCallback {
    public SystemMessagesActivity activity;

    public SystemMessageDelegate(Context context) {
        // The context must be a SystemMessagesActivity, or this cast fails.
        activity = (SystemMessagesActivity) context;
    }

    @Override
    public boolean isForViewType(NoticeBean item, int position) {
        NoticeBean noticeBean = (NoticeBean) item;
        return noticeBean.getMsg_type() == 3;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_system_message_app_review_reply;
    }

    @Override
    public void convert(ViewHolder holder, final NoticeBean t, final int position) {
        NoticeBean bean = (NoticeBean) t;

        int messageTimeId = R.id.tv_message_time;
        Date time = new Date(bean.getSend_time());
        String dateStrPattern;
        // Base pattern: messages from this year show month-day and time without the year; older
        // messages keep the year.
        if (DateUtils.isThisYear(time)) {
            dateStrPattern = "MM-dd HH:mm";
        } else {
            dateStrPattern = "yyyy-MM-dd HH:mm";
        }

        // 如果是今天、昨天或前天，则只显示时分
        long dayStart = DateUtils.getDayStart(new Date());
        // Today is the half-open range [dayStart, dayStart + 86400000), which is one 24-hour day
        // in milliseconds.
        boolean isToday =(time.getTime() >= dayStart)
                && (time.getTime() < (dayStart + 86400000L));
        if(isToday||DateUtils.isYesterday(time)||DateUtils.isDayBeforeYesterday(time)){
            dateStrPattern = "HH:mm";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateStrPattern);
        String dateStr = sdf.format(bean.getSend_time());
        //如果是昨天或者前天则加上前缀
        if(DateUtils.isYesterday(time)){
            dateStr = "昨天 " + dateStr;
        }else if(DateUtils.isDayBeforeYesterday(time)){
            dateStr = "前天 " + dateStr;
        }
        holder.setText(messageTimeId, dateStr);

        boolean showMessageTime = false;
        // The time label always shows on the first row. Later rows show it only when the previous
        // row's send time is at least 180000 ms (three minutes) after this one's. Example:
        // previous 10:05:00 and this 10:03:30 gives 90000 ms, so it is hidden. A previous row
        // older than this one gives a negative difference and is also hidden.
        if(position > 0){
            if(activity.messages.get(position-1).getSend_time() - bean.getSend_time() < (3*60*1000)){
                showMessageTime = false;
            }else{
                showMessageTime = true;
            }
        }else{
            showMessageTime = position == 0;
        }
        holder.setVisible(messageTimeId, showMessageTime);
        int msgTitleId = R.id.tv_message_title;
        holder.setText(msgTitleId, bean.getTitle());
        int msgContentId = R.id.tv_message_content;
        String json = bean.getMsg_content();
        NoticeContentBean noticeContentBean = WhistleUtils.gson.fromJson(json, NoticeContentBean.class);
        // The payload is parsed with Gson, and only the first entry of its message list is shown.
        String content = noticeContentBean.getMessage().get(0);
        holder.setText(msgContentId, content);
        int appMessageContentLayoutId = R.id.content_view;
        // Both listeners are created anew on each bind with this row's position and bean.
        holder.getView(appMessageContentLayoutId).setOnLongClickListener(new MessageLongClickListener(this, position, bean));
        holder.setOnClickListener(appMessageContentLayoutId, new AppDetailClickListener(this, bean));
    }
}
