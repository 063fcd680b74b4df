/*
 * Shows the receivers already chosen for a notice as one checkable list, and writes unchecks back
 * into the shared selection when the screen closes. onCreate reads five selection maps and a
 * filter map from the application's SelectionCache. It turns the first bean of each map entry into
 * a row map keyed by itemKeys and hands the rows to a SubscriptionAdapter. Every row starts
 * checked, so selectedCount starts equal to the row count. ItemCheckListener keeps selectedCount
 * and the check-all box in step as rows toggle; finish clears selection for unchecked rows, and
 * refreshFilterTips and onActivityResult keep the filter header matching the filter map.
 */
package com.prirarix.whistle.module.notice.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.text.TextHelper;
import app.notice.ui.SubscriptionAdapter;
import app.album.picker.SelectionCache;
import app.notice.util.PinyinCollator;
import app.whistle.core.base.util.image.ImageOptionsBuilder;
import app.notice.listener.SelectAllCheckListener;
import app.notice.listener.SelectFilterClickListener;
import app.notice.listener.SelectedUserCheckClickListener;
import app.notice.listener.SelectedUserItemBinder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SelectedUserActivity extends SwipeBackActivity  {

    public ListView listView;

    /**
     * Row click handler bound to one row map; it flips that row's isChecked value and updates the
     * shared counter and the check-all box.
     */
    public class ItemCheckListener implements View.OnClickListener {
        public Map<String, Object> item;

        public ItemCheckListener(Map<String, Object> map) {
            this.item = map;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // The cast needs every row to hold a Boolean under itemKeys[3], which onCreate always
            // stores as true.
            this.item.put(SelectedUserActivity.this.itemKeys[3], !((Boolean) this.item.get(SelectedUserActivity.this.itemKeys[3])).booleanValue());
            boolean booleanValue = ((Boolean) this.item.get(SelectedUserActivity.this.itemKeys[3])).booleanValue();
            ((ImageView) view.findViewById(R.id.cb_item)).setImageResource((booleanValue ? CheckBtnResID.CHECKED : CheckBtnResID.UNCHECKED).getResId());
            // The counter moves by exactly one per click, so it stays equal to the number of
            // checked rows only if every toggle goes through this listener.
            SelectedUserActivity.this.selectedCount = booleanValue ? SelectedUserActivity.this.selectedCount + 1 : SelectedUserActivity.this.selectedCount - 1;
            // Example: with 3 rows, unchecking one gives selectedCount 2, which is not 3, so
            // check-all turns off; checking it again gives 3 and check-all turns back on.
            SelectedUserActivity.this.checkAll.setChecked(SelectedUserActivity.this.listData.size() == SelectedUserActivity.this.selectedCount);
        }
    }

    /**
     * Orders two BaseBean objects by their names using PinyinCollator.
     */
    public class NameComparator implements Comparator {
        public NameComparator() {
        }

        @Override
        public int compare(Object obj, Object obj2) {
            String str = "";
            BaseBean baseBean = (BaseBean) obj;
            BaseBean baseBean2 = (BaseBean) obj2;
            // A null bean or null name is compared as the empty string instead of failing, and the
            // same holds for the second argument just below.
            String name = (baseBean == null || baseBean.getName() == null) ? "" : baseBean.getName();
            if (baseBean2 != null && baseBean2.getName() != null) {
                str = baseBean2.getName();
            }
            int comparePinyin = PinyinCollator.comparePinyin(name, str);
            return comparePinyin;
        }
    }

    public static final int defaultCount;
    public SubscriptionAdapter adapter;
    public CheckBox checkAll;
    public Map<String, List<AuthAdhocBean>> authAdhocMap;
    public Map<String, List<AuthLabelBean>> authLabelMap;
    /**
     * Parallel to itemViewIds: the key at index i is bound to the view id at index i, so index 3
     * (isChecked) goes to R.id.cb_item. Indexes 4 and 5 share tv_item_desc, and 0 and 6 share
     * tv_item_name. Code here reads rows by these positions, so reordering the array changes what
     * ItemCheckListener and finish read.
     */
    public String[] itemKeys = {"name", "onItemClick", "head", "isChecked", "showParentName", "ParentName", "isTeacher"};
    public int[] itemLayout = {R.layout.item_list_selected_user};
    public int[] itemViewIds = {R.id.tv_item_name, R.id.ll_item, R.id.iv_item_head, R.id.cb_item, R.id.tv_item_desc, R.id.tv_item_desc, R.id.tv_item_name};
    public List<Map<String, Object>> listData;
    public Map<String, List<CustomOrgListBean.GroupInfo>> groupMap;
    public Map<String, List<OrgInfoBean>> orgMap;
    public Map<String, List<OrgUserBean>> orgUserMap;
    /**
     * Number of rows currently checked; onCreate sets it to the total count of map keys, which is
     * also the number of rows built.
     */
    public int selectedCount;
    public Map<String, List<SelectFilterBean.FilterItemBean>> filterMap;
    /**
     * Created only in onCreate when filters exist at start; otherwise it stays null.
     */
    public View tipsView;
    public TextView tipsText;

    static {
        defaultCount = 0;
    }

    @Override
    public void finish() {
        // Only unchecked rows are written back; checked rows leave their beans' selection flags as
        // they were.
        for (Map<String, Object> map : this.listData) {
            if (!((Boolean) map.get(this.itemKeys[3])).booleanValue()) {
                Object obj = map.get(this.itemKeys[2]);
                // The row's head value is the bean it was built from. Its select key must still
                // map to a list in the matching map for this lookup to work.
                if (obj instanceof OrgInfoBean) {
                    List<OrgInfoBean> list = this.orgMap.get(((OrgInfoBean) obj).getSelectKey());
                    // Every bean under the key is deselected, not just the first one shown,
                    // because one row stands for the whole list.
                    for (int size = list.size() - 1; size >= 0; size--) {
                        list.get(size).setSelected(false);
                    }
                }
                if (obj instanceof OrgUserBean) {
                    List<OrgUserBean> list2 = this.orgUserMap.get(((OrgUserBean) obj).getSelectKey());
                    for (int size2 = list2.size() - 1; size2 >= 0; size2--) {
                        list2.get(size2).setSelected(false);
                    }
                }
                if (obj instanceof AuthAdhocBean) {
                    List<AuthAdhocBean> list3 = this.authAdhocMap.get(((AuthAdhocBean) obj).getSelectKey());
                    for (int size3 = list3.size() - 1; size3 >= 0; size3--) {
                        list3.get(size3).setSelected(false);
                    }
                }
                if (obj instanceof AuthLabelBean) {
                    List<AuthLabelBean> list4 = this.authLabelMap.get(((AuthLabelBean) obj).getSelectKey());
                    for (int size4 = list4.size() - 1; size4 >= 0; size4--) {
                        list4.get(size4).setSelected(false);
                    }
                }
                if (obj instanceof CustomOrgListBean.GroupInfo) {
                    List<CustomOrgListBean.GroupInfo> list5 = this.groupMap.get(((CustomOrgListBean.GroupInfo) obj).getSelectKey());
                    for (int size5 = list5.size() - 1; size5 >= 0; size5--) {
                        list5.get(size5).setSelected(false);
                    }
                }
            }
        }
        // Selection flags are updated before the activity actually closes.
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // The filter map may have changed on the screen opened from the filter header, so the
        // header is brought up to date here.
        super.onActivityResult(requestCode, resultCode, data);

        // 检测筛选条件是否全部删除
        if (filterMap.size() == 0) {
            // With no filters left, the header is removed instead of showing a prefix with nothing
            // after it.
            listView.removeHeaderView(tipsView);
        } else {
            refreshFilterTips();
        }
    }

    /**
     * Builds the header text as a fixed prefix followed by all filter item names across all filter
     * groups, joined by the U+3001 separator.
     */
    public final void refreshFilterTips() {
        String concatTwoStrings = "";
        Iterator iterator = this.filterMap.entrySet().iterator();
        while (iterator.hasNext()) {
            for (SelectFilterBean.FilterItemBean filterItemBean : (List<SelectFilterBean.FilterItemBean>) ((Map.Entry) iterator.next()).getValue()) {
                // Each name is followed by the separator, so filters A and B build "A、B、" before
                // the trim below.
                concatTwoStrings = TextHelper.concatTwoStrings(TextHelper.newStringBuilder(concatTwoStrings).append(filterItemBean.getName()).toString(), "\u3001");
            }
        }
        // 去掉末尾的分隔符
        if (!TextUtils.isEmpty(concatTwoStrings)) {
            // Cutting exactly one character works because the separator is a single character,
            // leaving "A、B".
            concatTwoStrings = concatTwoStrings.substring(0, concatTwoStrings.length() - 1);
        } else {
            concatTwoStrings = "";
        }
        // With no filter items the text is only the prefix string.
        concatTwoStrings = getResources().getString(R.string.selected_filter_tips) + concatTwoStrings;
        tipsText.setText(concatTwoStrings);
    }


    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_list);
        setIphoneTitle(getString(R.string.core_have_selected_receivers));
        // The result is OK however the screen is left; callers learn about changes through the
        // shared selection objects, not through result data.
        setResult(RESULT_OK);
        SelectionCache selectionCache = application.getDeviceInfo();
        this.groupMap = selectionCache.groupLists;
        this.orgMap = selectionCache.orgInfoLists;
        this.authAdhocMap = selectionCache.adhocLists;
        this.authLabelMap = selectionCache.labelLists;
        this.orgUserMap = selectionCache.orgUserLists;
        this.filterMap = selectionCache.getFilters();
        // Counts map keys, not beans, because each key becomes exactly one row further down.
        this.selectedCount = this.groupMap.size() + this.orgMap.size()
                + this.authAdhocMap.size() + this.authLabelMap.size()
                + this.orgUserMap.size();
        this.listView = (ListView) findViewById(R.id.lv_list);

        // 如果筛选条件不为0，则在界面顶部显示筛选条件列表
        if (filterMap.size() > 0) {
            // Header layout is created only when filters exist, which is why tipsView and tipsText
            // can be null otherwise.
            this.tipsView = View.inflate(this, R.layout.item_list_tips, null);
            tipsText = (TextView) tipsView.findViewById(R.id.item_list_tips_tv);
            ImageView imageView = (ImageView) tipsView.findViewById(R.id.item_list_tips_iv);
            tipsText.setMaxLines(2);
            tipsText.setEllipsize(TextUtils.TruncateAt.END);
            imageView.setImageResource(R.drawable.btn_filter_tips_arrow);
            // Tapping the header opens filter handling through SelectFilterClickListener; the
            // return lands in onActivityResult.
            tipsView.findViewById(R.id.ll_list_tips).setOnClickListener(new SelectFilterClickListener(this));
            // Added before the check-all header, so the filter tips appear above it.
            listView.addHeaderView(tipsView);
        }

        View inflate = View.inflate(this, R.layout.item_list_check_all, null);
        this.checkAll = (CheckBox) inflate.findViewById(R.id.cb_item_check_all);
        // Starts checked because every row below starts checked.
        this.checkAll.setChecked(true);
        inflate.setOnClickListener(new SelectedUserCheckClickListener(this));
        this.checkAll.setOnClickListener(new SelectAllCheckListener(this));
        this.listView.addHeaderView(inflate);
        this.listData = new ArrayList();
        HashMap hashMap = new HashMap();
        hashMap.put(this.itemLayout[0], this.itemKeys);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(this.itemLayout[0], this.itemViewIds);
        String defaultValue = WhistleUtils.defaultValue;
        // Sizes are converted from dp to pixels; at density 2.0 this gives 60 for the
        // constructor's second argument and 120 for width and height.
        ImageOptionsBuilder imageOptionsBuilder = new ImageOptionsBuilder(R.drawable.app_def, (int) (30.0f * getResources().getDisplayMetrics().density));
        imageOptionsBuilder.imageWidth = (int) (60.0f * getResources().getDisplayMetrics().density);
        imageOptionsBuilder.imageHeight = (int) (60.0f * getResources().getDisplayMetrics().density);
        // listData is still empty here; rows are added to the same list later and shown after
        // notifyDataSetChanged.
        this.adapter = new SubscriptionAdapter(this, this.listData, this.itemLayout, hashMap, hashMap2, imageOptionsBuilder.build());
        this.adapter.viewBinder = new SelectedUserItemBinder(this);
        this.listView.setAdapter(this.adapter);
        // Missing extra defaults to 1, which keeps the receivers title; 2 or 3 switch to the
        // group-detail title.
        int intExtra = getIntent().getIntExtra("JUMP_TO_SELECT_USER", 1);
        if (intExtra == 2 || intExtra == 3) {
            setIphoneTitle(getString(R.string.core_selected_group_detail));
        }
        // With nothing selected, no rows are built and the loading view shows the empty hint
        // instead.
        if (this.selectedCount == 0) {
            this.actLoadingView.setEmptyBtnText(R.string.selected_user_empty_hint);
            setLoadingViewState(0);
        } else {
            if (this.groupMap.size() != 0) {
                ArrayList arrayList = new ArrayList();
                Iterator it = this.groupMap.entrySet().iterator();
                while (it.hasNext()) {
                    // Only the first bean of each key's list becomes a row, so every list in these
                    // maps must be non-empty.
                    arrayList.add((CustomOrgListBean.GroupInfo) ((List) ((Map.Entry) it.next()).getValue()).get(0));
                }
                // Each category is sorted on its own, so rows always appear grouped as groups,
                // labels, ad hoc lists, orgs, then org users.
                Iterator it2 = TextHelper.sortedIterator(this, null, arrayList);
                while (it2.hasNext()) {
                    CustomOrgListBean.GroupInfo groupInfo = (CustomOrgListBean.GroupInfo) it2.next();
                    HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
                    hashMap3.put(this.itemKeys[0], groupInfo.getGroup_name());
                    TextHelper.putUserBinding(this, hashMap3, this.itemKeys[1]);
                    hashMap3.put(this.itemKeys[2], groupInfo);
                    hashMap3.put(this.itemKeys[3], true);
                    // Groups, labels and ad hoc entries never show a description line or the
                    // teacher flag.
                    hashMap3.put(this.itemKeys[4], false);
                    hashMap3.put(this.itemKeys[5], "");
                    hashMap3.put(this.itemKeys[6], false);
                    this.listData.add(hashMap3);
                }
            }
            if (this.authLabelMap.size() != 0) {
                ArrayList arrayList2 = new ArrayList();
                Iterator it3 = this.authLabelMap.entrySet().iterator();
                while (it3.hasNext()) {
                    arrayList2.add((AuthLabelBean) ((List) ((Map.Entry) it3.next()).getValue()).get(0));
                }
                Iterator it4 = TextHelper.sortedIterator(this, null, arrayList2);
                while (it4.hasNext()) {
                    AuthLabelBean authLabelBean = (AuthLabelBean) it4.next();
                    HashMap<String, Object> hashMap4 = new HashMap<String, Object>();
                    hashMap4.put(this.itemKeys[0], authLabelBean.getName());
                    TextHelper.putUserBinding(this, hashMap4, this.itemKeys[1]);
                    hashMap4.put(this.itemKeys[2], authLabelBean);
                    hashMap4.put(this.itemKeys[3], true);
                    hashMap4.put(this.itemKeys[4], false);
                    hashMap4.put(this.itemKeys[5], "");
                    hashMap4.put(this.itemKeys[6], false);
                    this.listData.add(hashMap4);
                }
            }
            if (this.authAdhocMap.size() != 0) {
                ArrayList arrayList3 = new ArrayList();
                Iterator it5 = this.authAdhocMap.entrySet().iterator();
                while (it5.hasNext()) {
                    arrayList3.add((AuthAdhocBean) ((List) ((Map.Entry) it5.next()).getValue()).get(0));
                }
                Iterator it6 = TextHelper.sortedIterator(this, null, arrayList3);
                while (it6.hasNext()) {
                    AuthAdhocBean authAdhocBean = (AuthAdhocBean) it6.next();
                    HashMap<String, Object> hashMap5 = new HashMap<String, Object>();
                    hashMap5.put(this.itemKeys[0], authAdhocBean.getName());
                    TextHelper.putUserBinding(this, hashMap5, this.itemKeys[1]);
                    hashMap5.put(this.itemKeys[2], authAdhocBean);
                    hashMap5.put(this.itemKeys[3], true);
                    hashMap5.put(this.itemKeys[4], false);
                    hashMap5.put(this.itemKeys[5], "");
                    hashMap5.put(this.itemKeys[6], false);
                    this.listData.add(hashMap5);
                }
            }
            if (this.orgMap.size() != 0) {
                ArrayList arrayList4 = new ArrayList();
                Iterator it7 = this.orgMap.entrySet().iterator();
                while (it7.hasNext()) {
                    arrayList4.add((OrgInfoBean) ((List) ((Map.Entry) it7.next()).getValue()).get(0));
                }
                Iterator it8 = TextHelper.sortedIterator(this, null, arrayList4);
                while (it8.hasNext()) {
                    OrgInfoBean orgInfoBean = (OrgInfoBean) it8.next();
                    HashMap<String, Object> hashMap6 = new HashMap<String, Object>();
                    hashMap6.put(this.itemKeys[0], orgInfoBean.getName());
                    TextHelper.putUserBinding(this, hashMap6, this.itemKeys[1]);
                    hashMap6.put(this.itemKeys[2], orgInfoBean);
                    hashMap6.put(this.itemKeys[3], true);
                    String str = "";
                    List<OrgInfoBean> orgPath = orgInfoBean.getOrgPath();
                    // An org shows a parent name only when its path has at least two entries; the
                    // name comes from TextHelper.listFromEnd with 2.
                    if (orgPath != null && orgPath.size() > 1) {
                        str = ((OrgInfoBean) TextHelper.listFromEnd(orgPath, 2)).getName();
                    }
                    // The description is shown only when a non-empty parent name was found.
                    hashMap6.put(this.itemKeys[4], !TextUtils.isEmpty(str));
                    hashMap6.put(this.itemKeys[5], str);
                    hashMap6.put(this.itemKeys[6], false);
                    this.listData.add(hashMap6);
                }
            }
            if (this.orgUserMap.size() != 0) {
                ArrayList arrayList5 = new ArrayList();
                Iterator it9 = this.orgUserMap.entrySet().iterator();
                while (it9.hasNext()) {
                    arrayList5.add((OrgUserBean) ((List) ((Map.Entry) it9.next()).getValue()).get(0));
                }
                Iterator it10 = TextHelper.sortedIterator(this, null, arrayList5);
                while (it10.hasNext()) {
                    OrgUserBean orgUserBean = (OrgUserBean) it10.next();
                    HashMap<String, Object> hashMap7 = new HashMap<String, Object>();
                    hashMap7.put(this.itemKeys[0], orgUserBean.getName());
                    TextHelper.putUserBinding(this, hashMap7, this.itemKeys[1]);
                    hashMap7.put(this.itemKeys[2], orgUserBean);
                    hashMap7.put(this.itemKeys[3], true);
                    String str2 = "";
                    List<OrgInfoBean> orgPath2 = orgUserBean.getOrgPath();
                    // A user needs only one path entry, read with TextHelper.listFromEnd and 1.
                    if (orgPath2 != null && orgPath2.size() > 0) {
                        str2 = ((OrgInfoBean) TextHelper.listFromEnd(orgPath2, 1)).getName();
                    }
                    hashMap7.put(this.itemKeys[4], !TextUtils.isEmpty(str2));
                    hashMap7.put(this.itemKeys[5], str2);
                    // Only user rows carry a real teacher flag; every other category stores false.
                    hashMap7.put(this.itemKeys[6], orgUserBean.isTeacher());
                    this.listData.add(hashMap7);
                }
            }
            // A single refresh after all five categories are added shows every row at once.
            this.adapter.notifyDataSetChanged();
            if (filterMap.size() > 0) {
                // The header text is filled only after the header exists, which onCreate ensures
                // by using the same filter-size check.
                refreshFilterTips();
            }
        }
    }

}
