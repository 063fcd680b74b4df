/*
 * Shows the first level of the user picker: a list of tips, recent contacts, custom groups,
 * default orgs and authorities loaded from the server. createContentView builds the adapter over
 * items and calls loadList. In select-user mode GroupInfoCallback runs first and chains to
 * AuthorityListCallback; otherwise the authority request runs alone. checkAndLoad then either
 * reports that nothing is visible or starts BuildListTask, which fills items. Tapping a group,
 * default org or authority pushes a SelectUserFragment2 crumb with a matching selectType, while
 * check boxes and a local broadcast keep selection in sync with the recent-contacts view.
 */
package app.contact.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthorityBean;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import android.os.AsyncTask;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.RecentContactsView;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

import app.album.picker.SelectionCache;
import app.api.ApiClient;
import app.inject.AppBasePresenter;
import app.listener.ContinuousClickListener;
import app.notice.ui.SubscriptionAdapter;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectUserFragment extends AppBasePresenter {
  /**
   * Order matters: BuildListTask's itemType values 0 to 3 match the positions here for tips, item,
   * divider and recent rows.
   */
  public static final int[] layoutIds = new int[]{R.layout.item_list_tips, R.layout.item_list_fm, R.layout.divider_list_title, R.layout.item_list_recent_contacts};

  /**
   * Parallel to itemViewIds by index, so key i is bound to view i; three keys go to cb_item and
   * two go to tv_item_desc.
   */
  public static final String[] itemKeys = new String[]{"name", "head", "show_arrow", "onItemClick", "showCheckBox", "isSelected", "checkBoxClick", "showFlag", "flag"};

  public static final int[] itemViewIds = new int[]{R.id.tv_item_name, R.id.iv_item_head, R.id.iv_item_right, R.id.ll_item,
          R.id.cb_item, R.id.cb_item, R.id.cb_item, R.id.tv_item_desc, R.id.tv_item_desc};

  public static final String[] dividerKeys = new String[]{"showDivider", "title"};

  public static final int[] dividerViewIds = new int[]{R.id.list_divider_tv_title};

  public static final String[] recentKeys = new String[]{"itemCheckedChanged"};

  public static final int[] recentViewIds = new int[]{R.id.rc_item_contacts};

  /**
   * Row data for the adapter. BuildListTask replaces it in onPostExecute, on the main thread, and
   * shows it through notifyDataSetChanged.
   */
  public List<Map<String, Object>> items = new ArrayList<>();

  /**
   * authorities, authorityList and defaultOrgs are set by AuthorityListCallback before
   * checkAndLoad runs.
   */
  public List<AuthorityBean> authorities;

  public AuthorityListBean authorityList;
  public List<OrgInfoBean> defaultOrgs;
  /**
   * Set by GroupInfoCallback, so it stays null outside select-user mode; BuildListTask reverses it
   * in place.
   */
  public List<CustomOrgListBean.GroupInfo> groupInfos;
  /**
   * Holds the locally checked custom groups by group id, read from dataManager in
   * createContentView; BuildListTask reuses these objects instead of the server copies.
   */
  public Map<String, CustomOrgListBean.GroupInfo> customGroupMap;

  /**
   * Only read by checkAndLoad, where it has no effect on visibility.
   */
  public List<OrgInfoBean> pendingOrgs;

  public SubscriptionAdapter adapter;
  public SelectUserActivity selectUserActivity;

  /**
   * False for the first load and true after the retry button; it is passed to every request
   * callback.
   */
  public boolean forceRefresh;

  /** 提示项 */
  public String[] tipKeys = {"tips", "closeClick"};
  public int[] tipViewIds = {R.id.item_list_tips_tv, R.id.item_list_tips_iv};


  /**
   * Chooses whether custom groups are fetched before authorities, and which tip text and
   * preference are used.
   */
  public boolean isSelectUserMode = true;

  public View rootView;
  public ListView listView;
  public boolean showRecent = false;
  public SelectionCache dataManager;

  /**
   * Re-syncs the recent contacts' check marks after a selection made in search; it is registered
   * in createContentView and unregistered in onDestroy.
   */
  public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, Intent intent) {
      if("com.prirarix.whistle.update_selected_user_from_search".equals(intent.getAction())) {
        RecentContactsView contactsView = recentContactsView;
        if(contactsView != null)
          contactsView.updateCheckedState();
      }
    }
  };

  /**
   * Announces a selection change, and redraws the list only when custom groups exist, since only
   * group rows draw check state from selection.
   */
  public RecentContactsView.OnItemCheckChangedListener recentCheckListener = new RecentContactsView.OnItemCheckChangedListener() {
    @Override
    public void onItemCheckChanged(BaseBean item) {
      LocalBroadcastUtils.sendAction("com.prirarix.whistle.update_selected_user");
      List<CustomOrgListBean.GroupInfo> list = groupInfos;
      if (list != null && !list.isEmpty())
        adapter.notifyDataSetChanged();
    }
  };

  /**
   * Set by ListItemViewBinder when the recent row is bound and null until then, so every user
   * checks it first.
   */
  public RecentContactsView recentContactsView;


  public class GroupClickListener extends ContinuousClickListener {

    public CustomOrgListBean.GroupInfo group;

    public GroupClickListener(CustomOrgListBean.GroupInfo group) {
      this.group = group;
    }

    @Override
    public void onContinuousClick(View v) {
      // Sets the header text and shows the crumb bar before the crumb is added.
      selectUserActivity.exitView.setText(R.string.custom_org);
      selectUserActivity.crumbBar.setVisibility(View.VISIBLE);

      // Each tap makes a new child fragment, pushed as a crumb named after the group with
      // selectType 105.
      SelectUserFragment2 fragment = new SelectUserFragment2();
      fragment.selectParent = group;
      // 自定义组
      fragment.selectType = 105;

      selectUserActivity.addCrumb(group.getName(), fragment);
    }
  }

  public class AuthorityClickListener implements View.OnClickListener {

    public AuthorityBean authority;

    public AuthorityClickListener(AuthorityBean authority) {
      this.authority = authority;
    }

    @Override
    public void onClick(View v) {
      selectUserActivity.showNoticeAuthority();

      // Authority rows open with selectType 101 and pass the authority twice, as both parent and
      // authority.
      SelectUserFragment2 fragment = new SelectUserFragment2();
      fragment.selectParent = authority;
      fragment.authority = authority;
      // 权限
      fragment.selectType = 101;

      selectUserActivity.addCrumb(authority.getAuthority_name(), fragment);
    }
  }

  public class OrgClickListener implements View.OnClickListener {

    public OrgInfoBean org;

    public OrgClickListener(OrgInfoBean org) {
      this.org = org;
    }

    @Override
    public void onClick(View v) {
      selectUserActivity.showNoticeAuthority();

      SelectUserFragment2 fragment = new SelectUserFragment2();
      // Marks the org as not checkable before it becomes the child's parent, and uses selectType
      // 103.
      org.setCanChecked(false);
      fragment.selectParent = org;
      // 默认组织
      fragment.selectType = 103;

      selectUserActivity.addCrumb(org.getName(), fragment);

    }
  }

  public class GroupCheckListener implements View.OnClickListener {

    public CustomOrgListBean.GroupInfo group;

    public GroupCheckListener(CustomOrgListBean.GroupInfo group) {
      this.group = group;
    }

    @Override
    public void onClick(View arg0) {
      // The new state is the inverse of dataManager's current answer for this group, not of the
      // group's own flag.
      group.setSelected(!dataManager.isSelected(group));
      CheckBtnResID resID = group.isSelected() ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED;
      ((ImageView)arg0).setImageResource(resID.getResId());

      // Only the tapped icon is redrawn here; the recent view and the activity's selection summary
      // are refreshed next.
      final RecentContactsView contactsView = recentContactsView;
      if(contactsView != null)
          contactsView.updateCheckedState();

      selectUserActivity.updateSelectionSummary();

    }
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    selectUserActivity = (SelectUserActivity) getActivity();
    rootView = inflater.inflate(R.layout.fragment_list, container, false);

    // dataManager must be set before customGroupMap, which is read from it.
    dataManager = app.getDeviceInfo();
    customGroupMap = dataManager.getCheckedCustomGroups();

    loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
    loadingView.setEmptyWording(R.string.no_related_content);

    listView = (ListView) rootView.findViewById(R.id.lv_list);
    Map<Integer, String[]> layoutToKeys = new HashMap<Integer, String[]>();
    layoutToKeys.put(layoutIds[0], tipKeys);
    layoutToKeys.put(layoutIds[1], itemKeys);
    layoutToKeys.put(layoutIds[2], dividerKeys);
    layoutToKeys.put(layoutIds[3], recentKeys);
    Map<Integer, int[]> layoutToViewIds = new HashMap<Integer, int[]>();
    layoutToViewIds.put(layoutIds[0], tipViewIds);
    layoutToViewIds.put(layoutIds[1], itemViewIds);
    layoutToViewIds.put(layoutIds[2], dividerViewIds);
    layoutToViewIds.put(layoutIds[3], recentViewIds);
    // The adapter holds the items list itself, which is why BuildListTask fills that list in
    // place.
    adapter = new SubscriptionAdapter(
            selectUserActivity, items, layoutIds, layoutToKeys, layoutToViewIds, ImageLoaderUtils.talkPicOptions);
    adapter.viewBinder = new ListItemViewBinder();
    listView.setAdapter(adapter);

    // The first load passes false; only the retry listener below sets it to true.
    forceRefresh =false;
    loadList();

    LocalBroadcastUtils.registerActions(updateReceiver, "com.prirarix.whistle.update_selected_user_from_search");
    WhistleLoadingView.ManageListener manageListener = new WhistleLoadingView.ManageListener() {
      @Override
      public void onRetryClick(View v) {
        forceRefresh =true;
        loadList();
      }

      @Override
      public void onEmptyClick(View v) {
      }
    };
    if (loadingView != null) {
        loadingView.setOnManageListener(manageListener);
    }
    return rootView;
  }


  /**
   * Shows loading state 1 and starts the request chain, whose result lands in checkAndLoad through
   * AuthorityListCallback.
   */
  public final void loadList() {
    setLoadingState(1);

    if(isSelectUserMode)
      ApiClient.getInstance().getCustomGroupList(new GroupInfoCallback(this,loadingView, forceRefresh));
    else
      ApiClient.getInstance().getUsrAuthority(1, new AuthorityListCallback(this,loadingView, forceRefresh));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LocalBroadcastUtils.unregisterReceiver2(updateReceiver);
  }

  /**
   * The lists are visible when either defaultOrgs or authorities is non-empty. Permissions are
   * pushed to the app first, and authorityList must be non-null here because it is dereferenced.
   * With nothing visible the loading view goes to state 0 and a toast explains why; otherwise
   * BuildListTask runs on the shared thread pool. For example, 0 orgs and 2 authorities still
   * builds the list.
   */
  public static void checkAndLoad(SelectUserFragment fragment) {
    boolean canVisit = false;
    if (fragment.defaultOrgs != null && fragment.defaultOrgs.size() > 0) {
      canVisit = true;
    } else if (fragment.authorities != null && fragment.authorities.size() > 0) {
      canVisit = true;
    }
    if (fragment.pendingOrgs != null && fragment.pendingOrgs.size() > 0) {
      // 暂不影响可见性
    }

    fragment.app.updatePermissions(canVisit, fragment.authorityList.getIsAuthor() == 1, fragment.authorityList.canSendSMS());

    if (!canVisit) {
      fragment.setLoadingState(0);
      BottomToast.showText(fragment.selectUserActivity, R.string.auth_empty);
    } else {
      new BuildListTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Handles the head image, the custom-group check box and the recent-contacts row; returning
   * false leaves any other view to the adapter's default binding.
   */
  public class ListItemViewBinder implements SubscriptionAdapter.ItemViewBinder {
      @Override
      public boolean bind(View view, Object data, Object item) {
          // Head views are drawn by the type of the stored value: a resource id, group, org or
          // authority.
          if (view.getId() == R.id.iv_item_head && data instanceof Integer) {
              CustomHeadView headView = (CustomHeadView) view;
              headView.setImageViewRes((Integer) data);
              return true;
          } else if (view.getId() == R.id.iv_item_head && data instanceof CustomOrgListBean.GroupInfo) {
              CustomHeadView headView = (CustomHeadView) view;
              headView.setCustomGroup((CustomOrgListBean.GroupInfo) data);
              return true;

          } else if (view.getId() == R.id.iv_item_head && data instanceof OrgInfoBean) {
              CustomHeadView headView = (CustomHeadView) view;
              headView.setOrgBean((OrgInfoBean) data);
              return true;

          } else if (view.getId() == R.id.iv_item_head && data instanceof AuthorityBean) {
              CustomHeadView headView = (CustomHeadView) view;
              headView.setAuthority((AuthorityBean) data);
              return true;
          } else if (view.getId() == R.id.cb_item && data instanceof CustomOrgListBean.GroupInfo) {
              CustomOrgListBean.GroupInfo group = (CustomOrgListBean.GroupInfo) data;
              // A selected group shows checked, one with any selected child shows partial, and any
              // other shows unchecked; for example, a group that is not selected but has 3
              // selected children gives CHECKED_PART.
              CheckBtnResID resID = CheckBtnResID.UNCHECKED;
              if (group.isSelected()) {
                  resID = CheckBtnResID.CHECKED;
              } else if(group.getSelectChildTotalCount() > 0) {
                  resID = CheckBtnResID.CHECKED_PART;
              }
              ((ImageView)view).setImageResource(resID.getResId());
              return true;

          } else if(view.getId() == R.id.rc_item_contacts && data instanceof RecentContactsView.OnItemCheckChangedListener) {
            // This view is kept so the broadcast receiver and the check listeners can refresh it
            // later.
            recentContactsView = (RecentContactsView) view;
              recentContactsView.setOnItemCheckChangedListener((RecentContactsView.OnItemCheckChangedListener) data);
            return true;
          }

          return false;
      }
  }

}
