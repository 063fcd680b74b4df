package app.search.view;

import app.page.MvpView;
import app.platform.client.module.search.entity.AppMessage;

import java.util.List;

/**
 * 应用搜索结果展示模块接口
 */
public interface SearchResultView extends MvpView {
    /**
     * 展示搜索结果
     *
     * @param resultBeans 结果
     */
    void showSearchResults(List<AppMessage> resultBeans);

    /**
     * 展示搜索关键字
     */

    void showKeyword(String keyword);
    /**
     * 展示搜索合并后的数据
     *
     * @param appList    应用结果
     * @param noticeList 通知结果
     */
    void showMergedResults(List<AppMessage> appList, List<AppMessage> noticeList);
}
