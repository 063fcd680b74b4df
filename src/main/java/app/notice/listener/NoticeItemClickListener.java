/*
 * Forwards a tap on a collected-notice row to the View.OnClickListener stored in that row's data
 * map under the fragment's third item key. Each row's click behaviour is therefore decided when
 * its data is built.
 */
package app.notice.listener;

import android.view.View;
import android.widget.AdapterView;

import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

/**
 * 收藏通知列表条目的点击事件
 */
public class NoticeItemClickListener implements AdapterView.OnItemClickListener {

    private final MyCollectedNoticeFragment fragment;

    public NoticeItemClickListener(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        View.OnClickListener listener = (View.OnClickListener) fragment.dataList.get(
                position).get(fragment.itemKeys[2]);
        listener.onClick(view);
    }
}
