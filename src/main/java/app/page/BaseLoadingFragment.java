/*
 * Fragment base that wraps a content view supplied by the subclass inside a shared layout that
 * also holds a loading indicator. onCreateView builds this hierarchy once, keeps it in rootView
 * and returns that same root on later calls. showContent and setLoadingState then switch between
 * loading and content. Resume and pause report page start and end to the analytics agent under the
 * subclass's simple class name.
 */
package app.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirarix.baselib.R;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseLoadingFragment<V extends BaseView, T extends BasePresenter<V>> extends BaseFragment<V, T> {
    public View rootView = null;
    public View contentView = null;
    public FrameLayout contentPanel = null;
    public WhistleLoadingView loadingView = null;

    public boolean inflated;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView is cached, createContentView and onContentReady run once per fragment
        // instance, even when the view is requested again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_base, null);
            contentPanel = rootView.findViewById(R.id.loading_view);
            loadingView = rootView.findViewById(R.id.anan_loading);

            contentView = createContentView(inflater, container, savedInstanceState);

            ViewGroup contentContainer = contentPanel.findViewById(R.id.content_container);
            contentContainer.addView(contentView);

            onContentReady();
        }

        inflated = true;

        return rootView;
    }

    public void showContent() {
        // Needs onCreateView to have run first; before that, both views are null.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setLoadingState(int state) {
        if (loadingView == null) {
            return;
        }
        loadingView.setState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public void onContentReady() { }

    @Override
    public T createPresenter() {
        return null;
    }
}
