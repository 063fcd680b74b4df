/*
 * Editable variant of the app list adapter, using mode 1 app rows and a manage title delegate in
 * place of the main page panel. It also carries collectionApps, which ManageAppTouchCallback
 * rebuilds after each drag. It finds the first placeholder row, item type 5, on which the drag
 * logic turns.
 */
package app.manage.adapter;

import android.content.Context;

import com.prirarix.whistle.common.entity.AppBean;

import app.common.adapter.MultiItemAdapter;
import app.myapp.adapter.AppManageItemDelegate;
import app.myapp.adapter.CategoryTitleDelegate;
import app.myapp.adapter.DividerDelegate;
import app.myapp.adapter.ManageTitleDelegate;
import app.myapp.adapter.TitleDelegate;

import java.util.ArrayList;
import java.util.List;

public class EditableAppAdapter extends MultiItemAdapter<AppBean> {
    public List<AppBean> collectionApps = new ArrayList<>();

    public EditableAppAdapter(Context context, List<AppBean> list) {
        super(context, list);
        addItemDelegate(new AppManageItemDelegate(1));
        addItemDelegate(new TitleDelegate());
        addItemDelegate(new DividerDelegate());
        addItemDelegate(new ManageTitleDelegate());
        addItemDelegate(new CategoryTitleDelegate());
    }

    /**
     * Returns the index of the first type-5 item, or -1 if there is none.
     */
    public int findPlaceholderPosition() {
        for (int i = 0; i < this.dataList.size(); i++) {
            if (this.dataList.get(i).getItemType() == 5) {
                return i;
            }
        }
        return -1;
    }
}
