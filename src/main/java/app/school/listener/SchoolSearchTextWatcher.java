/*
 * Drives the school search on every text change. It rebuilds the filtered list from the activity's
 * full school list, turns the matches into display rows and refreshes the search adapter. A school
 * matches when its name contains the query exactly as typed, or when its pinyin contains the query
 * with case ignored under the activity's locale. All the shared state lives on the activity, and
 * the before and after callbacks only write log lines.
 */
package app.school.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.prirarix.whistle.common.entity.GetSchoolListResultBean;
import com.fenvolix.school.activity.SelectSchoolActivity;

import app.notice.util.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Filters the school list by name or pinyin as the query changes; logs before/after changes. */
public class SchoolSearchTextWatcher implements TextWatcher {
    public final SelectSchoolActivity activity;
    public final View view;

    public SchoolSearchTextWatcher(SelectSchoolActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Logging only: this callback changes no state.
        AppLogger.info("SchoolListActivity", "beforeTextChanged " + ((Object) charSequence) + " " + start + " " + count + " " + after);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A non-empty query filters and shows matches. An empty query takes the lower path, which
        // empties the results.
        if (charSequence.length() > 0) {
            // The empty view is attached only once a non-empty query is searched, so a blank field
            // shows no empty-result message.
            if (this.activity.searchResultList.getEmptyView() == null) {
                this.activity.searchResultList.setEmptyView(this.view);
            }
            List<GetSchoolListResultBean.SchoolItemInfo> filtered = this.activity.filteredSchools;
            // The filtered list is created on the first search and then reused by clearing it.
            if (filtered == null) {
                this.activity.filteredSchools = new ArrayList<>();
            } else {
                filtered.clear();
            }
            for (GetSchoolListResultBean.SchoolItemInfo schoolItemInfo : this.activity.schools) {
                // Name matching is case-sensitive and pinyin matching is not. For example, the
                // query "BEI" matches the pinyin "beijing" but matches a name only if the name
                // contains "BEI" exactly.
                if (schoolItemInfo.getName().contains(charSequence) || schoolItemInfo.getPinyin().toLowerCase(this.activity.locale).contains(String.valueOf(charSequence).toLowerCase(this.activity.locale))) {
                    this.activity.filteredSchools.add(schoolItemInfo);
                }
            }
            // The query text is passed to the row builder along with the matches.
            List<Map<String, Object>> displayItems = this.activity.buildSchoolItems(this.activity.filteredSchools, charSequence.toString());
            // The existing row list is refilled rather than replaced, and the adapter is then told
            // that its data changed.
            this.activity.searchItems.clear();
            this.activity.searchItems.addAll(displayItems);
            this.activity.searchAdapter.notifyDataSetChanged();
            return;
        }
        // Clearing the query removes the empty view, so the blank state shows no empty-result
        // message.
        this.activity.searchResultList.setEmptyView(null);
        // The results are emptied and the rows are rebuilt from the empty list, so the search list
        // ends up with no rows.
        this.activity.filteredSchools.clear();
        List<Map<String, Object>> emptyDisplayItems = this.activity.buildSchoolItems(this.activity.filteredSchools, charSequence.toString());
        this.activity.searchItems.clear();
        this.activity.searchItems.addAll(emptyDisplayItems);
        this.activity.searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Logs the final text after each change.
        AppLogger.info("SchoolListActivity", "afterTextChanged " + editable.toString());
    }
}
