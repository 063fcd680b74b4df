/*
 * Item click handler for the album list: it finishes the activity with RESULT_OK and the tapped
 * row's index.
 */
package app.main.core.module.album.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prirarix.whistle.module.album.view.AlbumListActivity;

/**
 * Returns the tapped album's position to the photo picker, which reloads that album.
 */
public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final AlbumListActivity activity;

    public AlbumItemClickListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Only the adapter position goes back, under the "position" key; the row id is ignored.
        intent.putExtra("position", position);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
