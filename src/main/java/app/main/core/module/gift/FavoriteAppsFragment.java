/*
 * Shows a paged score history, either income or spending depending on isIncome. loadData requests
 * 45 entries at a time, using the number of rows already held as the offset. It turns each entry
 * into a row map in items, which the adapter shares. It runs on first display, on load-more when
 * hasMore is set, and on retry after clearing items. The host activity must be a MyScoreActivity.
 */
package app.main.core.module.gift;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.ReceiveGiftList;
import com.prirarix.whistle.common.entity.ScoreList;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.gift.MyScoreActivity;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import app.notice.ui.SubscriptionAdapter;
import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.inject.AppBasePresenter;
import app.notice.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteAppsFragment extends AppBasePresenter
{
	/**
	 * false, the default, selects the spending ("out") list.
	 */
	public boolean isIncome = false;

	public FavoriteAppsFragment()
	{
		// task_in_out appears twice, so the signed amount text and the income flag both go to the
		// same TextView; the binder below handles only the Boolean flag.
		viewIds = new int[]{R.id.task_name, R.id.task_time, R.id.task_in_out, R.id.task_in_out};
	}

	public FavoriteAppsFragment(boolean isIncome)
	{
		viewIds = new int[]{R.id.task_name, R.id.task_time, R.id.task_in_out, R.id.task_in_out};
		this.isIncome = isIncome;
	}

	public MyScoreActivity activity11;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException under any other host activity.
		this.activity11 = (MyScoreActivity) activity;
	}

	public FanrRefreshListView listView;
	public List<Map<String, Object>> items;
	public SubscriptionAdapter adapter;
	public static final int INITIAL_OFFSET = 0;
	/**
	 * Set from each successful page and checked by the load-more listener.
	 */
	public Boolean hasMore = false;
	public String[] keys = new String[] { "task_name", "task_time", "in_out_text", "in_out" };
	public int[] viewIds;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		listView = CommonUtils.createRefreshListView(activity11);
		final Map<Integer, String[]> keyMap = new HashMap<Integer, String[]>();
		keyMap.put(R.layout.item_list_score, keys);
		final Map<Integer, int[]> viewIdsMap = new HashMap<Integer, int[]>();
		viewIdsMap.put(R.layout.item_list_score, viewIds);
		int[] layIds = new int[] { R.layout.item_list_score };
		items = new ArrayList<Map<String, Object>>();
		// The adapter uses the same items list, so rows added or cleared there appear after
		// notifyDataSetChanged.
		adapter = new SubscriptionAdapter(activity11, items, layIds, keyMap, viewIdsMap, 0, 0);
		adapter.showDivider = true;
		adapter.viewBinder = new SubscriptionAdapter.ItemViewBinder()
		{
			@Override
			public boolean bind(View view, Object data, Object attachment)	
			{
				// Returns true only for the flag on task_in_out: true gives gold text with a coin
				// icon, and false gives grey text with no icon.
				if (view.getId() == R.id.task_in_out && data instanceof Boolean)
				{
					boolean inside = (Boolean)data;
					final TextView task_score = (TextView) view;
					task_score.setTextColor(getResources().getColorStateList(inside ? R.color.text_color_ffb80c : R.color.text_color_88));
					if(inside)
					{
						Drawable drawable =getResources().getDrawable(R.drawable.gold_coins);
						// setCompoundDrawables draws using the bounds as given, so they are set to
						// the drawable's minimum size first.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						task_score.setCompoundDrawables(drawable, null, null, null);
					}
					else
					{
						// Clears any coin icon so that a spending row does not keep one if its
						// view is reused.
						task_score.setCompoundDrawables(null, null, null, null);
					}
					return true;
				}
				return false;
			}
		};
		// Runs while items is still empty, so the first request uses offset 0.
		loadData();
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(new FanrRefreshListView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				if (hasMore)
				{
					loadData();
				}
				else
				{
					listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
				}
			}
		});
		loadingView.setOnManageListener(new WhistleLoadingView.ManageListener()
		{
			
			@Override
			public void onRetryClick(View v)
			{
				if (!WhistleUtils.isNetworkAvailable(activity11))
				{
					BottomToast.showText(activity11, R.string.network_Unavailable);
					return;
				}
				// Clearing first restarts paging at offset 0 and keeps rows from being duplicated.
				items.clear();			
				loadData();
			}
			
			@Override
			public void onEmptyClick(View v)
			{
			}
		});
		return listView;
	}
	
	public final void loadData()
	{
		if (!WhistleUtils.isNetworkAvailable(activity11))
		{
			// When offline with nothing shown, the loading view moves to state 4; if rows exist,
			// only a toast appears and the pending load-more is ended.
			if(CommonUtils.isListNullOrEmpty(items))
			{
				loadingView.setState(4);
			}
			else
			{
				BottomToast.showText(activity11, R.string.network_Unavailable);
				listView.finishLoadMore();
			}
			return;
		}
		// Each response calls reset on loadingView, success or failure.
		loadingView.setState(1);
		if (isIncome)
		{
			// The offset is the current row count; for example, after two full pages items.size()
			// is 90, so the next request starts at 90.
			ApiClient.getInstance().getScoreList("in", 45, items.size(), new ApiCallback()
			{
				@Override
				public void onResponse(ApiRequest request)
				{
					loadingView.reset();
					DataObject dataObject = (DataObject) request.data;
					if (dataObject.isOk())
					{
						ScoreList scoreList = (ScoreList)dataObject.getData();
						List<ScoreList.TaskListBean> task_list = scoreList.getTask_list();
						// A null list is treated as an empty page.
						if (task_list == null)
						{
							task_list = new ArrayList<ScoreList.TaskListBean>();
						}
						// The empty state appears only when the page is empty and nothing was
						// loaded before; an empty later page goes to the else branch, adds nothing
						// and sets hasMore false.
						if (CommonUtils.isListNullOrEmpty(task_list) && CommonUtils.isListNullOrEmpty(items))
						{
							hasMore = false;
							loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
							loadingView.setEmptyWording(R.string.do_not_have_any_income);
							loadingView.setState(0);
						}
						else
						{
							// a full page means more entries may follow
							hasMore = task_list.size() == 45;
							// The previous last row had padding 0; it gets 16dp now that new rows
							// follow it.
							if(items.size()>0)
							{
								Map<String, Object> map = items.get(items.size() - 1);
								map.put("divider_padding", CommonUtils.dpToPx(activity11, 16.0F));
							}
							for (ScoreList.TaskListBean taskListBean : task_list)
							{
								Map<String, Object> item = new HashMap<String, Object>();
								int type = Integer.valueOf(taskListBean.getTask_type());
								Map<Integer, String> json = new HashMap<>();
								json.put(1, getString(R.string.gift_daily_login));
								json.put(2, getString(R.string.gift_daily_use_light_app));
								json.put(3, getString(R.string.gift_daily_chat));
								// Task types other than 1, 2 and 3 leave the name null.
								item.put(keys[0], json.get(type));
								// create_time is multiplied by 1000 as a long, converting it to
								// milliseconds without int overflow.
								item.put(keys[1], DateUtils.formatMessageTime(taskListBean.getCreate_time() * 1000L));
								item.put(keys[2], new StringBuilder("+").append(taskListBean.getScore()).toString());
								item.put(keys[3], true);
								int divider_padding;
								// The reference comparison gives padding 0 only to the last entry
								// of this page.
								divider_padding = task_list.get(task_list.size() - 1) == taskListBean ? 0 : CommonUtils.dpToPx(activity11, 16.0F);
								item.put("divider_padding", divider_padding);
								items.add(item);
							}
							adapter.notifyDataSetChanged();
						}
						// For example, a page of 30 sets hasMore false and shows the no-more
						// footer.
						if (hasMore)
						{
							listView.finishLoadMore();
						}
						else
						{
							listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
						}
					}
					else
					{
						// On a server error the failure toast is shown, and the load-more is ended
						// only when rows already exist.
						BottomToast.showText(activity11, "加载失败，请稍后重试!");
						if(!CommonUtils.isListNullOrEmpty(items))
						{
							listView.finishLoadMore();
						}
						
					}
				}
				
			});
		}
		else
		{
			// Works like the income branch, but builds rows from send_list with the gift name, a
			// "-" price and a false flag, and uses its own empty wording.
			ApiClient.getInstance().getScoreList("out", 45, items.size(), new  ApiCallback()
			{
				@Override
				public void onResponse(ApiRequest request)
				{
					loadingView.reset();
					DataObject dataObject = (DataObject) request.data;
					if (dataObject.isOk())
					{
						ScoreList scoreList = (ScoreList)dataObject.getData();
						List<ReceiveGiftList.ReceiveGiftBean> send_list = scoreList.getSend_list();
						if (send_list == null)
						{
							send_list = new ArrayList<ReceiveGiftList.ReceiveGiftBean>();
						}
						if (CommonUtils.isListNullOrEmpty(send_list) && CommonUtils.isListNullOrEmpty(items))
						{
							hasMore = false;
							loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
							loadingView.setEmptyWording(R.string.do_not_have_any_payment);
							loadingView.setState(0);
						}
						else
						{
							hasMore = send_list.size() == 45;
							if(items.size()>0)
							{
								Map<String, Object> map = items.get(items.size() - 1);
								map.put("divider_padding", CommonUtils.dpToPx(activity11, 16.0F));
							}
							for (ReceiveGiftList.ReceiveGiftBean bean : send_list)
							{
								Map<String, Object> item = new HashMap<String, Object>();
								item.put(keys[0], getString(R.string.gift_send_gift)+"("+bean.getName()+")");
								item.put(keys[1], DateUtils.formatMessageTime(bean.getCreate_time() * 1000L));
								item.put(keys[2], new StringBuilder("-").append(bean.getPrice()).toString());
								item.put(keys[3], false);
								int divider_padding;
								divider_padding = send_list.get(send_list.size() - 1) == bean ? 0 : CommonUtils.dpToPx(activity11, 16.0F);
								item.put("divider_padding", divider_padding);
								items.add(item);
							}
							adapter.notifyDataSetChanged();
						}
						if (hasMore)
						{
							listView.finishLoadMore();
						}
						else
						{
							listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
						}
					}
					else
					{
						BottomToast.showText(activity11, "加载失败，请稍后重试!");
						if(!CommonUtils.isListNullOrEmpty(items))
						{
							listView.finishLoadMore();
						}
						
					}
				}
				
			});
		}
	}
}
