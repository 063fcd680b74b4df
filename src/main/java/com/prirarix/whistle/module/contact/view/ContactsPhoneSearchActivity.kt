/*
 * Phone-number contact search screen built on SearchRefreshBinding: a refresh list, a loading view
 * and a search input, with listener classes handed this activity for typing pauses, search start,
 * exit, retry and load-more. search sends a GET with the keyword, range "phone", an offset and
 * limit 100, where the offset is how many items the list already holds. The handler appends each
 * page, replaces the list on a first page, or shows the empty state when a first page is empty.
 * resetSearch empties the list so the next search starts from the top.
 */
package com.prirarix.whistle.module.contact.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.BaseAdapter
import app.api.ApiClient
import app.api.ApiRequest
import app.api.AsyncExecutors
import app.api.OrgTreeCallback2
import app.api.OrgTreeTypeToken
import app.api.ResponseErrorHandler
import app.contact.select.PhoneSearchBackListener
import app.contact.select.PhoneSearchCallback
import app.contact.select.PhoneSearchRetryListener
import app.contact.select.SearchRefreshListener
import app.contact.select.SearchTextWatcher3
import app.notice.util.OrgTreeAdapterBuilder
import app.page.BasePresenter
import app.ui.binding.SearchRefreshBinding
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.SwipeBackActivity
import com.prirarix.whistle.common.entity.OrgTreeBean
import com.prirarix.whistle.common.http.DataObject
import com.prirarix.whistle.common.http.HttpRequest
import com.prirarix.whistle.common.widget.FanrRefreshListView

/**
 * Searches contacts by phone number. It opens with the number typed on the contacts search and
 * pages through the results 100 at a time.
 */
class ContactsPhoneSearchActivity : SwipeBackActivity<Any, BasePresenter<Any>>() {
    lateinit var binding: SearchRefreshBinding
    var searchText: String = ""
    /**
     * Its dataList is both what the list shows and the paging cursor that search reads as its
     * offset.
     */
    lateinit var adapterBuilder: OrgTreeAdapterBuilder
    var resultAdapter: BaseAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchRefreshBinding.bind(LayoutInflater.from(this).inflate(R.layout.activity_contacts_phone_search_screen, null))
        setContentView(binding.root)
        hideIphoneTitleBar()

        adapterBuilder = OrgTreeAdapterBuilder(null, this)
        // Starts from an adapter built on an empty OrgTreeBean; later pages only change
        // adapterBuilder.dataList, and this adapter is told to redraw.
        resultAdapter = adapterBuilder.buildAdapter(OrgTreeBean(), true, 0)
        binding.refreshListView.setAdapter(resultAdapter)
        binding.refreshListView.setOnLoadMoreListener(SearchRefreshListener(this))
        binding.loadingView.setOnManageListener(PhoneSearchRetryListener(this))

        binding.searchInput.setOnStartSearchListener(PhoneSearchCallback(this))
        binding.searchInput.setOnExitSearchListener(PhoneSearchBackListener(this))
        val editText = binding.searchInput.searchEditText
        // A pause of 1000 ms in typing triggers SearchTextWatcher3.
        editText.setTimeout(1000)
        editText.setTimeoutListener(SearchTextWatcher3(this))
        binding.searchInput.toggleSearch(true, true)

        val key = intent.getStringExtra("search_key")
        // Without a search_key extra the screen waits for typing; with one, search runs at once
        // and, as the list is still empty, at offset 0.
        if (!TextUtils.isEmpty(key)) {
            editText.setText(key)
            searchText = key!!
            search(key)
        }
    }

    /**
     * Drops the shown results, so the next search starts again at offset 0.
     */
    fun resetSearch() {
        binding.loadingView.reset()
        adapterBuilder.dataList.clear()
        resultAdapter?.notifyDataSetChanged()
        binding.refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW)
    }

    fun search(keyword: String) {
        // Offset 0 means a fresh search, which alone shows the loading state; after one full page
        // the list holds what that page added, and the next call asks from there.
        val offset = adapterBuilder.dataList.size
        if (offset == 0) {
            binding.loadingView.setState(1)
        }
        val apiClient = ApiClient.getInstance(this)
        val handler = object : ResponseErrorHandler(binding.loadingView, false) {
            override fun handleSuccess(request: ApiRequest) {
                loadingView?.reset()
                // The reply is taken as a DataObject whose data is an OrgTreeBean; a null tree
                // ends handling here.
                val orgTree = (request.data as DataObject<*>).data as OrgTreeBean?
                // A reply for an older keyword arrives after the user typed on, so it is dropped.
                if (orgTree == null || orgTree.searchStr != binding.searchInput.searchEditText.text.toString().trim()) {
                    return
                }
                val count = orgTree.org.size + orgTree.user.size
                // An empty reply shows the empty state only for the first page. An empty later
                // page falls through, adds nothing and, since 0 is not 100, turns on the no-more
                // footer.
                if (count == 0 && orgTree.offset == 0) {
                    // The server's orgErrorMsg is preferred over the generic empty text when it
                    // has one.
                    binding.loadingView.setEmptyWording(if (TextUtils.isEmpty(orgTree.orgErrorMsg))
                        getString(R.string.search_results_empty) else orgTree.orgErrorMsg)
                    binding.loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty)
                    binding.loadingView.setState(0)
                    return
                }
                // A first-page reply replaces whatever the list held, so results of an earlier
                // keyword never mix with the new ones.
                if (orgTree.offset == 0) {
                    adapterBuilder.dataList.clear()
                }
                adapterBuilder.dataList.addAll(adapterBuilder.buildItems(orgTree, keyword, 0))
                resultAdapter?.notifyDataSetChanged()
                // A full page means more results may follow.
                if (count == 100) {
                    binding.refreshListView.finishLoadMore()
                } else {
                    // Fewer than 100 results, for example 37, marks the last page, so load-more
                    // stops.
                    binding.refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW)
                }
            }
        }
        val params = HashMap<String, String>()
        params["search"] = keyword
        params["range"] = "phone"
        params["offset"] = offset.toString()
        params["limit"] = "100"
        // The callback gets the same limit, keyword and offset as the query parameters, plus the
        // handler above.
        val callback = OrgTreeCallback2(apiClient, 100, keyword, offset, handler)
        AsyncExecutors.execute(ApiRequest(100003, "m=orginfo&a=searchUsrOrOrgInfo", params, callback,
            OrgTreeTypeToken(apiClient).type, HttpRequest.HttpMethod.GET))
    }

    companion object
}
