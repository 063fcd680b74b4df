/*
 * Read-only app list adapter. It registers delegates for app rows, titles, the main page panel,
 * dividers and category titles, and MultiItemAdapter spreads the list's items over them.
 */
package app.manage.adapter;

import android.content.Context;

import com.prirarix.whistle.common.entity.AppBean;

import app.common.adapter.MultiItemAdapter;
import app.myapp.adapter.AppManageItemDelegate;
import app.myapp.adapter.CategoryTitleDelegate;
import app.myapp.adapter.DividerDelegate;
import app.myapp.adapter.MainPagePanelDelegate;
import app.myapp.adapter.TitleDelegate;

import java.util.List;

public class AppListAdapter extends MultiItemAdapter<AppBean> {
    public AppListAdapter(Context context, List<AppBean> list) {
        super(context, list);
        // Mode 0 is passed here; the editable adapter passes 1.
        addItemDelegate(new AppManageItemDelegate(0));
        addItemDelegate(new TitleDelegate());
        addItemDelegate(new MainPagePanelDelegate());
        addItemDelegate(new DividerDelegate());
        addItemDelegate(new CategoryTitleDelegate());
    }
}
