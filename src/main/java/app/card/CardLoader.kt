/*
 * Fetches an app's card over HTTP and parses the response into a CardInfoBean. It tries the v4
 * layout first, then v3, then v2, and falls back to an empty bean. The result goes to the optional
 * listener. When notify is set, the result is also stored on the pending card view for the
 * selected tab and announced by a local broadcast carrying the app id. After a notified success,
 * every further tab the card reports that has no pending entry yet gets a cloned AppBean, a new
 * AppCardView and its own notified load.
 */
package app.card

import android.content.Context
import app.album.picker.CardCache
import app.api2.ApiManager
import app.notice.util.AppLogger
import app.util2.GsonUtils
import app.util2.LocalBroadcastUtils
import com.google.gson.JsonSyntaxException
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.entity.AppBean
import com.prirarix.whistle.common.entity.CardInfoBean
import com.prirarix.whistle.common.entity.CardInfoV2
import com.prirarix.whistle.common.entity.CardInfoV3
import com.prirarix.whistle.common.entity.toCardInfo
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException
import okhttp3.ResponseBody

class CardLoader {

    companion object {
        /**
         * Created on first read, with a double-checked lock on the companion. The getter never
         * returns null.
         */
        private var cardLoader : CardLoader? = null
            get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = CardLoader()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        fun getInstance() : CardLoader{
            return cardLoader!!
        }

        @JvmStatic
        fun notifyCardUpdated(loader : CardLoader,appBean: AppBean, cardInfoBean: CardInfoBean?){
            val app = WhistleApplication.instance
            // If no pending map exists for the app id, or no view for the selected tab, the cache
            // is left alone, but the broadcast below is still sent.
            app.cardCache.pendingCards.get(appBean.app_id)?.get(appBean.cardTabSelectIndex)?.setCardData(cardInfoBean)
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_card_update_card_info", appBean.app_id)

        }
    }

    /**
     * Fixed from and v values are set first, then the application's id, base URL and language.
     * Caller entries are put last and replace any default with the same key.
     */
    fun buildRequestParams(params : Map<String, String>?) : HashMap<String, String>{
        val app = WhistleApplication.instance
        val requestParams = HashMap<String, String>()
        requestParams.put("from", "android")
        requestParams.put("v", "4")
        requestParams.put("domain", app.appId)
        requestParams.put("verify", app.baseUrl)
        requestParams.put("lang", app.language)
        if (params != null) {
            requestParams.putAll(params)
        }
        return requestParams
    }

    fun loadCardData(context: Context?, appBean: AppBean, cardCacheListener: CardCache.CardCacheListener?, notify : Boolean ) {
        var cardUrl = appBean.card_url
        if (!cardUrl.startsWith("http://") && !cardUrl.startsWith("https://")) {
            cardUrl = "http://" + cardUrl
        }
        ApiManager.getInstance().getAppApi().getByUrl(cardUrl,buildRequestParams(hashMapOf("tab" to appBean.cardTabSelectIndex.toString()))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object: Observer<Any?> {
                    override fun onNext(t: Any) {
                        //处理服务器的数据协议
                        var cardInfoBean: CardInfoBean? = null
                        // The body is read once into a string, and all three parse attempts share
                        // that string.
                        var responseBody = t as ResponseBody
                        try {
                            var response = responseBody?.string()
                            try {
                                cardInfoBean = GsonUtils.fromJson(response, CardInfoBean::class.java)
                            } catch (e: JsonSyntaxException) {
                                AppLogger.info(CardLoader::class.java.name,"协议v4解析失败")
                            }
                            if (cardInfoBean != null) {
                                AppLogger.info(CardLoader::class.java.name,"协议v4解析成功")
                            }
                            // v3 is tried only if v4 returned null or threw a syntax error.
                            if(cardInfoBean == null){
                                var cardInfoV3: CardInfoV3? = null

                                try {
                                    cardInfoV3 = GsonUtils.fromJson(response, CardInfoV3::class.java)
                                } catch (e: JsonSyntaxException) {
                                    AppLogger.info(CardLoader::class.java.name,"协议v3解析失败")
                                }

                                if(cardInfoV3 != null){
                                    AppLogger.info(CardLoader::class.java.name,"协议v3解析成功")
                                    cardInfoBean = cardInfoV3.toCardInfo()
                                }

                            }

                            if(cardInfoBean == null){
                                var cardInfoV2: CardInfoV2? = null

                                try {
                                    cardInfoV2 = GsonUtils.fromJson(response, CardInfoV2::class.java)
                                } catch (e: JsonSyntaxException) {
                                    AppLogger.info(CardLoader::class.java.name,"协议v2解析失败")
                                }

                                if(cardInfoV2 != null){
                                    AppLogger.info(CardLoader::class.java.name,"协议v2解析成功")
                                    cardInfoBean = cardInfoV2.toCardInfo()
                                }

                            }

                        } catch (e: IOException) {
                            // an unreadable body falls back to an empty card below
                        }
                        // On a successful response, listeners always get a non-null bean, which is
                        // empty when nothing parsed.
                        var nextNotNullCardInfoBean: CardInfoBean = if (cardInfoBean != null) {
                            cardInfoBean!!
                        } else {
                            CardInfoBean()
                        }
                        cardCacheListener?.setCardData(nextNotNullCardInfoBean)
                        if(notify){
                            nextNotNullCardInfoBean.setCurrentTab(appBean.cardTabSelectIndex)
                            notifyCardUpdated(this@CardLoader,appBean,nextNotNullCardInfoBean)
                            var tabs = nextNotNullCardInfoBean.tabs
                            if (tabs != null && tabs?.data != null) {
                                // The loop starts at 1, so with count 3 only tabs 1 and 2 are
                                // considered, and tab 0 is never preloaded here.
                                var count: Int = tabs?.data?.size ?: 0

                                //预加载数据
                                if (count > 1) {
                                    var cacheTabInfoBean: AppBean?
                                    var cardCache: CardCache = WhistleApplication.instance.cardCache
                                    //剩余的tab数据处理

                                    for (i in 1 until count) {
                                        //copy
                                        cacheTabInfoBean = appBean.clone() as AppBean

                                        // Each tab gets a clone, so setting cardTabSelectIndex
                                        // leaves the caller's bean unchanged.
                                        cacheTabInfoBean?.cardTabSelectIndex = i
                                        val tabMap = cardCache.pendingCards.get(appBean.app_id)
                                        // The view is put in the map before its load starts. The
                                        // nested loads run this same loop, and the containsKey
                                        // check keeps them from creating the same tab twice.
                                        if (tabMap != null && !tabMap.containsKey(i)) {
                                            var cardView = AppCardView(context!!, cacheTabInfoBean)
                                            tabMap.put(i, cardView)
                                            loadCardData(context, cacheTabInfoBean, null, true)
                                        }
                                    }
                                }

                            }
                        }
                    }
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        e?.printStackTrace()

                        // On failure, the listener gets null instead of an empty bean. With
                        // notify, the pending view also gets null, and no tabs are preloaded.
                        cardCacheListener?.setCardData(null)
                        if(notify){
                            notifyCardUpdated(this@CardLoader,appBean,null)
                        }
                    }

                    override fun onComplete() {
                    }
                })
    }
}
