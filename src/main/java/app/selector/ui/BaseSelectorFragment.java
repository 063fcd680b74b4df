/*
 * Base of the selector pages. onCreateView inflates the shared page layout, keeps references to
 * its bars, title, empty view, navigation buttons and list, and builds a FileSelectorAdapter for
 * the host. Subclass code can use these fields only after this method has run.
 */
package app.selector.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirarix.fileselector.R;

import app.selector.adapter.FileSelectorAdapter;

/**
 * One page of the file selector (a folder browser or a fixed list of files). It builds the shared
 * page layout and the list adapter; the subclass fills the list. The selector host is the parent
 * fragment.
 */
public class BaseSelectorFragment extends Fragment {
    public BaseFragment host;
    public Activity activity;

    public View contentView;
    public View searchBar;
    public View bottomBar;
    public TextView headerTitle;
    public View emptyView;
    public View parentDirButton;
    public View browserBackButton;
    public ListView fileListView;
    public FileSelectorAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both activity and host are read here because they exist only once the fragment is
        // attached.
        activity = getActivity();
        // The cast needs the page to be added through the host's child fragment manager, as
        // openBrowser does. Any other parent fragment throws ClassCastException, and no parent
        // leaves host null.
        host = (BaseFragment) getParentFragment();
        contentView = inflater.inflate(R.layout.fragment_file_selector_page, container, false);
        searchBar = contentView.findViewById(R.id.file_selector_search_bar);
        bottomBar = contentView.findViewById(R.id.file_selector_bottom_bar);
        headerTitle = (TextView) contentView.findViewById(R.id.file_selector_title);
        emptyView = contentView.findViewById(R.id.file_selector_empty);
        parentDirButton = contentView.findViewById(R.id.file_selector_parent_dir);
        browserBackButton = contentView.findViewById(R.id.iv_back);
        fileListView = (ListView) contentView.findViewById(R.id.lv);
        // The adapter is created here but not attached to fileListView.
        listAdapter = new FileSelectorAdapter(activity, host);
        return contentView;
    }
}
