/*
 * Builds a row of checkboxes for up to ten recently used send targets, loaded from the
 * application's send-list helper when the view is created. Each box is tagged with its org or user
 * bean and checked from the shared SelectionCache. Check changes go to BaseOrgCheckListener or
 * OrgUserCheckListener, each given this view. updateCheckedState re-reads the cache for every box,
 * so calling it after the selection changes elsewhere keeps the boxes in step;
 * onItemCheckChangedListener is only stored here.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;

import app.album.picker.SelectionCache;
import app.notice.util.AppLogger;
import app.notice.ui.BaseOrgCheckListener;
import app.notice.ui.OrgUserCheckListener;
import app.notice.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsView extends LinearLayout {
    public static final String                TAG = RecentContactsView.class.getSimpleName();

    public List<CheckBox>                     checkBoxes;

    public Context                            context;

    public LinearLayout                       container;

    public SelectionCache selectionManager;
    public BaseOrgBean                        searchOrg;

    public OnItemCheckChangedListener         onItemCheckChangedListener;

    public RecentContactsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentContactsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        selectionManager = WhistleApplication.instance.getDeviceInfo();
        searchOrg = OrgInfoBean.getSearchOrg();
        LayoutInflater.from(context).inflate(R.layout.view_recent_contacts, this);
        container = (LinearLayout) findViewById(R.id.ll_recent_contacts_container);
        List<BaseBean> lastContactList = WhistleApplication.instance.sendListHelper.loadLastSendList();
        if(lastContactList != null && !lastContactList.isEmpty()){
            // checkBoxes is created only when there are recent contacts; otherwise it stays null,
            // which updateCheckedState allows for.
            checkBoxes = new ArrayList<>();
            // At most ten boxes: a list of 25 entries shows its first 10.
            for(int i = 0; i < Math.min(10, lastContactList.size()); i++){
                BaseBean contacts = lastContactList.get(i);
                // Every shown bean gets the search org as its select parent before it is used.
                contacts.setSelectParent(searchOrg);
                CheckBox checkBox = (CheckBox) LayoutInflater.from(this.context).inflate(R.layout.item_recent_contacts, null);
                String name = contacts.getName() == null ? "" : contacts.getName();
                // Names longer than 16 characters are cut to 16 and get "...", so a 20-character
                // name shows as 19 characters.
                if(name.length() > 16){
                    name = name.substring(0, 16) + "...";
                }
                checkBox.setText(name);
                if(contacts instanceof BaseOrgBean){
                    BaseOrgBean orgBean = (BaseOrgBean) contacts;
                    boolean isSelected = selectionManager.isSelected(orgBean);
                    // When the bean is already selected, the tag uses the object getSelectedBean
                    // returns for it instead of the one from the recent list.
                    if(isSelected){
                        orgBean = (BaseOrgBean) selectionManager.getSelectedBean(orgBean);
                    }
                    checkBox.setTag(orgBean);
                    checkBox.setChecked(isSelected);
                    checkBox.setOnCheckedChangeListener(new BaseOrgCheckListener(this));
                } else if (contacts instanceof OrgUserBean){
                    OrgUserBean user = (OrgUserBean) contacts;
                    boolean isSelected = selectionManager.isSelected(user);
                    if(isSelected){
                        user = (OrgUserBean) selectionManager.getSelectedBean(user);
                    }
                    checkBox.setTag(user);
                    checkBox.setChecked(isSelected);
                    checkBox.setOnCheckedChangeListener(new OrgUserCheckListener(this));
                }
                // Each box is 24 dp high with 4 dp on either side, converted to pixels by
                // CommonUtils.dpToPx.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(this.context, 24.0F));
                params.leftMargin = CommonUtils.dpToPx(this.context, 4.0F);
                params.rightMargin = CommonUtils.dpToPx(this.context, 4.0F);
                container.addView(checkBox, params);
                checkBoxes.add(checkBox);
            }
        } else {
            AppLogger.debug(TAG, "there's no recent contacts !!!");
        }
    }

    /**
     * 按当前的选择状态刷新各勾选框
     */
    public void updateCheckedState() {
        if(checkBoxes != null && checkBoxes.size() > 0){
            for(CheckBox checkBox : checkBoxes){
                if(checkBox != null){
                    // The tag is the bean stored when the box was built, so selection is looked up
                    // by that bean.
                    BaseBean tag = (BaseBean) checkBox.getTag();
                    boolean isSelect = selectionManager.isSelected(tag);
                    checkBox.setChecked(isSelect);
                }
            }
        }
    }

    public void setOnItemCheckChangedListener(OnItemCheckChangedListener onItemCheckChangedListener) {
        this.onItemCheckChangedListener = onItemCheckChangedListener;
    }

    public static interface OnItemCheckChangedListener {
        void onItemCheckChanged(BaseBean baseBean);
    }

}
