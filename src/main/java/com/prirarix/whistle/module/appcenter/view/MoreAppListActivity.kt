/*
 * Shows the app hall as a four-column grid built from a header, a block of the user's own apps, an
 * optional recently-used section and the remaining categories. onCreate wires the RecyclerView to
 * appList, registers local broadcasts and a NativeAppManager listener, then calls fetchAppList.
 * fetchAppList sends the recent-use app ids through an RxJava chain that ends in
 * CategoryListConsumer, while loadAppData rebuilds appList from appResult and the shared fields of
 * MyAppMangeHelper, which it overwrites on each call. Broadcasts and app-state results only
 * trigger a reload or a refetch. onDestroy undoes both registrations.
 */
package com.prirarix.whistle.module.appcenter.view

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.SwipeBackActivity
import com.prirarix.whistle.common.entity.AppBean
import com.prirarix.whistle.common.entity.GetAllAppResultBean
import com.prirarix.whistle.common.manager.NativeAppManager
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper
import app.notice.util.CommonUtils
import app.util2.GsonUtils
import app.util2.LocalBroadcastUtils
import app.database.LocalPrefs
import app.api.AppAuthObservable
import app.account.ui.AppManagerListener
import app.notice.util.AppLogger
import app.appcenter.comment.CategoryListConsumer
import app.appcenter.comment.LoadingRetryListener
import app.appcenter.comment.MyFavoriteMapper
import app.appcenter.comment.RecentServiceMapper
import app.appcenter.comment.SearchClickListener
import app.appcenter.comment.AppItemClickListener
import app.appcenter.comment.GridSpanSizeLookup
import app.manage.adapter.AppListAdapter
import app.manage.adapter.AppBeanListTypeToken
import app.page.BasePresenter
import io.reactivex.internal.operators.observable.ObservableCreate
import java.util.ArrayList
import java.util.LinkedHashMap

class MoreAppListActivity : SwipeBackActivity<Any, BasePresenter<Any>>() {
    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * loadAppData reads this result object, and the reference itself is never replaced.
     */
    @JvmField
    val appResult = GetAllAppResultBean()
    /**
     * This is the same list instance handed to AppListAdapter, so loads clear and refill it in
     * place rather than assigning a new list.
     */
    val appList = mutableListOf<AppBean>()
    var appAdapter: AppListAdapter? = null

    private val appReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A change in recent use rebuilds from the current data, while a disabled app or an
            // edit on the service management page triggers a fresh fetch.
            when (intent.action) {
                //最近使用变更
                "com.prirarix.whistle.action_recent_use_app_sp_changed" -> loadAppData()
                //服务停用
                "com.prirarix.whistle.action_receive_app_disable" -> {
                    // The disabled app's id arrives under "data", and an empty id is ignored.
                    val appId = intent.getStringExtra("data")
                    if (TextUtils.isEmpty(appId)) {
                        return
                    }
                    val appBeanStr = LocalPrefs.getString2("key_recent_use_service_list", "")
                    // A stored value that parses to null is treated as an empty list.
                    var appBeans = WhistleUtils.gson.fromJson<MutableList<AppBean>>(appBeanStr, AppBeanListTypeToken().type)
                    if (appBeans == null) {
                        appBeans = ArrayList<AppBean>()
                    }
                    var deleteBean: AppBean? = null
                    // The loop keeps the last match, so only one entry is removed even if the id
                    // appears twice.
                    for (appBean in appBeans) {
                        if (appBean.app_id.equals(appId)) {
                            deleteBean = appBean
                        }
                    }
                    if (deleteBean != null) {
                        appBeans.remove(deleteBean)
                    }
                    // The list is capped at its first 8 entries before saving, e.g. 10 stored
                    // entries minus the removed one leave 9, and 8 are kept.
                    if (appBeans.size > 8) {
                        appBeans = appBeans.subList(0, 8)
                    }
                    LocalPrefs.putObject("key_recent_use_service_list", appBeans)
                    fetchAppList()
                }
                //服务管理页变化
                "com.prirarix.whistle.action_receive_service_manager_edit" -> fetchAppList()
            }
        }
    }


    /**
     * Any result from the native app manager triggers a refetch, whether or not it succeeded.
     */
    private val appStateListener: AppManagerListener = object : AppManagerListener() {
        override fun onResult(appId: String, isSuccess: Boolean) {
            fetchAppList()
        }
    }

    private var nativeAppManager: NativeAppManager? = null


    fun loadAppData() {
        appResult.apply {
            // Resetting the shared helper collections first keeps repeated loads from piling up
            // entries from earlier results.
            MyAppMangeHelper.categoryNames = LinkedHashMap()
            MyAppMangeHelper.defaultCategoryApps = LinkedHashMap()
            MyAppMangeHelper.recentAppList = ArrayList()
            MyAppMangeHelper.recentAppList.addAll(collection_list.collection.list_data)
            //1. 校园服务
            MyAppMangeHelper.defaultCategoryApps.putAll(MyAppMangeHelper.groupByCategory(category_list))
            //2. 从全部分类中移出最近使用的应用
            MyAppMangeHelper.removeAppsFromCategories(MyAppMangeHelper.defaultCategoryApps, MyAppMangeHelper.recentAppList)

            appList.clear()
            val datas = mutableListOf<AppBean>().apply {
                val tempList = mutableListOf<AppBean>()
                val list = ArrayList<AppBean>(MyAppMangeHelper.recentAppList)
                // The header starts expanded and is followed by a single item of itemType 2 whose
                // app_name carries the user's apps as JSON.
                val headerBean = MyAppMangeHelper.createHeaderBean(MyAppMangeHelper.application.getResources().getString(R.string.app_self), "")
                headerBean.isExpand = true
                tempList.add(headerBean)
                val appBeans = if (CommonUtils.isListNullOrEmpty(list)) {
                    ArrayList<AppBean>()
                } else {
                    // At most 7 apps are serialized, e.g. 10 recent apps put the first 7 into the
                    // JSON, and a null or empty list gives "[]".
                    ArrayList<AppBean>(if (list.size > 7) list.subList(0, 7) else list)
                }
                val gson = WhistleUtils.gson.toJson(appBeans)
                val appsListBean = AppBean().apply {
                    itemType = 2
                    app_name = gson
                }
                tempList.add(appsListBean)
                addAll(tempList)
                //最近使用
                val recentUseAppState = LocalPrefs.getInt2("sp_key_app_center_show_recent_app_state", 310)
                // The recently-used section is added only when the stored state equals 310, which
                // is also the default when nothing is stored.
                if (recentUseAppState == 310) {
                    val recentList = mutableListOf<AppBean>()
                    val recentUseServices = MyAppMangeHelper.getRecentUseServiceList()
                    if (!CommonUtils.isListNullOrEmpty(recentUseServices)) {
                        // The marker and header are added only when there are recent services, and
                        // the loop below flags them as recently used as well.
                        recentList.add(MyAppMangeHelper.createMarkerBean(2))
                        recentList.add(MyAppMangeHelper.createHeaderBean(MyAppMangeHelper.application.getResources().getString(R.string.recently_used), ""))
                        recentList.addAll(recentUseServices)
                    }
                    for (recentBean in recentList) {
                        recentBean.setRecentUsed(true)
                    }
                    addAll(recentList)
                }
                // The remaining category sections from buildMoreAppList come last.
                addAll(MyAppMangeHelper.buildMoreAppList(""))
            }
            appList.addAll(datas)
        }

        // The empty state appears only when the categories and both collection lists are all
        // empty, and otherwise the loading view is dismissed.
        if (appResult.run { CommonUtils.isListNullOrEmpty(category_list) && CommonUtils.isListNullOrEmpty(collection_list.collection.list_data) && CommonUtils.isListNullOrEmpty(collection_list.collection.main_data) }) {
            actLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty)
            actLoadingView.setEmptyWording(getResources().getString(R.string.wording_empty_all_app))
            setLoadingViewState(0)
        } else {
            dismissLoadingView()
        }
        // The safe call skips the refresh if the adapter has not been created yet.
        appAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    fun fetchAppList() {
        // The loading state is set before the network check, and with no network the method
        // switches to state 4 and sends no request.
        actLoadingView?.setState(1)
        if (!WhistleUtils.isNetworkAvailable(this)) {
            actLoadingView?.setState(4)
            return
        }
        // The ids of the stored recent services are collected and logged, and an empty or null
        // list sends an empty JSON array.
        val recentUserService = MyAppMangeHelper.getRecentUseServiceList()
        val appIdList = mutableListOf<String>()
        if (!CommonUtils.isListNullOrEmpty(recentUserService)) {
            for (appBean in recentUserService) {
                AppLogger.info(MoreAppListActivity::class.java.simpleName, "get app id : " + appBean.app_id + "   --app name:   " + appBean.app_name)
                appIdList.add(appBean.app_id)
            }
        }
        val gson = GsonUtils.toJson(appIdList)
        val appListModel = AppAuthObservable(gson)
        // The request result passes through RecentServiceMapper and MyFavoriteMapper before
        // CategoryListConsumer receives it, and the returned subscription is not stored.
        ObservableCreate(appListModel).flatMap(RecentServiceMapper.INSTANCE).flatMap(MyFavoriteMapper(this@MoreAppListActivity)).subscribe(CategoryListConsumer(this@MoreAppListActivity))
    }

    /**
     * 创建左上角back类型的菜单按钮
     */
    override fun createLeftView(): View {
        return generateDefaultLeftView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_app_list_layout)
        setIphoneTitle(R.string.app_hall)
        // 应用中心页去掉分割线
        hideTitleDivider()
        // Search clicks, item clicks and loading retries are each handled by listener objects that
        // receive this activity.
        findViewById<View>(R.id.btn_search_app).setOnClickListener(SearchClickListener(this))

        // init adapter
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        appAdapter = AppListAdapter(this, appList)
        appAdapter!!.itemClickListener = AppItemClickListener(this)
        recyclerView.adapter = appAdapter

        // A span lookup lets some rows stretch wider than one of the four columns.
        val manager = GridLayoutManager(this, 4)
        // 设置Span的动态个数
        manager.spanSizeLookup = GridSpanSizeLookup(this)
        // 设置布局管理器
        recyclerView.layoutManager = manager

        //数据变更监听
        LocalBroadcastUtils.registerActions(appReceiver, "com.prirarix.whistle.action_recent_use_app_sp_changed", "com.prirarix.whistle.action_receive_app_disable", "com.prirarix.whistle.action_receive_service_manager_edit")
        nativeAppManager = application.nativeAppManager
        nativeAppManager?.listeners?.add(appStateListener)

        setLoadingViewListener(LoadingRetryListener(this))

        fetchAppList()
    }



    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastUtils.unregisterReceiver2(appReceiver)
        // The listener removed here was added in onCreate, and the non-null assertion depends on
        // that assignment.
        nativeAppManager!!.listeners.remove(appStateListener)
        // Leaving the page broadcasts an update action for the home page's new-item flag.
        LocalBroadcastUtils.sendAction("com.prirarix.action_update_home_page_new_flag")
    }

}
