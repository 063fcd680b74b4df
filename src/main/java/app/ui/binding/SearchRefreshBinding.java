package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * Holds the views of one inflated layout so callers reach them without repeated lookups. Every
 * field is set once in the constructor and never reassigned.
 */
public final class SearchRefreshBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FanrRefreshListView refreshListView;

    @NonNull
    public final WhistleLoadingView loadingView;

    @NonNull
    public final SearchEditText searchInput;

    /**
     * Parameter order differs from field order, so callers must pass the search input second and
     * the list third.
     */
    public SearchRefreshBinding(@NonNull LinearLayout rootView, @NonNull SearchEditText searchInput,
            @NonNull FanrRefreshListView refreshListView, @NonNull WhistleLoadingView loadingView) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.refreshListView = refreshListView;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // The root is the layout passed in, not a new view.
        return rootView;
    }

}
