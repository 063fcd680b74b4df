/*
 * Abstract base for notice list fragments built on AppBasePresenter, with a refreshable list view
 * and a loaded flag. Once the view exists, each time the fragment becomes visible onHiddenChanged
 * calls onFirstShow until loaded is true, and logs the show with the concrete class name.
 */
package app.notice.listener;

import android.widget.AbsListView;
import android.widget.ListView;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.inject.AppBasePresenter;
import app.notice.util.AppLogger;
import app.text.TextHelper;

public abstract class NoticeBaseFragment extends AppBasePresenter {

    public FanrRefreshListView refreshListView;

    /**
     * Subclasses must set this to true after loading; otherwise onFirstShow runs again on every
     * show.
     */
    public boolean loaded = false;

    @SuppressWarnings("unused")
    public void setEmptyScrollListener(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void refresh() {
        // refreshListView must be assigned before refresh is called.
        refreshListView.reset();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing runs before the view is created.
        if (viewCreated) {
            if (!hidden && !loaded) {
                onFirstShow();
            }
            if (!hidden) {
                logShow();
            }
        }
    }

    /**
     * Hook with an empty default that subclasses override to do their first load.
     */
    public void onFirstShow() {
    }

    public void logShow() {
        AppLogger.debug("NoticeBaseFragment", TextHelper.newStringBuilder("-------onShow-------").append(this.getClass().getSimpleName()).toString());
    }
}
