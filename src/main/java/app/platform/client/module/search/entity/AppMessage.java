/*
 * Holds search results, with one class covering every row kind; itemType tells which fields
 * matter, and nothing here checks that the fields fit the kind.
 */
package app.platform.client.module.search.entity;

/**
 * One row of the search screen. itemType picks the row kind: 0 divider, 1 section title, 2 app,
 * 3 notice, 4 search history. The remaining fields are filled for the kinds that use them.
 */
public class AppMessage {
    public int itemType;
    /**
     * Text shown in the row: the app name, notice title or section title; for the history row,
     * the keywords as a JSON string array.
     */
    public String content;
    /**
     * The searched text, highlighted inside content.
     */
    public String keyword;
    /**
     * Kept separate from the divider row kind of itemType 0.
     */
    public boolean showDivider;
    public String iconUrl;

    /**
     * 1 for a sent notice, 2 for an app message, anything else a received notice.
     */
    public int noticeType;
    public String noticeJson;
    public String appJson;
    public long time;

    // Database columns of a matched message.
    public String msgId;
    public String msgContent;
    public long createTime;
    public String title;
    public int type;
    /**
     * Table the row came from: 0 notice, 1 my_send, 2 any other table.
     */
    public int source;
    public String appInfo;
}
