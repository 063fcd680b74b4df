/*
 * Base Android fragment that binds itself to a presenter in an MVP arrangement. onAttach stores
 * the host activity, its application and the context. onCreate asks the subclass for a presenter
 * and points that presenter's view at this fragment, and onDestroy clears that link again. The
 * presenter is therefore linked only between onCreate and onDestroy.
 */
package app.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.view.BaseActivity;

public abstract class BaseFragment<V extends BaseView, T extends BasePresenter<V>> extends Fragment {

    public boolean viewCreated = false;

    public BaseActivity activity = null;
    public Context context;
    public BaseApplication application = null;
    public T presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity whose application is a BaseApplication; any other host
        // makes these casts throw ClassCastException.
        this.activity = (BaseActivity) activity;
        this.application = (BaseApplication) this.activity.getApplication();
    }

    public abstract T createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if(null != presenter) {
            // This is an unchecked cast: the subclass is expected to implement V, and nothing
            // checks that here.
            presenter.view = (V)this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Becomes true on the first view creation and is never reset here, so it stays true when
        // the view is recreated.
        if (!viewCreated) {
            viewCreated = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != presenter) {
            presenter.view = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
