package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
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

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a LinearLayout, or the cast fails.
     */
    @NonNull
    public static SearchRefreshBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.search_input;
            SearchEditText searchInput = (SearchEditText) rootView.findViewById(id);
            if (searchInput == null) {
                break missingId;
            }
            id = R.id.refresh_list_view;
            FanrRefreshListView refreshListView = (FanrRefreshListView) rootView.findViewById(id);
            if (refreshListView == null) {
                break missingId;
            }
            id = R.id.loading_view;
            WhistleLoadingView loadingView = (WhistleLoadingView) rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }
            return new SearchRefreshBinding((LinearLayout) rootView, searchInput, refreshListView,
                    loadingView);
        }
        // Reached only by a break, with id still set to the child that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // The root is the layout passed in, not a new view.
        return rootView;
    }

}
