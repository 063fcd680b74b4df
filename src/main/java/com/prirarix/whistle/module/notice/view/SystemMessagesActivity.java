/*
 * Lists system messages from the local store in a RecyclerView with pull-to-refresh and a "load
 * more" footer. loadMessages posts a paging task to the store's database handler, using the
 * current list size as the offset, and appends the results. A local broadcast puts newly arrived
 * messages at the top. On opening, the unread ids are sent to the server as read and every system
 * message is marked read locally.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.baselib.widget.AnanProgressBar;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.NoticeBean;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.api.ApiClient;
import app.album.picker.NoticeManager;
import app.album.picker.NoticePageLoadTask;
import app.notice.ui.NoticeListAdapter;
import app.notice.listener.SystemMessagesLayoutManager;
import app.notice.listener.SystemMessagesRefreshListener;
import app.notice.listener.SystemMessagesCallback;
import app.recycler.wrapper.FooterLoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class SystemMessagesActivity extends IphoneTitleBarActivity {
	public static final int DEFAULT_INDEX = 0;
	public RecyclerView recyclerView = null;
	public NoticeListAdapter messageAdapter = null;
	public SwipeRefreshLayout refreshLayout;
	public LinearLayoutManager layoutManager;
	public FooterLoadMoreAdapter adapter;
	public AnanProgressBar loadingBar;
	public boolean hasMore;
	/**
	 * Shared by NoticeListAdapter and the paging callback, so added rows show up once the wrapper
	 * adapter is notified.
	 */
	public List<NoticeBean> messages = new ArrayList<NoticeBean>();

	public BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prirarix.whistle.action_system_message_receive_new")) {
				NoticeBean systemMessage = (NoticeBean) intent.getSerializableExtra("data");
				// New messages are inserted at index 0, so the newest sits at the top. The wrapper
				// adapter is notified because it, not messageAdapter, is the one attached to the
				// list.
				messages.add(DEFAULT_INDEX, systemMessage);
				adapter.notifyDataSetChanged();
				dismissLoadingView();
			}
		}
	};

	@Override
	public View createLeftView() {
		View view = generateDefaultLeftView();
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIphoneTitle(R.string.system_msg_entry_name);
		setContentView(R.layout.activity_system_messages_layout);

		recyclerView = (RecyclerView) findViewById(R.id.rv_message_list);
		layoutManager = new SystemMessagesLayoutManager(this,this);
		recyclerView.setLayoutManager(layoutManager);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1);
		refreshLayout.setOnRefreshListener(new SystemMessagesRefreshListener(this));

		messageAdapter = new NoticeListAdapter(this, messages);
		// Wraps the list adapter so a footer row can show loadingBar, and SystemMessagesCallback
		// is told when more rows are wanted.
		adapter = new FooterLoadMoreAdapter(messageAdapter);
		// 列表底部的加载更多提示
		loadingBar = new AnanProgressBar(this);
		loadingBar.setTopDividerVisible(false);
		loadingBar.setHintText(R.string.pull_up_more);
		loadingBar.setBgColor(R.color.act_bg);
		adapter.footerView = loadingBar;
		adapter.loadMoreListener = new SystemMessagesCallback(this);
		recyclerView.setAdapter(adapter);

		LocalBroadcastUtils.registerActions(newMessageReceiver, "com.prirarix.whistle.action_system_message_receive_new");
		loadMessages();
		// Unread ids are read before markAllSystemMessageRead runs; in the reverse order the list
		// would already be empty. The server call passes a null callback, so its result is
		// ignored.
		List<String> unreadIds = application.userInfoStore.getUnreadSystemMsgIds();
		if (!CommonUtils.isListNullOrEmpty(unreadIds)) {
			ApiClient.getInstance().markNoticesRead(unreadIds, null);
		}
		application.userInfoStore.markAllSystemMessageRead();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastUtils.unregisterReceiver2(newMessageReceiver);
	}

	public final void loadMessages() {
		NoticeManager manager = application.userInfoStore;
		// 从当前条数起，每次加载 20 条
		manager.dbHandler.post(new NoticePageLoadTask(manager, messages.size(), 20, new NoticeManager.NoticesCallback() {
			@Override
			public void onLoaded(int total, List<NoticeBean> list) {
				messages.addAll(list);
				hasMore = messages.size() < total;
				adapter.notifyDataSetChanged();
			}
		}));
	}

}
