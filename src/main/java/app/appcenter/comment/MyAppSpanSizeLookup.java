/*
 * Sets grid span sizes for the app management list: items of types 0 and 5 take one span each, and
 * every other type takes four spans.
 */
package app.appcenter.comment;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prirarix.whistle.module.appcenter.view.MyAppManageActivity;

/**
 *
 *
 *  我的应用管理界面SpanSizeLookup
 *
 */
public class MyAppSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final MyAppManageActivity activity;

    public MyAppSpanSizeLookup(MyAppManageActivity activity) {

        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {

        switch (activity.adapter.dataList.get(position).getItemType())
        {

            case 0:
            case 5:
                return 1;

            default:
                break;
        }
        return 4;
    }
}
