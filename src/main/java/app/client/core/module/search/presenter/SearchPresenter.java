/*
 * Builds SearchItem rows for the search screen. toAppItems turns server apps into app rows, and
 * toNoticeItems turns local messages into notice rows. appResults holds the app rows between the
 * two halves of one search. Both converters return an empty list, not null, when their input is
 * null.
 */
package app.client.core.module.search.presenter;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.client.core.module.search.model.SearchItem;
import app.client.core.module.search.view.SearchView;
import app.page.SimplePresenter;
import app.platform.client.module.search.entity.AppMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns app search results and local notice hits into rows for the search screen.
 */
public class SearchPresenter<V extends SearchView> extends SimplePresenter<V> {
    /**
     * App rows of the running search, kept until the notice search of the same keyword is done.
     */
    public List<SearchItem> appResults = new ArrayList<SearchItem>();

    /**
     * Each app is serialized into appJson with WhistleUtils.gson, and SearchItemClickListener
     * reads it back into an AppBean on tap; the keyword is stored on every row.
     */
    public List<SearchItem> toAppItems(List<AppBean> apps, String keyword) {
        List<SearchItem> items = new ArrayList<SearchItem>();
        if (apps == null) {
            return items;
        }
        for (AppBean app : apps) {
            SearchItem item = new SearchItem();
            item.itemType = 2;
            item.content = app.getApp_name();
            item.iconUrl = app.getIcon();
            item.appJson = WhistleUtils.gson.toJson(app);
            item.keyword = keyword;
            items.add(item);
        }
        return items;
    }

    /**
     * A notice row keeps the source table as noticeType: 0 received, 1 sent, 2 app message.
     */
    public List<SearchItem> toNoticeItems(List<AppMessage> messages, String keyword) {
        List<SearchItem> items = new ArrayList<SearchItem>();
        if (messages == null) {
            return items;
        }
        for (AppMessage message : messages) {
            SearchItem item = new SearchItem();
            item.itemType = 3;
            item.msgId = message.msgId;
            item.content = message.title;
            // message.source becomes noticeType, which SearchItemClickListener uses to choose the
            // detail screen.
            item.noticeType = message.source;
            item.noticeJson = message.msgContent;
            item.appJson = message.appInfo;
            item.time = message.createTime;
            item.keyword = keyword;
            items.add(item);
        }
        return items;
    }
}
