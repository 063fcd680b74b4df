/*
 * Host screen of the file selector. onCreateView reads the caller's options from the activity's
 * intent and wires the back, directory and confirm controls. openBrowser and goBack show and hide
 * a single FileBrowserFragment in the pages container, and that browser's adapter holds the
 * checked items that uploadSelectedFiles turns into the result intent. onAttach must run before
 * onCreateView, because the intent is read through hostActivity.
 */
package app.selector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirarix.fileselector.R;

import app.selector.model.FileItem;
import file.selector.util.OfficeFileTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the file selector pages. It reads the caller's limits from the launching intent, opens
 * the directory browser as a child page, shows how many files are checked and hands the checked
 * paths back to the caller under "keyFilePaths".
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onAttach; the intent is read from it, and the result and finish calls go to it.
     */
    public Activity hostActivity;
    // the activity the result intent is addressed to, from "keyClassName"
    public Class<?> resultActivity;
    // "keyUnfreezeSizeAndType": no type or size checks at all
    public boolean unlimited;
    // "keySizeLimit", in MB
    public int maxSizeMb;
    // "keyTypeLimitList"; null or empty allows every document type
    public List<String> allowedTypes;
    // crumb trail kept by the browser across view recreation
    public ArrayList<String> savedPaths = new ArrayList<>();
    /**
     * Roots the browser may start from; only the external storage path from OfficeFileTypes is
     * added.
     */
    public ArrayList<String> storageRoots;
    public FileBrowserFragment browser;
    // no select-all box in this host, so it stays null
    public SelectAllController selectAllController;
    public boolean hasSelection;
    // true while files are checked but not yet confirmed
    public boolean selectionPending;

    public TextView countView;
    public Button confirmButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = hostActivity.getIntent();
        unlimited = intent.getBooleanExtra("keyUnfreezeSizeAndType", false);
        // 0 when the caller passes no size limit.
        maxSizeMb = intent.getIntExtra("keySizeLimit", 0);
        allowedTypes = intent.getStringArrayListExtra("keyTypeLimitList");
        try {
            // A missing or unknown class name makes forName throw, and both cases fall back to the
            // host activity's own class.
            resultActivity = Class.forName(intent.getStringExtra("keyClassName"));
        } catch (Exception e) {
            resultActivity = hostActivity.getClass();
        }
        // Rebuilt on each view creation, so the list always holds exactly one root.
        storageRoots = new ArrayList<>();
        storageRoots.add(OfficeFileTypes.externalStorage);

        View view = inflater.inflate(R.layout.fragment_file_selector_host, container, false);
        view.findViewById(R.id.file_selector_host_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigateBack();
            }
        });
        view.findViewById(R.id.file_selector_host_directory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser();
            }
        });
        countView = (TextView) view.findViewById(R.id.file_selector_host_count);
        confirmButton = (Button) view.findViewById(R.id.file_selector_host_confirm);
        // 500 is the throttle interval in milliseconds handed to ThrottledClickListener.
        confirmButton.setOnClickListener(new ConfirmClickListener(this, 500));
        // This must come after countView and confirmButton are looked up. It starts the screen at
        // 0 checked files, with confirm disabled.
        updateSelectedCount(0);
        return view;
    }

    /**
     * The browser page is created once and afterwards only shown again, so its checked files and
     * crumbs survive goBack.
     */
    public void openBrowser() {
        if (browser == null) {
            browser = new FileBrowserFragment();
            getChildFragmentManager().beginTransaction().add(R.id.file_selector_host_pages, browser).commit();
        } else {
            getChildFragmentManager().beginTransaction().show(browser).commit();
        }
    }

    /**
     * Leaves the open page and returns to the host screen; the activity stays open.
     */
    public void goBack() {
        if (browser != null) {
            getChildFragmentManager().beginTransaction().hide(browser).commit();
        }
    }

    /**
     * Example: a count of 3 sets selectionPending, enables confirm and formats 3 into the label; a
     * count of 0 clears both.
     */
    public void updateSelectedCount(int count) {
        selectionPending = count > 0;
        countView.setText(getString(R.string.file_selector_host_count, count));
        confirmButton.setEnabled(count > 0);
    }

    /**
     * Confirm action: hands the checked files on when there are any.
     */
    public void updateConfirmButton() {
        // Nothing happens before the browser page has been opened once or while no file is
        // checked, so an early confirm click is ignored.
        if (browser != null && !browser.adapter.selectedItems.isEmpty()) {
            uploadSelectedFiles();
        }
    }

    /**
     * Returns the checked paths to the caller with RESULT_OK and closes the selector.
     */
    public void uploadSelectedFiles() {
        // Paths are copied in the iteration order of selectedItems.
        ArrayList<String> paths = new ArrayList<>();
        for (FileItem item : browser.adapter.selectedItems) {
            paths.add(item.path);
        }
        Intent retIntent = new Intent(hostActivity, resultActivity);
        retIntent.putStringArrayListExtra("keyFilePaths", paths);
        // setResult must come before finish so that the caller gets RESULT_OK together with the
        // paths.
        hostActivity.setResult(Activity.RESULT_OK, retIntent);
        hostActivity.finish();
    }

    /**
     * Back key on the host screen; the activity closes itself after this returns.
     */
    public void onBackPressed() {
    }

    /**
     * Back button of the host screen: closes the selector without a result.
     */
    public void onNavigateBack() {
        // No result is set here, so the caller sees the activity's default RESULT_CANCELED unless
        // a result was set earlier.
        hostActivity.finish();
    }
}
