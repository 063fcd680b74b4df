/*
 * Handles the loading view's buttons for AppSearchFragment. Retry reruns search with the
 * fragment's currentKeyword, while the empty-state click does nothing.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;

public class LoadingActionListener implements WhistleLoadingView.ManageListener {
    public final AppSearchFragment fragment;

    public LoadingActionListener(AppSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmptyClick(View view) {

    }

    @Override
    public void onRetryClick(View view) {
        //重新搜索还是之前的关键字
        fragment.search(fragment.currentKeyword);
    }
}
