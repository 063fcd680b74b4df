/*
 * Fragment base that places a content view supplied by the subclass below a title bar, inside a
 * shared layout that also holds a loading indicator. onCreateView inflates the hierarchy once and
 * caches it in rootView. Subclasses may supply optional left and right title views and must supply
 * the content. showContent, hideTitleBar and setLoadingState act on the cached views, and resume
 * and pause report page start and end to the analytics agent.
 */
package app.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prirarix.baselib.R;
import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseTitleFragment<V extends BaseView, T extends ViewPresenter<V>> extends BaseFragment {
    public View rootView = null;
    public View contentView = null;
    public FrameLayout contentPanel = null;
    public IphoneTitleBar titleBar;
    public WhistleLoadingView loadingView = null;

    public boolean loading = false;

    /**
     * Returns false by default, so the back press is not consumed; subclasses override this to
     * handle it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A null result, the default, skips setLeftView, so the title bar keeps its own left content.
     */
    public View createLeftView() {
        return null;
    }

    public View createRightView() {
        return null;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_tab, null);
            titleBar = rootView.findViewById(R.id.title_bar);
            contentPanel = rootView.findViewById(R.id.content_panel);
            loadingView = rootView.findViewById(R.id.anan_loading);

            View leftView = createLeftView();
            if (null != leftView) {
                titleBar.setLeftView(leftView);
            }

            View rightView = createRightView();
            if (null != rightView) {
                titleBar.setRightView(rightView);
            }

            contentView = createContentView(inflater, container, savedInstanceState);
            // The content fills its container in both directions; the params are set before
            // addView so that they are kept.
            contentView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            );

            ViewGroup contentContainer = contentPanel.findViewById(R.id.content_container);
            contentContainer.addView(contentView);
        }

        return rootView;
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public void startLoading() {
        // Only sets the flag; the loading view itself changes only through setLoadingState.
        loading = true;
    }

    public void stopLoading() {
        loading = false;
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

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
