/*
 * Binds notice search results (itemType 3) into item_search_notice rows: a highlighted title, a
 * rounded sent/received badge, a signature line and the formatted time. The signature comes from
 * the notice's own JSON. For noticeType 2 it is the app name from appJson. Other types use the
 * signature in noticeJson. If that is missing and the notice was sent, the current user's name is
 * used, prefixed by the name of their first org.
 */
package app.search.item;

import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.DateUtils;
import app.notice.util.UiUtils;
import app.recycler.delegate.ViewDelegate;
import app.notice.util.CommonUtils;
import app.util2.DensityUtils;
import app.recycler.ViewHolder;
import app.platform.client.module.search.entity.AppMessage;

public class NoticeItemDelegate implements ViewDelegate {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_notice;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return 3 == ((AppMessage) item).itemType;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        AppMessage msg = (AppMessage) item;
        holder.setText(R.id.tv_notice_title,  UiUtils.highlightText(holder.context,msg.content, msg.keyword));

        // The badge background is built in code from DensityUtils.themeColor rather than taken
        // from a fixed drawable.
        holder.getView(R.id.tv_notice_flag).setBackground(DensityUtils.createRoundedDrawable(DensityUtils.themeColor, 2, 26));
        // Only noticeType 1 is labelled sent; every other value, 2 included, is labelled received.
        holder.setText(R.id.tv_notice_flag, 1 == msg.noticeType ? holder.context.getResources().getString(R.string.sent_notice) :  holder.context.getResources().getString(R.string.received_notice));


        if (2 == msg.noticeType) {
            AppBean appBean = WhistleUtils.gson.fromJson(msg.appJson, AppBean.class);
            // Gson returns null for null or empty JSON. The signature is then set to empty, so a
            // recycled row never keeps old text.
            if (null == appBean) {
                holder.setText(R.id.tv_notice_signature, "");
            } else {
                holder.setText(R.id.tv_notice_signature, MessageUtils
                        .formatSignature(WhistleApplication.instance2, appBean.getApp_name()));
            }
        }  else {
            final NoticeContentBean noticeContentBean = WhistleUtils.gson.fromJson(msg.noticeJson, NoticeContentBean.class);
            if (null != noticeContentBean && !TextUtils.isEmpty(noticeContentBean.getSignature())) {
                holder.setText(R.id.tv_notice_signature, MessageUtils
                        .formatSignature(WhistleApplication.instance2, noticeContentBean.getSignature()));
            } else if (1 == msg.noticeType) {
                // Example: user name N with first org named O gives the signature text "O N"; with
                // no orgs, or a null first org, it is just "N".
                String senderName = WhistleApplication.instance2.getCurrentUser().getName();
                if (!CommonUtils.isListNullOrEmpty(WhistleApplication.instance2.getCurrentUser().getOrg())) {
                    OrgInfoBean orgInfoBean = WhistleApplication.instance2.getCurrentUser().getOrg().get(0);
                    if (null != orgInfoBean) {
                        senderName = orgInfoBean.getName() + " " + senderName;
                    }
                }
                holder.setText(R.id.tv_notice_signature, MessageUtils
                        .formatSignature(WhistleApplication.instance2, senderName));
            } else {
                // A received notice with no signature gets an empty line for the same recycling
                // reason.
                holder.setText(R.id.tv_notice_signature, "");
            }
        }
        holder.setText(R.id.tv_datetime, DateUtils.formatMessageTime(msg.time));
    }
}
