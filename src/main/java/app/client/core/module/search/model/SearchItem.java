/*
 * Row model of the search list; every field it uses except isNoticeHeader comes from AppMessage.
 */
package app.client.core.module.search.model;

import app.platform.client.module.search.entity.AppMessage;

/**
 * One row of the global search list. The row kind is itemType: 0 divider, 1 title, 2 app,
 * 3 notice, 4 search history (content holds the history as a JSON string array).
 */
public class SearchItem extends AppMessage {
    /**
     * Marks the title row that heads the notice results.
     */
    public boolean isNoticeHeader;

    public SearchItem() {
    }

    /**
     * Only content is set here; the caller still sets itemType, such as 4 for a history row.
     */
    public SearchItem(String content) {
        this.content = content;
    }
}
