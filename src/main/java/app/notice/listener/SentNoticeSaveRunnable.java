/*
 * Turns a server page of sent notices into NoticeBean objects and replaces every row of the
 * my_send table with them. It then shows the first page in the fragment. Each item is URL-decoded,
 * has its times scaled by 1000 and gets a fresh read state, and the converted list is sorted with
 * NoticeSendTimeComparator. Database work runs on whatever thread runs this, while the list update
 * is posted to the main handler.
 */
package app.notice.listener;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.MySendNoticeBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.database.HistoryDatabase;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

public class SentNoticeSaveRunnable implements Runnable 
{
	/**
	 * Raw server items, each cast to MySendNoticeBean; the loop changes them in place.
	 */
	public final List list;
	public final MySentNoticeFragment fragment;
	
	public SentNoticeSaveRunnable(final MySentNoticeFragment fragment, final List list)
	{
		this.fragment = fragment;
		this.list = list;
	}
	
	@Override
	public void run()
    {
        final ArrayList tmplist = new ArrayList();
        
        MySendNoticeBean sendBean;
        for (final Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            sendBean = (MySendNoticeBean) iterator.next();
            String title;
            try {
                title = URLDecoder.decode(sendBean.getTitle());
            }
            catch (Exception ex) {
                ex.printStackTrace();
                title = sendBean.getTitle();
            }
            // The source bean is modified in place, so running this twice on the same list scales
            // the times twice. For example, 1500 becomes 1500000 after one pass.
            sendBean.setTitle(title);
            sendBean.setCreate_time(1000L * sendBean.getCreate_time());
            sendBean.setSend_time(1000L * sendBean.getSend_time());
            final NoticeBean modelBean = new NoticeBean();
            modelBean.setMsg_id(sendBean.getMsg_id());
            modelBean.setSend_time(sendBean.getSend_time());
            modelBean.setCreate_time(sendBean.getCreate_time());
            modelBean.setIsSendFlag(sendBean.getIsSendFlag());
            modelBean.setTitle(sendBean.getTitle());
            modelBean.setIsCancel(sendBean.getIsCancel());
            modelBean.setMsg_type(sendBean.getMsg_type());
            modelBean.setSend_uid(sendBean.getSend_uid());
            modelBean.setIs_receipt(sendBean.getIs_receipt());
            modelBean.setIs_authoritative(sendBean.getIs_authoritative());
            modelBean.setRevoke_info(sendBean.getRevoke_info());
            // Like title, content that fails URL decoding is kept as it arrived.
            try {
                modelBean.setMsg_content(URLDecoder.decode(sendBean.getMsg_content()));
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
                modelBean.setMsg_content(sendBean.getMsg_content());
            }
            modelBean.setWhistleMsgSendFlag(sendBean.getWhistleMsgSendFlag());
            // -1 marks an unknown unread count. It stays -1 when the unread list is null, empty or
            // starts with null; otherwise it takes the first entry's count.
            int count = -1;
            if (!CommonUtils.isListNullOrEmpty(sendBean.getUnRead()) && sendBean.getUnRead().get(0) != null) {
                count = ((MySendNoticeBean.UnreadState) sendBean.getUnRead().get(0)).getCount();
            }
            final MsgReadState readState = new MsgReadState();
            readState.setUnread_count(count);
            readState.setReceipted_count(sendBean.getReceipted_count());
            readState.setUnreceipt_count(sendBean.getUnreceipt_count());
            readState.setUpdate_time(System.currentTimeMillis());
            modelBean.setReadState(readState);
            // Unlike title and content, a receipt option string that fails decoding is not copied,
            // so that field is left unset on the new bean.
            try {
                modelBean.setReceipt_opt_json(URLDecoder.decode(sendBean.getReceipt_opt_json()));
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            tmplist.add(modelBean);
        }

		// Sorting happens before saving, so rows are inserted, and the shown page is cut, in the
		// comparator's order.
		Collections.sort(tmplist, new NoticeSendTimeComparator(fragment));
		final HistoryDatabase database = fragment.app.userInfoStore.dbHelper;
		AppLogger.debug(HistoryDatabase.logTag, "deleteAllMySendNotices ");
		// All existing my_send rows are deleted through a separate open and close of the database,
		// before and outside the insert transaction below.
		final SQLiteDatabase deleteDb = database.getDatabase(true);
		deleteDb.delete("my_send", null, null);
		database.closeDatabase(deleteDb);
		final HistoryDatabase insertDatabase = fragment.app.userInfoStore.dbHelper;
		final SQLiteDatabase insertDb = insertDatabase.getDatabase(true);
		insertDb.beginTransaction();
		try
		{
			// One ContentValues is reused for every row. The clear() after each insert stops keys
			// such as receipt_count or receipt_opt from one row carrying over into the next.
			final ContentValues values = new ContentValues();
			for (final Object item : tmplist)
			{
				final NoticeBean bean = (NoticeBean) item;
				values.put("msg_content", bean.getMsg_content());
				values.put("title", bean.getTitle());
				values.put("create_time", Long.valueOf(bean.getCreate_time()));
				values.put("real_send_time", Long.valueOf(bean.getSend_time()));
				values.put("msg_type", Integer.valueOf(bean.getMsg_type()));
				values.put("send_uid", bean.getSend_uid());
				values.put("msg_id", bean.getMsg_id());
				values.put("is_read", Integer.valueOf(0));
				values.put("recv_time", Long.valueOf(bean.getRecv_time()));
				values.put("is_cancel", Integer.valueOf(bean.getIsCancel()));
				values.put("schedule_flag", Integer.valueOf(bean.getIsSendFlag()));
				values.put("is_receipt", Integer.valueOf(bean.getIs_receipt()));
				if (bean.getReadState() != null)
				{
					// is_receipt values 1 and 2 store receipt counts, and 2 also stores the option
					// JSON; any other value stores read counts. Without a read state, none of
					// these columns are set.
					if (bean.getIs_receipt() != 1 && bean.getIs_receipt() != 2)
					{
						values.put("unread_people_count", Integer.valueOf(bean.getReadState().getUnread_count()));
						values.put("read_people_count", Integer.valueOf(bean.getReadState().getReaded_count()));
					}
					else
					{
						values.put("receipt_count", Integer.valueOf(bean.getReadState().getReceipted_count()));
						values.put("unreceipt_count", Integer.valueOf(bean.getReadState().getUnreceipt_count()));
						if (bean.getIs_receipt() == 2)
						{
							values.put("receipt_opt", bean.getReceipt_opt_json());
						}
					}
				}
				values.put("read_people_update_time", Long.valueOf(System.currentTimeMillis()));
				values.put("receipt_people_update_time", Long.valueOf(System.currentTimeMillis()));
				values.put("is_official", Integer.valueOf(bean.getIs_authoritative()));
				values.put("revoke_info", bean.getRevoke_info());
				values.put("whistlemsg_send_flag", Integer.valueOf(bean.getWhistleMsgSendFlag()));
				insertDb.insert("my_send", null, values);
				values.clear();
			}
			insertDb.setTransactionSuccessful();
		}
		catch (Throwable e)
		{
			// a failed insert leaves the transaction uncommitted
		}
		// endTransaction commits only if setTransactionSuccessful was reached. Otherwise the
		// inserts are rolled back and the table stays as the delete left it.
		insertDb.endTransaction();
		insertDatabase.closeDatabase(insertDb);
		final List resultList = tmplist;
		// loadedCount holds the full size, while only the first pageSize items are shown. For
		// example, 35 items with pageSize 20 sets 35 and shows 20, and 12 items shows all 12.
		fragment.loadedCount = resultList.size();
		final ArrayList subList = new ArrayList();
		if (resultList.size() > fragment.pageSize)
		{
			subList.addAll(resultList.subList(0, fragment.pageSize));
		}
		else
		{
			subList.addAll(resultList);
		}
		
		// View changes are posted to the main handler. There, the old items are removed from
		// noticeList right before showNoticeList receives the total size and the first page.
		fragment.application.mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				fragment.noticeList.clear();
				MySentNoticeFragment.showNoticeList(fragment,
						resultList.size(), subList);
			}
		});
    }
}
