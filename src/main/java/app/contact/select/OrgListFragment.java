/*
 * Shows one level of an organization tree inside the contact picker. createContentView reads
 * filterType from the arguments and, when orgId was set beforehand, starts loadOrgTree. The
 * response either shows an empty or error state or builds an adapter through
 * OrgTreeAdapterBuilder, which is tied to the parent ContactsFragment. orgRequest is kept so that
 * onDestroyView can flag its callback as cancelled.
 */
package app.contact.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.inject.AppBasePresenter;
import app.notice.util.OrgTreeAdapterBuilder;
import app.text.TextHelper;
import app.widget.BottomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.List;
import java.util.Map;

/**
 * 通讯录 - 部门列表
 */
@SuppressLint("UseSparseArrays")
public class OrgListFragment extends AppBasePresenter {

    public ListView listView;
    public Activity hostActivity;
    public View contentView;
    public View headerView = null;

    public BaseAdapter adapter;
    public OrgTreeBean orgTree;
    public List<Map<String, Object>> adapterData;
    /**
     * Must be set before the view is created. If it is still null, no request is made and loading
     * state 2 is shown.
     */
    public String orgId = null;
    public ApiRequest orgRequest;
    public int requestPage;
    /**
     * Sent with the request and to the adapter builder. Bundle.getInt yields 0 when the argument
     * is missing.
     */
    public int filterType = 0;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hostActivity = getActivity();
        contentView = inflater.inflate(R.layout.fragment_list, container, false);
        loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterType = bundle.getInt("filterType");
        }

        listView = (ListView) contentView.findViewById(R.id.lv_list);

        String hvTitle = null;
        if (!TextUtils.isEmpty(hvTitle)) {
            headerView = View.inflate(hostActivity, R.layout.list_header_org, null);
            TextView textView = (TextView) headerView.findViewById(R.id.header_view_tv);
            textView.setText(hvTitle);
        }

        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        WhistleUtils.addFooterSpacer(listView, hostActivity);

        // A missing orgId and a null tree in the response both end in loading state 2.
        if (null != orgId) {
            loadOrgTree();
        } else {
            setLoadingState(2);
        }

        LoadingRetryListener loadingRetryListener = new LoadingRetryListener(this);
        if (loadingView != null) {
            loadingView.setOnManageListener(loadingRetryListener);
        }

        return contentView;
    }

    /**
     * Sets loading state 1 and sends orgId with a type string built from requestPage and
     * filterType. The result is handled in handleSuccess below.
     */
    public void loadOrgTree() {
        setLoadingState(1);
        String type = TextHelper.appendIntThenString(new StringBuilder(), requestPage, "");
        orgRequest = ApiClient.getInstance(hostActivity).getOrgInfo(orgId, type, new ResponseErrorHandler(loadingView, true) {

            @Override
            public void handleSuccess(ApiRequest request) {
                // A response that arrives after the page is destroyed is dropped. It is not kept
                // for later.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    return;
                }
                if (this.loadingView != null) {
                    this.loadingView.reset();
                }
                // request.data is expected to be a DataObject wrapping an OrgTreeBean, and orgTree
                // keeps the latest result.
                DataObject dataObject = (DataObject) request.data;
                orgTree = (OrgTreeBean) dataObject.getData();

                // A null tree is treated as a failed fetch and gets a toast plus loading state 2.
                if (orgTree == null) {
                    BottomToast.makeText(hostActivity, R.string.network_data_get_failed, Toast.LENGTH_SHORT).show();
                    setLoadingState(2);
                } else if (orgTree.getOrg().size() == 0 && orgTree.getUser().size() == 0) {
                	if(orgTree.isEmpty()) {
                		OrgListFragment.this.loadingView.setEmptyWording(R.string.number_list_is_empty_out_of_authority); // 当前查看通讯录没权限
                	} else {
                		String errorMsg =  orgTree.getOrgErrorMsg();
                		if (TextUtils.isEmpty(errorMsg)) {
                			errorMsg = getResources().getString(R.string.number_list_is_empty);
                		}
                        OrgListFragment.this.loadingView.setEmptyWording(errorMsg);
                	}
                    setLoadingState(0);
                } else {
                    // getParentFragment must be a ContactsFragment or this cast throws.
                    // adapterData keeps the builder's dataList, which backs the adapter.
                    OrgTreeAdapterBuilder builder = new OrgTreeAdapterBuilder((ContactsFragment) getParentFragment(), activity);
                    adapter = builder.buildAdapter(orgTree, false, filterType);
                    listView.setAdapter(adapter);
                    adapterData = builder.dataList;
                }
            }
        }, filterType);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This only flags the callback; handleSuccess also checks the lifecycle itself before
        // touching views.
        if (orgRequest != null && orgRequest.callback != null) {
            orgRequest.callback.cancelled = true;// 取消请求
        }
    }
}
