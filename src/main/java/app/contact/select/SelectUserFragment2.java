/*
 * Shows one level of a drill-down picker of orgs, users, adhoc groups and labels, each with a
 * tri-state or two-state checkbox. createContentView builds the list, its check-all header and the
 * adapter, then calls loadData. That either reuses a tree cached under cacheKey or sends one of
 * five requests chosen by selectType. The dataCallback stores the reply in currentOrgTree and
 * calls refreshItems, which rebuilds the row maps, swaps in beans the selection cache already
 * holds, and counts the selected rows. The row listeners and the check-all listener change beans
 * and keep selectedGroupCount and selectedUserCount in step, so that check-all is checked when
 * their sum equals the row count. selectParent, selectType and, for type 101, authority must be
 * set before the view is created.
 */
package app.contact.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.AuthorityBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

import iconfont.IconFontDrawable;
import app.util2.LocalBroadcastUtils;
import app.notice.ui.SubscriptionAdapter;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.OrgTreeType;
import app.api.OrgTreeTypeB;
import app.api.ResponseErrorHandler;
import app.database.LocalPrefs;
import app.album.picker.SelectionCache;
import app.inject.AppBasePresenter;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectUserFragment2 extends AppBasePresenter {
    /**
     * Counts selected org, adhoc and label rows, plus each such row when check-all is on. It is
     * reset by refreshItems and CheckAllChangeListener and moved by one in OrgCheckListener.
     */
    public int selectedGroupCount;
    /**
     * The same kind of count for user rows; UserCheckListener moves it by one.
     */
    public int selectedUserCount;

    /**
     * Taken from app.getDeviceInfo(). It answers whether a bean is selected, returns the stored
     * instance of that bean, and supplies orgTreeCache.
     */
    public SelectionCache selectionManager;
    public AuthorityBean authority;
    /**
     * Chooses which request loadData sends (101 to 105). Fragments opened by OrgEnterListener
     * always use 102.
     */
    public int selectType;
    /**
     * The bean this level lists the children of. A null value makes createContentView finish the
     * activity.
     */
    public BaseOrgBean selectParent;
    /**
     * One map per row, keyed by ITEM_KEYS. The adapter holds this same list, so it is cleared and
     * refilled in place, never replaced.
     */
    public List<Map<String, Object>> items = new ArrayList();
    public ListView listView;
    public SubscriptionAdapter adapter;
    public List<OrgInfoBean> orgs;
    public List<OrgUserBean> users;
    public List<AuthAdhocBean> adhocs;
    public View rootView;
    public List<AuthLabelBean> labels;
    /**
     * The tree being shown. It is set from the network reply or from orgTreeCache.
     */
    public OrgTreeBean currentOrgTree;
    /**
     * Keyed by cacheKey. A tree is stored only after refreshItems has built at least one row from
     * it.
     */
    public Map<String, OrgTreeBean> orgTreeCache;
    /**
     * Built as the parent's select path, "-", and the parent's id; for example, path "root" and id
     * "12" give "root-12".
     */
    public String cacheKey;
    public View headerView;
    public CheckBox checkAllBox;
    /**
     * Handles a successful reply. loadData fills in its loadingView and logErrors before each
     * request.
     */
    public ResponseErrorHandler dataCallback = new ResponseErrorHandler() {
        public void handleSuccess(ApiRequest request) {
            if (this.loadingView != null) {
                this.loadingView.reset();
            }
            // The reply's data is unwrapped from DataObject and taken as the new tree before the
            // rows are rebuilt.
            SelectUserFragment2.this.currentOrgTree = ((OrgTreeBean) ((DataObject) request.data).getData());
            SelectUserFragment2.this.refreshItems();
        }
    };
    public SelectUserActivity activity;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle arg3) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_list, viewGroup, false);
        this.activity = (SelectUserActivity) getActivity();
        // Without a parent there is nothing to list, so the activity closes and the bare layout is
        // returned unwired.
        if (this.selectParent == null) {
            this.activity.finish();
            return this.rootView;
        } else {
            this.cacheKey = this.selectParent.getSelectPath() + "-" + this.selectParent.getId();
            this.loadingView.setEmptyBtnText(R.string.number_list_is_empty);
            this.loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
            this.listView = ((ListView) this.rootView.findViewById(R.id.lv_list));
            this.headerView = View.inflate(this.activity, R.layout.item_list_check_all, null);
            this.checkAllBox = ((CheckBox) this.headerView.findViewById(R.id.cb_item_check_all));
            // The header starts checked when the parent, or any selection above it, covers this
            // level.
            this.checkAllBox.setChecked(this.selectParent.isSelected() || this.selectParent.isParentSelected());
            this.headerView.setOnClickListener(new CheckAllClickListener(this));
            this.checkAllBox.setOnClickListener(new CheckAllChangeListener(this));
            // 8 is View.GONE. The header stays hidden until refreshItems finds rows to show.
            this.headerView.setVisibility(8);
            // Added before setAdapter, as older ListView versions require. The header then takes
            // list position 0.
            this.listView.addHeaderView(this.headerView);
            // There is only one row layout. Its ITEM_KEYS and VIEW_IDS line up by index, so the
            // value at key i is bound to view i.
            HashMap localHashMap1 = new HashMap();
            localHashMap1.put(LAYOUT_IDS[0], ITEM_KEYS);
            HashMap localHashMap2 = new HashMap();
            localHashMap2.put(LAYOUT_IDS[0], VIEW_IDS);
            this.adapter = new SubscriptionAdapter(this.activity, this.items, LAYOUT_IDS, localHashMap1, localHashMap2, ImageLoaderUtils.talkPicOptions);
            // ItemBinder takes over the values the default binding can't show: the teacher flag,
            // head images and checkbox icons.
            this.adapter.viewBinder = new ItemBinder();
            this.listView.setAdapter(this.adapter);
            this.selectionManager = this.app.getDeviceInfo();
            this.orgTreeCache = this.selectionManager.getOrgTrees();
            this.selectionManager.getOrgUsers();
            this.selectionManager.getOrgInfos();
            this.selectionManager.getAdhocs();
            this.selectionManager.getLabels();
            // The first load passes false for logErrors; the retry button passes true.
            loadData(false);
            if (this.loadingView != null) {
                this.loadingView.setOnManageListener(new WhistleLoadingView.ManageListener() {
                    public void onRetryClick(View paramAnonymousView) {
                        SelectUserFragment2.this.loadData(true);
                    }

                    public void onEmptyClick(View paramAnonymousView) {
                    }
                });
            }
            return this.rootView;
        }
    }

    public final void loadData(boolean paramBoolean) {
        // Shows the loading state before either branch. A cached tree replaces it at once, and a
        // request replaces it when its reply comes.
        setLoadingState(1);
        // Reload when the parent is checkable but nothing in it is chosen yet, or when the tree is not cached
        if ((this.selectParent.isCanChecked() && !this.selectParent.isSelected() && this.selectParent.getSelectChildTotalCount() <= 0) || (!this.orgTreeCache.containsKey(this.cacheKey))) {
            // The callback gets the fragment's loadingView so that handleSuccess can reset it.
            this.dataCallback.loadingView = this.loadingView;
            this.dataCallback.logErrors = paramBoolean;
            switch (selectType) {
                // Requires authority to be set; its id is the only parameter sent.
                case 101: {
                    ApiClient api = ApiClient.getInstance();
                    String authorityId = this.authority.getAuthority_id();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("authority_id", authorityId);
                    Type type = new OrgTreeType(api).getType();
                    AsyncExecutors.execute(new ApiRequest(100033, "m=authority&a=getUsrAuthorityList", map, dataCallback, type, HttpRequest.HttpMethod.POST));
                    return;
                }
                // Sends the parent's id, its recv_user_lable, and its receiver type as a decimal
                // string.
                case 102: {
                    ApiClient api = ApiClient.getInstance();
                    String parentId = selectParent.getId();
                    int receiverType = selectParent.getReceiverType();
                    String recvUserLable = selectParent.getRecv_user_lable();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("parent_id", parentId);
                    map.put("recv_user_lable", recvUserLable);
                    map.put("type", String.valueOf(receiverType));
                    // Each request passes its own Type object so the reply can be parsed into the
                    // tree type that handleSuccess casts to.
                    Type type = new OrgTreeTypeB(api).getType();
                    AsyncExecutors.execute(new ApiRequest(100034, "m=authority&a=getAuthorityOrgInfo", map, dataCallback, type, HttpRequest.HttpMethod.POST));
                    return;
                }
                case 103:
                    ApiClient.getInstance().getOrgInfo(selectParent.getOrganization_id(), "5", dataCallback, 0);
                    return;
                // Loads by the current user's identity rather than by the parent.
                case 104:
                    ApiClient.getInstance().getClassInfo(this.app.getCurrentUser().getIdentity(), dataCallback);
                    return;
                case 105:
                    // For any selectType other than 101 to 105, no request is sent and the loading
                    // state stays on.
                    ApiClient.getInstance().getAuthCustomGroupInfo(selectParent.getId(), 0, Integer.MAX_VALUE, dataCallback);
                    break;
            }
        } else {
            // On a cache hit the rows are rebuilt at once, with no network call.
            currentOrgTree = ((OrgTreeBean) orgTreeCache.get(cacheKey));
            refreshItems();
        }
    }

    public final void refreshItems() {
        // Cleared before anything else, so the rows from an earlier load never pile up with new
        // ones.
        this.items.clear();
        // A null tree, such as a reply whose data was null, shows the plain empty wording with no
        // button.
        if (this.currentOrgTree == null) {
            this.loadingView.setEmptyWording(R.string.number_list_is_empty);
            this.loadingView.setEmptyBtnVisible(false);
            setLoadingState(0);
            return;
        }
        this.orgs = this.currentOrgTree.getOrg();
        this.users = this.currentOrgTree.getUser();
        this.adhocs = this.currentOrgTree.getAdhoc();
        this.labels = this.currentOrgTree.getLabel();
        // For a teacher loading type 104, whether the reply has any orgs becomes the
        // class-authority flag. It is saved and broadcast only when it differs from the flag the
        // app holds.
        if (this.app.getCurrentUser().isTeacher()) {
            if (this.selectType == 104) {
                WhistleApplication application = this.app;
                boolean hasClassAuth = (this.orgs != null) && (this.orgs.size() > 0);
                if (application.hasClassAuth != hasClassAuth) {
                    application.hasClassAuth = hasClassAuth;
                    LocalPrefs.putBoolean("has_class_auth", hasClassAuth);
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_notice_authority_changed");
                }
            }
        }
        // Reached only when at least one of the four lists has entries; otherwise the empty state
        // at the end is shown.
        if ((this.orgs.size() > 0) || (this.users.size() > 0) || (this.adhocs.size() > 0) || (this.labels.size() > 0)) {
            // Both counters start again from zero on every rebuild, whatever kinds of rows the tree has.
            this.selectedGroupCount = 0;
            this.selectedUserCount = 0;
            if (this.orgs.size() > 0) {
                for (int i = 0; ; i++) {
                    if (i >= this.orgs.size()) {
                        break;
                    }
                    OrgInfoBean localOrgInfoBean = (OrgInfoBean) this.orgs.get(i);
                    // Each bean is linked to this level's parent before its selection state is
                    // read.
                    localOrgInfoBean.setSelectParent(this.selectParent);
                    if (this.selectionManager.isSelected(localOrgInfoBean)) {
                        // A bean the selection cache already holds is swapped for the stored
                        // instance in both the row and the tree. This way the selection made on an
                        // earlier visit carries over, and later toggles change that shared
                        // instance.
                        localOrgInfoBean = (OrgInfoBean) this.selectionManager.getSelectedBean(localOrgInfoBean);
                        this.orgs.set(i, localOrgInfoBean);
                    }
                    // While check-all is on, every row counts as selected, even if the bean's own
                    // flag is off.
                    if ((localOrgInfoBean.isSelected()) || (this.checkAllBox.isChecked())) {
                        this.selectedGroupCount += 1;
                    }
                    HashMap localHashMap = new HashMap();
                    localHashMap.put(ITEM_KEYS[0], localOrgInfoBean.getName());
                    localHashMap.put(ITEM_KEYS[1], localOrgInfoBean);
                    localHashMap.put(ITEM_KEYS[2], Boolean.valueOf(true));
                    // Org rows show an arrow and open a deeper level on tap; only the checkbox
                    // toggles them.
                    localHashMap.put(ITEM_KEYS[3], new OrgEnterListener(localOrgInfoBean));
                    localHashMap.put(ITEM_KEYS[4], localOrgInfoBean);
                    localHashMap.put(ITEM_KEYS[5], new OrgCheckListener(localOrgInfoBean));
                    List localList = localOrgInfoBean.getOrgPath();
                    String str = "";
                    // Needs at least two path entries before asking for the entry two from the
                    // end. For org rows the show flag at key 6 stays false whatever text is found.
                    if ((localList != null) && (localList.size() > 1)) {
                        str = ((OrgInfoBean) TextHelper.listFromEnd(localList, 2)).getName();
                    }
                    localHashMap.put(ITEM_KEYS[6], Boolean.valueOf(false));
                    localHashMap.put(ITEM_KEYS[7], str);
                    localHashMap.put(ITEM_KEYS[8], Boolean.valueOf(false));
                    this.items.add(localHashMap);
                }
            }
            if (this.users.size() > 0) {
                for (int i = 0; ; i++) {
                    if (i >= this.users.size()) {
                        break;
                    }
                    OrgUserBean localOrgUserBean = (OrgUserBean) this.users.get(i);
                    localOrgUserBean.setSelectParent(this.selectParent);
                    if (this.selectionManager.isSelected(localOrgUserBean)) {
                        localOrgUserBean = (OrgUserBean) this.selectionManager.getSelectedBean(localOrgUserBean);
                        this.users.set(i, localOrgUserBean);
                    }
                    if ((localOrgUserBean.isSelected()) || (this.checkAllBox.isChecked())) {
                        this.selectedUserCount += 1;
                    }
                    HashMap localHashMap = new HashMap();
                    localHashMap.put(ITEM_KEYS[0], localOrgUserBean.getName());
                    localHashMap.put(ITEM_KEYS[1], localOrgUserBean);
                    localHashMap.put(ITEM_KEYS[2], Boolean.valueOf(false));
                    // A tap on a user row is forwarded to its checkbox, because users have no
                    // deeper level.
                    localHashMap.put(ITEM_KEYS[3], this.itemClickListener);
                    localHashMap.put(ITEM_KEYS[4], localOrgUserBean);
                    localHashMap.put(ITEM_KEYS[5], new UserCheckListener(localOrgUserBean));
                    List localList = localOrgUserBean.getOrgPath();
                    String str = "";
                    // One path entry is enough here. The org text is shown only when the name
                    // found is non-empty.
                    if ((localList != null) && (localList.size() > 0)) {
                        str = ((OrgInfoBean) TextHelper.listFromEnd(localList, 1)).getName();
                    }
                    localHashMap.put(ITEM_KEYS[6], Boolean.valueOf(!TextUtils.isEmpty(str)));
                    localHashMap.put(ITEM_KEYS[7], str);
                    // Key 8 also targets the name view. ItemBinder turns this Boolean into the
                    // teacher icon, while the name String at key 0 gets the default binding.
                    localHashMap.put(ITEM_KEYS[8], Boolean.valueOf(localOrgUserBean.isTeacher()));
                    this.items.add(localHashMap);
                }
            }
            if (this.adhocs.size() > 0) {
                for (int i = 0; ; i++) {
                    if (i >= this.adhocs.size()) {
                        break;
                    }
                    AuthAdhocBean localAuthAdhocBean = (AuthAdhocBean) this.adhocs.get(i);
                    localAuthAdhocBean.setSelectParent(this.selectParent);
                    if (this.selectionManager.isSelected(localAuthAdhocBean)) {
                        localAuthAdhocBean = (AuthAdhocBean) this.selectionManager.getSelectedBean(localAuthAdhocBean);
                        this.adhocs.set(i, localAuthAdhocBean);
                    }
                    if ((localAuthAdhocBean.isSelected()) || (this.checkAllBox.isChecked())) {
                        this.selectedGroupCount += 1;
                    }
                    HashMap localHashMap = new HashMap();
                    localHashMap.put(ITEM_KEYS[0], localAuthAdhocBean.getName());
                    localHashMap.put(ITEM_KEYS[1], localAuthAdhocBean);
                    localHashMap.put(ITEM_KEYS[2], Boolean.valueOf(true));
                    localHashMap.put(ITEM_KEYS[3], new OrgEnterListener(localAuthAdhocBean));
                    localHashMap.put(ITEM_KEYS[4], localAuthAdhocBean);
                    localHashMap.put(ITEM_KEYS[5], new OrgCheckListener(localAuthAdhocBean));
                    // Adhoc and label rows have no org path, so their description is empty and
                    // hidden.
                    localHashMap.put(ITEM_KEYS[6], Boolean.valueOf(false));
                    localHashMap.put(ITEM_KEYS[7], "");
                    localHashMap.put(ITEM_KEYS[8], Boolean.valueOf(false));
                    this.items.add(localHashMap);
                }
            }
            if (this.labels.size() > 0) {
                for (int i = 0; ; i++) {
                    if (i >= this.labels.size()) {
                        break;
                    }
                    AuthLabelBean localAuthLabelBean = (AuthLabelBean) this.labels.get(i);
                    localAuthLabelBean.setSelectParent(this.selectParent);
                    if (this.selectionManager.isSelected(localAuthLabelBean)) {
                        localAuthLabelBean = (AuthLabelBean) this.selectionManager.getSelectedBean(localAuthLabelBean);
                        this.labels.set(i, localAuthLabelBean);
                    }
                    if ((localAuthLabelBean.isSelected()) || (this.checkAllBox.isChecked())) {
                        this.selectedGroupCount += 1;
                    }
                    HashMap localHashMap = new HashMap();
                    localHashMap.put(ITEM_KEYS[0], localAuthLabelBean.getName());
                    localHashMap.put(ITEM_KEYS[1], localAuthLabelBean);
                    localHashMap.put(ITEM_KEYS[2], Boolean.valueOf(true));
                    localHashMap.put(ITEM_KEYS[3], new OrgEnterListener(localAuthLabelBean));
                    localHashMap.put(ITEM_KEYS[4], localAuthLabelBean);
                    localHashMap.put(ITEM_KEYS[5], new OrgCheckListener(localAuthLabelBean));
                    localHashMap.put(ITEM_KEYS[6], Boolean.valueOf(false));
                    localHashMap.put(ITEM_KEYS[7], "");
                    localHashMap.put(ITEM_KEYS[8], Boolean.valueOf(false));
                    this.items.add(localHashMap);
                }
            }
            boolean bool = false;
            // For example, 5 rows with 2 groups and 3 users counted gives 5 = 5, so check-all is
            // checked. If one user is unchecked, 4 ≠ 5 and it is unchecked.
            if (this.items.size() == this.selectedUserCount + this.selectedGroupCount) {
                bool = true;
            }
            this.checkAllBox.setChecked(bool);
            // The tree is cached only after a non-empty build. A tree with no rows is never stored
            // here, so its next load goes to the network again.
            this.orgTreeCache.put(this.cacheKey, this.currentOrgTree);
            // The header is shown only now, when there are rows for it to act on.
            this.headerView.setVisibility(View.VISIBLE);
            this.loadingView.reset();
            this.adapter.notifyDataSetChanged();
            return;
        }
        // A tree that reports isEmpty gets the out-of-authority wording; a tree with empty lists
        // otherwise gets the plain empty wording.
        if (this.currentOrgTree.isEmpty()) {
            this.loadingView.setEmptyWording(R.string.number_list_is_empty_out_of_authority);
        } else {
            this.loadingView.setEmptyWording((R.string.number_list_is_empty));
        }
        this.loadingView.setEmptyBtnVisible(false);
        setLoadingState(0);
    }

    /**
     * Forwarding to the row's checkbox view runs that row's UserCheckListener, so tapping anywhere
     * on a user row toggles it.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
            paramAnonymousView.findViewById(R.id.cb_item).performClick();
        }
    };

    /**
     * Lines up by index with ITEM_KEYS. Keys 4 and 5 both target the checkbox: its icon comes from
     * the bean, its click from the listener. Keys 6 and 7 both target the description, and keys 0
     * and 8 both target the name.
     */
    public static final int[] VIEW_IDS;
    public static final int[] LAYOUT_IDS = {R.layout.item_list_fm};
    public static final String[] ITEM_KEYS = {"name", "head", "show_arrow", "onItemClick", "isSelected", "checkBoxClick", "showOrgText", "OrgText", "isTeacher"};

    static {
        VIEW_IDS = new int[]{R.id.tv_item_name, R.id.iv_item_head, R.id.iv_item_right, R.id.ll_item, R.id.cb_item, R.id.cb_item, R.id.tv_item_desc, R.id.tv_item_desc, R.id.tv_item_name};
    }

    /**
     * bind returns true when it has fully handled a view/value pair; false leaves the adapter's
     * default binding in place.
     */
    public class ItemBinder implements SubscriptionAdapter.ItemViewBinder {

        @Override
        public boolean bind(View paramView, Object localObject1, Object localObject2) {
            // Only the Boolean teacher flag is taken here; the String name bound to the same view
            // falls through.
            if ((paramView.getId() == R.id.tv_item_name) && ((localObject1 instanceof Boolean))) {
                TextView localTextView = (TextView) paramView;
                if (((Boolean) localObject1).booleanValue()) {
                    // Padding and a 16dp theme-coloured teacher icon go on the right of the name.
                    // The else branch clears both, so no icon is left over on a reused row.
                    localTextView.setCompoundDrawablePadding((int) SelectUserFragment2.this.activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                    IconFontDrawable localIconFontDrawable = new IconFontDrawable(SelectUserFragment2.this.activity, WhistleUtils.getTeacherFlagIcon(SelectUserFragment2.this.activity));
                    localIconFontDrawable.setColorRes(R.color.app_theme_color);
                    localIconFontDrawable.setSizeDp(16);
                    localIconFontDrawable.setBounds(0, 0, localIconFontDrawable.getMinimumWidth(), localIconFontDrawable.getMinimumHeight());
                    localTextView.setCompoundDrawables(null, null, localIconFontDrawable, null);
                } else {
                    localTextView.setCompoundDrawablePadding(0);
                    localTextView.setCompoundDrawables(null, null, null, null);
                }
                return true;
            }
            if ((paramView.getId() == R.id.iv_item_head) && ((localObject1 instanceof OrgInfoBean))) {
                ((CustomHeadView) paramView).setOrgBean((OrgInfoBean) localObject1);
                return true;
            }
            if ((paramView.getId() == R.id.iv_item_head) && ((localObject1 instanceof OrgUserBean))) {
                ((CustomHeadView) paramView).setUserBean((UserBean) localObject1);
                return true;
            }
            // Adhoc and label rows have no picture of their own; the head is drawn from the name.
            if ((paramView.getId() == R.id.iv_item_head) && (((localObject1 instanceof AuthAdhocBean)) || ((localObject1 instanceof AuthLabelBean)))) {
                ((CustomHeadView) paramView).setGroupHead(((BaseBean) localObject1).getName());
                return true;
            }
            if ((paramView.getId() == R.id.cb_item) && ((localObject1 instanceof BaseOrgBean))) {
                paramView.setVisibility(View.VISIBLE);
                int i = CheckBtnResID.UNCHECKED.getResId();
                BaseOrgBean localBaseOrgBean = (BaseOrgBean) localObject1;
                // There are three states. The row is checked when it or a selection above it is
                // chosen, partly checked when only some children are chosen, and unchecked
                // otherwise.
                if ((localBaseOrgBean.isSelected()) || (localBaseOrgBean.isParentSelected())) {
                    i = CheckBtnResID.CHECKED.getResId();
                } else if (localBaseOrgBean.getSelectChildTotalCount() > 0) {
                    i = CheckBtnResID.CHECKED_PART.getResId();
                }
                ((ImageView) paramView).setImageResource(i);
                return true;
            }
            // Users have no children, so only checked and unchecked apply.
            if ((paramView.getId() == R.id.cb_item) && ((localObject1 instanceof OrgUserBean))) {
                paramView.setVisibility(View.VISIBLE);
                OrgUserBean localOrgUserBean = (OrgUserBean) localObject1;
                boolean b = (localOrgUserBean.isSelected()) || (localOrgUserBean.isParentSelected());
                int i = CheckBtnResID.UNCHECKED.getResId();
                if (b) {
                    i = CheckBtnResID.CHECKED.getResId();
                }
                ((ImageView) paramView).setImageResource(i);
                return true;
            }
            return false;
        }
    }

    /**
     * Toggles one user row, redraws its icon, and keeps selectedUserCount and check-all in step.
     */
    public class UserCheckListener implements View.OnClickListener {
        public OrgUserBean orgUser;

        public UserCheckListener(OrgUserBean paramOrgUserBean) {
            this.orgUser = paramOrgUserBean;
        }

        @Override
        public void onClick(View paramView) {
            // The new state is the opposite of what is shown. A user covered by a selected parent
            // gets false, so its own flag is cleared but its icon stays checked.
            boolean bool = (!this.orgUser.isSelected()) && (!this.orgUser.isParentSelected());
            this.orgUser.setSelected(bool);
            int i = CheckBtnResID.UNCHECKED.getResId();
            if ((this.orgUser.isSelected()) || (this.orgUser.isParentSelected())) {
                i = CheckBtnResID.CHECKED.getResId();
            }
            ((ImageView) paramView).setImageResource(i);
            // Unchecking any row means not everything is chosen, so check-all is turned off first.
            if ((!bool) && (SelectUserFragment2.this.checkAllBox != null) && (SelectUserFragment2.this.checkAllBox.isChecked())) {
                SelectUserFragment2.this.checkAllBox.setChecked(false);
            }
            if (SelectUserFragment2.this.checkAllBox != null) {
                SelectUserFragment2 localSelectUserFragment2 = SelectUserFragment2.this;
                localSelectUserFragment2.selectedUserCount += (bool ? 1 : -1);
                if (!this.orgUser.isParentSelected()) {
                    // For example, with 4 rows, group 1 and user 2, ticking a user gives user 3.
                    // Then 1 + 3 = 4, and check-all turns on.
                    if (SelectUserFragment2.this.items.size() == SelectUserFragment2.this.selectedGroupCount + SelectUserFragment2.this.selectedUserCount) {
                        SelectUserFragment2.this.checkAllBox.setChecked(true);
                    }
                } else {
                    SelectUserFragment2.this.checkAllBox.setChecked(true);
                }
            }
            // Tells listeners the selection changed after the counters and check-all have been
            // updated.
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.update_selected_user");
        }
    }

    /**
     * Does the same for org, adhoc and label rows, changing selectedGroupCount instead of
     * selectedUserCount.
     */
    public class OrgCheckListener implements View.OnClickListener {
        public BaseOrgBean orgBean;

        public OrgCheckListener(BaseOrgBean paramBaseOrgBean) {
            this.orgBean = paramBaseOrgBean;
        }

        @Override
        public void onClick(View paramView) {
            // As for users: a row covered by a selected parent gets false and keeps its checked
            // icon.
            boolean bool = (!this.orgBean.isSelected()) && (!this.orgBean.isParentSelected());
            this.orgBean.setSelected(bool);
            int i = CheckBtnResID.UNCHECKED.getResId();
            if ((this.orgBean.isSelected()) || (this.orgBean.isParentSelected())) {
                i = CheckBtnResID.CHECKED.getResId();
            }
            ((ImageView) paramView).setImageResource(i);
            if ((!bool) && (SelectUserFragment2.this.checkAllBox != null) && (SelectUserFragment2.this.checkAllBox.isChecked())) {
                SelectUserFragment2.this.checkAllBox.setChecked(false);
            }
            if (SelectUserFragment2.this.checkAllBox != null) {
                SelectUserFragment2 localSelectUserFragment2 = SelectUserFragment2.this;
                // Moves the group count by one in the direction of the new state, then checks it
                // against the row count.
                localSelectUserFragment2.selectedGroupCount += (bool ? 1 : -1);
                if (!this.orgBean.isParentSelected()) {
                    if (SelectUserFragment2.this.items.size() == SelectUserFragment2.this.selectedGroupCount + SelectUserFragment2.this.selectedUserCount) {
                        SelectUserFragment2.this.checkAllBox.setChecked(true);
                    }
                } else {
                    // A parent selection keeps check-all checked after the uncheck above.
                    SelectUserFragment2.this.checkAllBox.setChecked(true);
                }
            }
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.update_selected_user");
        }
    }

    /**
     * Opens one level deeper for an org, adhoc or label row.
     */
    public class OrgEnterListener implements View.OnClickListener {
        public BaseOrgBean org;

        public OrgEnterListener(BaseOrgBean paramBaseOrgBean) {
            this.org = paramBaseOrgBean;
        }

        @Override
        public void onClick(View paramView) {
            // The new fragment shares this level's authority and uses the tapped bean as its
            // parent. Type 102 makes it load with the getAuthorityOrgInfo request.
            SelectUserFragment2 localSelectUserFragment2 = new SelectUserFragment2();
            localSelectUserFragment2.authority = SelectUserFragment2.this.authority;
            localSelectUserFragment2.selectParent = this.org;
            localSelectUserFragment2.selectType = 102;
            // The activity shows the new fragment under a crumb named after the bean.
            SelectUserFragment2.this.activity.addCrumb(this.org.getName(), localSelectUserFragment2);
        }
    }
}
