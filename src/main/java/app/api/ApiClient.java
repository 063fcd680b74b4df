/*
 * Wraps the app's server endpoints as asynchronous calls. Each method builds a string parameter
 * map, picks a Gson Type for the expected DataObject payload, and submits an ApiRequest to
 * AsyncExecutors with a request code, endpoint query and HTTP method. Results come back through
 * ApiCallback, and many methods wrap the caller's callback so they can first update local state
 * (the notice database, the group cache, preferences or the current user) before forwarding. One
 * shared instance is kept in a static field and bound to the application object, whose stores and
 * config the callbacks read. Some calls chain: getSchoolInfo first resolves a URL prefix through
 * getConfig, which caches its successful response, and optCustomAuthorityGroup refreshes the group
 * list after a successful change.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.AppPVBean;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.DeleteNotice;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.entity.GetAppCommentListResultBean;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.entity.GiftHomeBean;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.ReceiptBean;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.ResendMsgInfoResultBean;
import com.prirarix.whistle.common.entity.ScoreList;
import com.prirarix.whistle.common.entity.TGTBean;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.entity.WxServiceBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.http.StatisticClient;
import com.prirarix.whistle.common.utils.OSUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.util2.GsonUtils;
import app.prefs.UserInfo;
import app.widget.BottomToast;
import app.inject.SessionKickHandler;
import app.database.LocalPrefs;
import app.notice.util.AnalyticsHelper;
import app.notice.util.AppLogger;
import app.notice.util.ChatConstants;
import app.album.picker.GroupListCallback;
import app.album.picker.GroupStore;
import app.album.picker.LastSendListLoader;
import app.album.picker.NoticeManager;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ApiClient {

	/**
	 * Log tag used by the config and CAS logging in this class.
	 */
	public static final String TAG = "a";

	/**
	 * Shared instance created lazily by getInstance. It is public and non-final, so any code can
	 * read or replace it.
	 */
	public static ApiClient instance;

	/**
	 * Application object whose stores (userInfoStore, noticeCache, sendListHelper), cloud config,
	 * current user and current activity the callbacks read and update.
	 */
	public WhistleApplication app;

	public ApiClient(Context context) {
		// The application context is cast to the app's own application class, so a context
		// belonging to any other application class throws ClassCastException here.
		this.app = (WhistleApplication) context.getApplicationContext();
	}

	/**
	 * Synchronized lazy initialisation. The first call creates the instance from the static
	 * application reference, and later calls return that same object.
	 */
	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient(WhistleApplication.instance2);
		}
		return instance;
	}

	/**
	 * Same as the no-argument form, except that the first call binds to the given context's
	 * application context. If an instance already exists, the argument is ignored.
	 */
	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(context.getApplicationContext());
		}
		return instance;
	}

	public void getUserInfoById(String userId, ApiCallback callback) {
		// A null id is dropped silently and the callback is never called.
		if (userId == null) {
			return;
		}

		// Only the text before the first underscore is used, so "1024_2" becomes "1024". An id
		// without an underscore passes through whole.
		getUserInfo(userId.split("_")[0], callback);
	}

	public void getUserInfo(final String userId, final ApiCallback callback) {
		// The response is routed through UserLoginCallback2, which is given this client and the
		// caller's callback. The payload type comes from UserLoginResultTypeToken.
		ApiCallback runnable = new UserLoginCallback2(this, callback);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("otheraid", userId);
		// Every lookup through this method sends hide_contact_info as "0".
		params.put("hide_contact_info", "0");
		AsyncExecutors.execute(new ApiRequest(100004, "m=orginfo&a=getUserInfo", params, runnable,
				new UserLoginResultTypeToken(this).getType(), HttpRequest.HttpMethod.GET));
	}

	public void searchApps(String name, String listtype, ApiCallback callback) {
		HashMap<String, String> params = TextHelper.mapOfTwoPairs("name", name, "list_type", listtype);

		Type type = new TypeToken<DataObject<GetAllSchoolAppResultBean>>() {
		}.getType();

		// Results arrive as GetAllSchoolAppResultBean, and name and list_type are sent unchanged.
		AsyncExecutors.execute(new ApiRequest(400006, "m=app&a=search", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void getAppDetail(String appId, String from_reply, final ApiCallback callback) {
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject obj = (DataObject) response.data;
				// A successful detail response with a non-empty app_id is written to the local
				// database before the caller sees it. Later readers of that table therefore
				// already hold the fresh AppBean when the callback runs.
				if (obj.isOk()) {
					AppBean appBean = (AppBean) obj.getData();
					String logTag = WhistleUtils.logTag;
					NoticeManager noticeStore = WhistleApplication.instance2.userInfoStore;
					String app_id = appBean.getApp_id();
					if (!TextUtils.isEmpty(app_id)) {
						noticeStore.dbHelper.saveAppInfo(app_id, appBean);
					}
				}
				// The caller's callback is optional here.
				if (callback != null) {
					callback.onResponse(response);
				}
			}
		};

		HashMap<String, String> params = TextHelper.mapOfTwoPairs("app_id", appId, "from_reply", from_reply);
		Type type = new TypeToken<DataObject<AppBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(400002, "m=app&a=detail", params, runnable, type, HttpRequest.HttpMethod.GET));
	}

	public void getCollectCards(ApiCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		Type type = new TypeToken<DataObject<CardListResultBean>>() {
		}.getType();
		// POST with an empty parameter map; the payload is a CardListResultBean.
		AsyncExecutors.execute(new ApiRequest(400042, "m=app&a=collectCard", params, callback, type, HttpRequest.HttpMethod.POST));
	}

	public void addCard(String appId, int sort, ApiCallback callback) {
		HashMap<String, String> params;
		params = TextHelper.singletonMap("app_id", appId);
		// sort is sent as its decimal string, so 3 becomes "3".
		params.put("sort", sort + "");
		// The payload is untyped (DataObject<Object>), so callers can only rely on the status
		// fields of the response.
		Type type = new TypeToken<DataObject<Object>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(400044, "m=app&a=addCard", params, callback, type, HttpRequest.HttpMethod.POST));
	}

	public void delCard(String appId, ApiCallback callback) {
		HashMap<String, String> params;
		params = TextHelper.singletonMap("app_id", appId);
		Type type = new TypeToken<DataObject<Object>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(400045, "m=app&a=delCard", params, callback, type, HttpRequest.HttpMethod.POST));
	}

	public void setAppPV(String aid, int fid, String appId, final ApiCallback callback) {
		// This wrapper only forwards the response, which lets the caller pass a null callback.
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				if (callback != null) {
					callback.onResponse(response);
				}
			}
		};

		HashMap<String, String> params = TextHelper.singletonMap("aid", aid);
		// fid is sent under the key "type".
		params.put("type", fid + "");
		params.put("app_id", appId);
		HashMap<String, String> map = new HashMap<String, String>();
		// Device details are collected by StatisticClient into a separate map, then serialised
		// into a single JSON string that is sent as the optfun parameter.
		StatisticClient.addDeviceInfo(map);
		params.put("optfun", WhistleUtils.gson.toJson(map));
		Type type = new TypeToken<DataObject<AppPVBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100019, "m=app&a=setAppPV", params, runnable, type, HttpRequest.HttpMethod.GET));
	}

	public void getQRCode(ApiCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		Type type = new TypeToken<DataObject<WxServiceBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(400020, "m=confInfo&a=getQRCode", params, callback, type, HttpRequest.HttpMethod.GET));

	}

	public void getAppCommentList(String appId, int offset, int limit, ApiCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// limit and offset are sent as decimal strings, for example offset 20 and limit 10 become
		// "20" and "10".
		String limitStr = new StringBuilder().append(limit).append("").toString();
		String offsetStr = new StringBuilder().append(offset).append("").toString();
		params.put("limit", limitStr);
		params.put("offset", offsetStr);
		params.put("app_id", appId);
		Type type = new TypeToken<DataObject<GetAppCommentListResultBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(400007, "m=comment&a=list", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void getFavoriteList(int offset, final int limit, ApiCallback callback) {
		// begin_time is read from preferences under sp_key_main_recommend_state_close_time. The
		// current Unix time in seconds is passed as the default argument, and the value is sent
		// alongside the page bounds.
		long lastTime = LocalPrefs.getLong2("sp_key_main_recommend_state_close_time", System.currentTimeMillis() / 1000);
		HashMap<String, String> params = new HashMap<String, String>();
		String limitStr = new StringBuilder().append(limit).append("").toString();
		String offsetStr = new StringBuilder().append(offset).append("").toString();
		params.put("limit", limitStr);
		params.put("offset", offsetStr);
		params.put("begin_time", lastTime + "");
		Type type = new TypeToken<DataObject<GetAllFavoriteResultBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(400005, "m=collection&a=list", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void markNoticesRead(final List<String> marksList, final ApiCallback callback) {
		final HashMap<String, String> params = new HashMap<String, String>();
		// With a null or empty list no msg_ids parameter is sent, and the failure branch then
		// records only a flag instead of IDs.
		if (!CommonUtils.isListNullOrEmpty(marksList))
			params.put("msg_ids", WhistleUtils.gson.toJson(marksList));

		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject obj = (DataObject) response.data;
				if (obj.isOk()) {
					AppLogger.error("markNoticesRead", "markNoticesRead ok   ");
					// On success both pending-mark keys are cleared, including any IDs left over
					// from earlier failures.
					LocalPrefs.remove2("key_has_un_mark_notice");
					LocalPrefs.remove2("key_un_mark_notice_list");
				} else {
					// On failure a toast is shown, then the unsent marks are kept in preferences.
					BottomToast.showText(WhistleApplication.instance2.currentActivity, CommonUtils.getStringRes(R.string.core_mark_notice_read_without_net));
					AppLogger.error("markNoticesRead", "markNoticesRead err   " + obj.getMsg());
					if (!CommonUtils.isListNullOrEmpty(marksList)) {
						// Failed IDs are merged into the stored set, so repeated failures
						// accumulate without duplicates. When no IDs were given,
						// key_has_un_mark_notice is set to 1 instead.
						Set<String> marks = LocalPrefs.getStringSet2("key_un_mark_notice_list", new HashSet<String>());
						marks.addAll(marksList);
						LocalPrefs.putStringSet("key_un_mark_notice_list", marks);
					} else {
						LocalPrefs.putInt("key_has_un_mark_notice", 1);
					}
				}
				// The callback is forwarded on both outcomes and may be null.
				if (callback != null) {
					callback.onResponse(response);
				}
			}
		};
		Type type = new TypeToken<DataObject<Object>>() {
		}.getType();

		AsyncExecutors.execute(new ApiRequest(500016, "m=notice&a=setMsgReadStateBatch", params, runnable, type, HttpRequest.HttpMethod.POST));
	}

	public void getConfig(final ApiCallback callback) {
		// A previously cached successful response is handed back synchronously on the caller's
		// thread, with no request made. Because the callback is always invoked, it must not be
		// null.
		if (cachedConfig != null) {
			callback.onResponse(cachedConfig);
			return;
		}

		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject d = (DataObject) response.data;
				// Only an ok response is cached in cachedConfig, so a failed lookup is fetched
				// again on the next call.
				if (d.isOk()) {
					AppLogger.info(TAG, "-------config url:  " + (String) d.getData());
					AppLogger.info(TAG, "-------config time:  " + d.getTimestamp());
					final long serverTime = d.getTimestamp();
					// A positive server timestamp is saved together with
					// SystemClock.elapsedRealtime in seconds. That clock is monotonic and
					// unaffected by wall-clock changes. A zero or negative timestamp is not saved.
					if (serverTime > 0) {
						long clientTime = SystemClock.elapsedRealtime() / 1000;
						UserInfo.Companion.getInstance(app).saveTimestamps(serverTime, clientTime);
					}
					cachedConfig = response;
				}
				callback.onResponse(response);
			}
		};

		HashMap<String, String> params = TextHelper.singletonMap("device", "android");
		params.put("version", WhistleUtils.getVersionName(this.app));

		// The payload is read as a String, and getSchoolInfo casts it to a URL prefix.
		Type type = new StringDataTypeToken(this).getType();

		// The URL is the fixed base, followed by the service provider's config query, followed by
		// the environment suffix.
		StringBuilder urlBuilder = TextHelper.newStringBuilder("https://service.example/cloudIn/index.php").append(app.serviceProvider.getConfigQuery());
		// The environment name comes from the manifest meta-data key ENVIRONMENT and is kept in
		// the field. The lookup is repeated only while the field is still empty.
		if (TextUtils.isEmpty(environment)) {
			try {
				PackageManager packageManager = app.getPackageManager();
				ApplicationInfo appInfo = packageManager.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
				environment = appInfo.metaData.getString("ENVIRONMENT");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		String url = urlBuilder.append(environment).toString();

		ApiRequest apiRequest = new ApiRequest(110001, url, params, runnable, type, HttpRequest.HttpMethod.GET, false);
		// Caching is switched off on this request object only. The in-memory cachedConfig above is
		// separate from this flag.
		apiRequest.useCache = false;
		AsyncExecutors.execute(apiRequest);
	}

	/**
	 * Environment suffix appended to the config URL; it is filled lazily by getConfig.
	 */
	public String environment = null;

	/**
	 * Last successful config response. Once it is set, getConfig never hits the network again for
	 * the life of this instance.
	 */
	public ApiRequest cachedConfig = null;

	public void getSchoolInfo(final String domain, final ApiCallback callback) {
		// Runs in two steps: getConfig yields the URL prefix, then the school info request is sent
		// to that prefix.
		getConfig(new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject d1 = (DataObject) response.data;
				if (d1.isOk()) {
					String urlPrefix = ((String) d1.getData()).trim();
					if (!urlPrefix.contains("://")) { // 默认使用 https
						urlPrefix = TextHelper.concatTwoStrings("https://", urlPrefix);
					}

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("domain", domain);
					params.put("device", "android");
					params.put("version", WhistleUtils.getVersionName(app));
					Type type = new TypeToken<DataObject<GetSchoolCloudConfigResultBean>>() {
					}.getType();
					// The full URL is prefix + provider config path + "&a=getSchoolInfo". The
					// caller's callback receives the school config response directly.
					ApiRequest request = new ApiRequest(100015, TextHelper.newStringBuilder(urlPrefix).append(app.serviceProvider.getConfigPath()).append("&a=getSchoolInfo").toString(), //
							params, callback, type, HttpRequest.HttpMethod.GET, true);

					AsyncExecutors.execute(request);
				} else {
					// If the config lookup fails, the caller gets the config response itself,
					// whose payload type is String rather than GetSchoolCloudConfigResultBean, so
					// isOk must be checked before casting.
					callback.onResponse(response);
				}
			}
		});
	}

	public void userVersionCheck(ApiCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_version", WhistleUtils.getVersionName(app));
		params.put("device_type", "android");
		// This compares by reference with the default user object. aid, identity and verify (the
		// base URL) are added only when some other user object is current.
		if (WhistleApplication.instance2.getCurrentUser() != UserBean.getDefaultUser()) {
			params.put("aid", WhistleApplication.instance2.getCurrentUser().getUser_id());
			params.put("identity", WhistleApplication.instance2.getCurrentUser().getIdentity());
			params.put("verify", WhistleApplication.instance2.getBaseUrl());
		}
		// cloudConfig must already be loaded, because its domain is read without a null check.
		params.put("school", WhistleApplication.instance2.cloudConfig.getDomain());
		Type type = new TypeToken<DataObject<UpdateInfo>>() {
		}.getType();

		AsyncExecutors.execute(new ApiRequest(400112, "m=user&a=userVersionOpt", params, callback, type, HttpRequest.HttpMethod.GET, true));
	}

	public void reSendMsgInfo(String clientId, String clientIdEx, final ApiCallback callback) {
		HashMap<String, String> params = TextHelper.singletonMap("client_id", clientId);
		params.put("ip_addr", ChatConstants.getIpAddress());
		params.put("ap_bssid", ChatConstants.getBssid());
		params.put("client_id_ex", clientIdEx);
		params.put("os_type", CommonUtils.getRomType(app));
		// rom_version is added only when the reported ROM type equals one particular ROM_TYPE
		// entry. It is formatted as "<api level>__<version code>", for example 21 and 300 give
		// "21__300".
		if (OSUtils.ROM_TYPE.EMUI.getName().equals(CommonUtils.getRomType(app))) {
			params.put("rom_version", CommonUtils.getEmuiApiLevel(app) + "__" + CommonUtils.getHuaweiIdVersionCode(app));
		}
		Type type = new TypeToken<DataObject<ResendMsgInfoResultBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100013, "m=orginfo&a=reSendMsgInfo", params, callback, type, HttpRequest.HttpMethod.GET));

	}

	public void getAuthCustomGroupInfo(String group_id, int offset, int limit, ApiCallback callback) {
		HashMap<String, String> params = TextHelper.singletonMap("group_id", group_id);
		// Paging values are sent as decimal strings, like the other list calls.
		params.put("limit", new StringBuilder().append(limit).append("").toString());
		params.put("offset", new StringBuilder().append(offset).append("").toString());
		Type type = new TypeToken<DataObject<OrgTreeBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100039, "m=authority&a=getAuthCustomGroupInfoLimit", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void getCustomGroupList(final ApiCallback callback) {
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject obj = (DataObject) response.data;
				// On success, a non-null group_info replaces the cached group list in place, is
				// persisted as JSON under group_list, and sets group_list_update. A null
				// group_info leaves the cache untouched.
				if (obj.isOk()) {
					GroupStore groupStore = app.noticeCache;
					List<CustomOrgListBean.GroupInfo> groupInfo = ((CustomOrgListBean) obj.getData()).getGroup_info();
					if (groupInfo != null) {
						groupStore.groupList.clear();
						groupStore.groupList.addAll(groupInfo);
						LocalPrefs.putString("group_list", WhistleUtils.gson.toJson(groupStore.groupList));
						LocalPrefs.putBoolean("group_list_update", true);
					}
				}
				// The callback is always invoked here, so it must not be null.
				callback.onResponse(response);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		Type type = new TypeToken<DataObject<CustomOrgListBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100008, "m=orginfo&a=getCustomGroupList", params, runnable, type, HttpRequest.HttpMethod.GET));
	}

	public void getGroupUserInfo(String groupId, int rows, final ApiCallback callback) {

		HashMap<String, String> params = TextHelper.singletonMap("group_id", groupId);
		// rows is sent as the limit, and this call uses POST.
		params.put("limit", String.valueOf(rows));
		Type type = new TypeToken<DataObject<OrgTreeBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100032, "m=imInfo&a=getGroupUserInfo", params, callback, type, HttpRequest.HttpMethod.POST));

	}

	public void setCustomAuthorityGroupInfo(String group_name, String parent_id, ApiCallback callback) {

		// parent_id is sent under the key group_num.
		HashMap<String, String> params = TextHelper.mapOfTwoPairs("group_name", group_name, "group_num", parent_id);
		Type type = new TypeToken<DataObject<CustomOrgListBean.GroupInfo>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100036, "m=authority&a=setCustomAuthorityGroupInfo", params, callback, type, HttpRequest.HttpMethod.POST));

	}

	public void optCustomAuthorityGroup(String group_id, String group_name, String group_num, int op, final ApiCallback callback) {
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject ret = (DataObject) response.data;
				// After a successful change, the cached group list is refreshed by calling
				// getCustomGroupList with a GroupListCallback over the same store. That refresh
				// runs as a separate request after the caller's callback is queued.
				if (ret.isOk()) {
					GroupStore groupStore = app.noticeCache;
					ApiClient.getInstance().getCustomGroupList(new GroupListCallback(groupStore));
				}
				// The callback is invoked on both outcomes and must not be null.
				callback.onResponse(response);
			}
		};
		HashMap<String, String> params = TextHelper.mapOfTwoPairs("group_id", group_id, "group_name", group_name);
		params.put("group_num", group_num);
		// op is sent under the key "type".
		params.put("type", op + "");
		Type type1 = new TypeToken<DataObject<Object>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100038, "m=authority&a=optCustomAuthorityGroupInfo", params, runnable, type1, HttpRequest.HttpMethod.POST));

	}

	public ApiRequest getOrgInfo(String parent_id, String auth_type, final ApiCallback callback, int opt_type) {
		HashMap<String, String> params = TextHelper.singletonMap("parent_id", parent_id);
		// parent_id must be non-null. The value "-1" omits auth_type from the request.
		if (!parent_id.equals("-1")) {
			params.put("auth_type", auth_type);
		}
		params.put("opt_type", opt_type + "");
		Type type = new TypeToken<DataObject<OrgTreeBean>>() {
		}.getType();
		final ApiRequest request = new ApiRequest(100001, "m=orginfo&a=getOrgInfo", params, callback, type, HttpRequest.HttpMethod.GET);
		AsyncExecutors.execute(request);
		// The request object is returned as well as executed, so callers can keep a reference to
		// the request in flight.
		return request;
	}

	public void getClassInfo(String identity, final ApiCallback callback) {
		HashMap<String, String> params = TextHelper.singletonMap("identity", identity);
		Type type = new TypeToken<DataObject<OrgTreeBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100045, "m=kidsclass&a=getClassInfo", params, callback, type, HttpRequest.HttpMethod.POST));

	}

	public void sendAuthMessage(String aid, String msgTitle, String msg_content, String title, String send_time, String isSendFlag, //
			String recvAuthUserList, String recvUserList, String is_authoritative, String is_receipt, //
			String receipt_opt_info, String fiter_str, ApiCallback callback) {
		// Delegates with defaults: hideSenderInfo "1", empty sms_content, and send_email_flag 0.
		sendAuthMessageWithOptions(aid, msgTitle, msg_content, title, send_time, isSendFlag, recvAuthUserList, recvUserList, is_authoritative, is_receipt, receipt_opt_info, fiter_str, "1", "", 0, callback);
	}

    public void sendAuthMessageWithOptions(String aid, String msgTitle, String msg_content, String title, String send_time, final String isSendFlag,
                                           String recvAuthUserList, final String recvUserList, String is_authoritative, String is_receipt,
                                           String receipt_opt_info, String fiter_str, String hideSenderInfo, String sms_content, int send_email_flag, final ApiCallback callback) {
        ApiCallback runnable = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest response) {
                DataObject ret = (DataObject) response.data;
                if (ret.isOk()) {
                    // A successful send counts analytics event "008" with the domain parameters.
                    AnalyticsHelper.onCountEventWithParams(app, "008", AnalyticsHelper.domainParams());
                    List<NoticeBean> list = ((GetMessageInfoResult) ret.getData()).getMsg_info();
                    for (NoticeBean bean : list) {
                        // Server times are multiplied by 1000, which puts them on the same
                        // millisecond scale as recv_time from currentTimeMillis.
                        bean.setSend_time(bean.getSend_time() * 1000);
                        bean.setCreate_time(bean.getCreate_time() * 1000);
                        bean.setRecv_time(System.currentTimeMillis());
                        // The title is decoded only when it is non-empty. Content and the receipt
                        // JSON are decoded unconditionally.
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            bean.setTitle(URLDecoder.decode(bean.getTitle()));
                        }
                        bean.setMsg_content(URLDecoder.decode(bean.getMsg_content()));
                        bean.setReceipt_opt_json(URLDecoder.decode(bean.getReceipt_opt_json()));
                        // isSendFlag must parse as an integer. Otherwise NumberFormatException is
                        // thrown inside the callback before the caller is notified or the
                        // recipient list is saved.
                        bean.setIsSendFlag(Integer.parseInt(isSendFlag));
                        app.userInfoStore.insertSentNotice(bean);
                    }
                    LastSendListLoader loader = app.sendListHelper;
                    // Builds the recent-recipients list: this send's recipients come first, then
                    // stored entries not already present (same entity id and receiver type),
                    // stopping at 10. Example: 3 new and 12 stored with no overlap appends the
                    // first 7 stored. If 10 or more are new, nothing is merged and the list is
                    // saved whole.
                    List<BaseBean> newList = WhistleUtils.gson.fromJson(recvUserList, ReceiverBean.class).convert2List();
                    if (newList.size() < 10) {
                        List<BaseBean> allBeans = loader.loadLastSendList();
                        if (allBeans != null) {
                            int count;
                            BaseBean newBean;
                            for (BaseBean bean : allBeans) {
                                // Stored entries with an empty entity id are skipped, never
                                // merged.
                                if (TextUtils.isEmpty(loader.getEntityId(bean))) {
                                    continue;
                                }
                                for (count = 0; count < newList.size(); count++) {
                                    newBean = newList.get(count);
                                    String id1 = loader.getEntityId(bean);
                                    String id2 = loader.getEntityId(newBean);
                                    if (id1.equals(id2) && bean.getReceiverType() == newBean.getReceiverType()) {
                                        break;
                                    }
                                }
                                // When the inner loop reaches the end without breaking, no match
                                // was found, so the stored entry is appended.
                                if (count == newList.size()) {
                                    newList.add(bean);
                                    if (newList.size() >= 10) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    LocalPrefs.putString("last_send_line_list", WhistleUtils.gson.toJson(newList));
                }
                // The callback is invoked on both outcomes and must not be null.
                callback.onResponse(response);
            }
        };
        HashMap<String, String> params = TextHelper.mapOfTwoPairs("aid", aid, "msg_content", msg_content);
        params.put("title", title);
        params.put("msgTitle", msgTitle);
        params.put("send_time", send_time);
        params.put("isSendFlag", isSendFlag);
        params.put("is_receipt", is_receipt);
        params.put("fiter_str", fiter_str);
        params.put("type", "notice");
        params.put("recv_auth_user_list", recvAuthUserList);
        params.put("is_authoritative", is_authoritative);
        params.put("receipt_opt_json", receipt_opt_info);
        params.put("sms_content", sms_content);
        params.put("hideSenderInfo", hideSenderInfo);
        params.put("send_email_flag", send_email_flag + "");
        // sms_url_flag carries the application's pushAlias value.
        params.put("sms_url_flag", app.pushAlias);
        CloudConfig config = app.cloudConfig;
        // customized is sent only once a cloud config has been loaded.
        if (config != null) {
            params.put("customized", String.valueOf(config.getCustomized()));
        }

        Type type1 = new TypeToken<DataObject<GetMessageInfoResult>>() {
        }.getType();
        AsyncExecutors.execute(new ApiRequest(300000, "m=authority&a=sendAuthMsgInfo", params, runnable, type1, HttpRequest.HttpMethod.POST));
    }

	/**
	 * 智能搜索
	 *
	 * @param session_id
	 *            会话id
	 * @param term
	 *            搜索内容
	 */
	public void searchIntelligence(String session_id, String term, ApiCallback callback) {
		HashMap<String, String> params = TextHelper.singletonMap("term", term);
		// session_id is optional. An empty or null value simply leaves it out.
		if (!TextUtils.isEmpty(session_id)) {
			params.put("session_id", session_id);
		}
		// The raw DataObject type means the payload is parsed without a typed bean.
		Type type = new TypeToken<DataObject>() {
		}.getType();

		AsyncExecutors.execute(new ApiRequest(400054, "m=intelligence&a=search", params, callback, type, HttpRequest.HttpMethod.GET));
	}

    public void getFailSMSList(String msg_id, int offset, int limit, ApiCallback callback) {
        HashMap<String, String> params = TextHelper.singletonMap("msg_id", msg_id);
        // Paging values for the failed-SMS list are sent as decimal strings.
        params.put("limit", new StringBuilder().append(limit).append("").toString());
        params.put("offset", new StringBuilder().append(offset).append("").toString());

        Type type = new TypeToken<DataObject<MsgReadState>>() {
        }.getType();
        AsyncExecutors.execute(new ApiRequest(100060, "m=notice&a=getFailSMSList", params, callback, type, HttpRequest.HttpMethod.GET));
    }

	public void checkCas(final ApiCallback callback) {
		boolean ignoreCas = false;
		// cloudConfig must be loaded. If it reports that no check is needed, the server is skipped
		// outright.
		ignoreCas = WhistleApplication.instance2.cloudConfig.notNeedCheckCas();
		UserBean user;
		if (!ignoreCas) {
			user = WhistleApplication.instance2.getCurrentUser();
			// With no current user the check is skipped too.
			ignoreCas = user == null;
			if (!ignoreCas) {
				List<TGTBean> list = user.getTgtBeans();
				// A missing TGT list, or a null first ticket, forces a server check.
				if (CommonUtils.isListNullOrEmpty(list) || list.get(0) == null) {
					ignoreCas = false;
				} else {
					final String key = "key_last_check_cas_time_v2";
					long lastCheckTime = LocalPrefs.getLong2(key, 0);
					// A stored time of 0 means no check has been recorded yet, which also forces a
					// request. If the expiry cannot be parsed, the flag stays false and the
					// request is made.
					if (lastCheckTime != 0) {
						try {
							long expires = Long.parseLong(list.get(0).getExpires()); // 单位是秒
							long elsapse = System.currentTimeMillis() - lastCheckTime;
							// The server is skipped until half the ticket lifetime has passed.
							// With expires "7200" and a last check 3000 s ago, 3000 <= 3600, so
							// the request is skipped and 600 s are logged as left. At 4000 s ago
							// the check runs.
							ignoreCas = elsapse / 1000 <= expires / 2;
							if (ignoreCas) {
								long left = expires / 2 - elsapse / 1000;
								AppLogger.debug("CasHelper.java", "CAS有效期还有" + left + "秒");
							}
						} catch (Exception e) {
							// 有效期无法解析时仍向服务器校验
						}
					}
				}
			}
		}
		if (ignoreCas) {
			AppLogger.debug(TAG, "--- not need request check cas server ---");
			// When skipped, the caller receives an empty ApiRequest rather than a server response,
			// and the callback must be non-null on this path.
			callback.onResponse(new ApiRequest());
			return;
		}

		AppLogger.debug(TAG, "==== need request check cas server ====");

		HashMap<String, String> params = new HashMap<String, String>();
		// The current user's ticket list, password (an empty string when absent) and student
		// number are sent for validation.
		params.put("tgtinfo", GsonUtils.toJson(app.getCurrentUser().getTgtBeans()));
		final String pword = app.getCurrentUser().getPword();
		params.put("pword", TextUtils.isEmpty(pword) ? "" : pword);
		params.put("student_number", app.getCurrentUser().getStudent_number());

		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject obj = (DataObject) response.data;
				if (obj.isOk()) {
					UserLoginResult result = (UserLoginResult) obj.getData();
					if (result != null) {
						// If the server demands a new login, the kick-off handler runs with code
						// 10005. The method then returns without notifying the caller and without
						// updating the check time.
						if (result.needReLogin()) {
							SessionKickHandler.handleKickOff(10005);
							return;
						}

						UserBean user = app.getCurrentUser();

						List<TGTBean> tgtBeans = result.getTgtinfo();
						// Only non-empty values from the server replace the stored tickets and
						// password, and the user is then saved through updateUserInfo.
						if (!CommonUtils.isListNullOrEmpty(tgtBeans)) {
							user.setTgtBeans(tgtBeans);
						}

						if (!TextUtils.isEmpty(result.getPword())) {
							user.setPword(result.getPword());
						}
						app.updateUserInfo(user);
					}

					// The check time is stored in milliseconds, which is why the skip test above
					// divides elapsed time by 1000. It is written only for an ok response.
					LocalPrefs.putLong("key_last_check_cas_time_v2", //
							System.currentTimeMillis());
				}

				if (callback != null) {
					// Even after a failed response the caller receives an empty ApiRequest, so
					// this callback cannot tell success from failure.
					callback.onResponse(new ApiRequest());
				}
			}

		};
		Type type = new TypeToken<DataObject<UserLoginResult>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(400055, "m=user&a=checkCasService", params, runnable, type, HttpRequest.HttpMethod.GET));
	}

	public void getMsgInfo(String aid, String msg_id, int opt_type, final ApiCallback callback) {
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject ret = (DataObject) response.data;
				if (ret.isOk()) {
					List<NoticeBean> list = ((GetMessageInfoResult) ret.getData()).getMsg_info();
					for (NoticeBean bean : list) {
						// Times are converted to the same millisecond scale used by
						// sendAuthMessageWithOptions.
						bean.setSend_time(bean.getSend_time() * 1000);
						bean.setCreate_time(bean.getCreate_time() * 1000);
						bean.setRecv_time(System.currentTimeMillis());
						try {
							Gson gson = WhistleUtils.gson;
							// The URL-encoded content is decoded as UTF-8 and parsed into
							// NoticeContentBean. It then gets the message's hideSenderInfo and is
							// re-encoded, so the stored content carries that flag.
							NoticeContentBean noticeContentBean = gson.fromJson(URLDecoder.decode(bean.getMsg_content(), "UTF-8"), NoticeContentBean.class);
							if (noticeContentBean != null) {
								noticeContentBean.setHideSenderInfo(bean.getHideSenderInfo());
								bean.setMsg_content(URLEncoder.encode(gson.toJson(noticeContentBean), "UTF-8"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							AppLogger.error("eeeer ", "-------ee " + e.getMessage());
						}
					}
				}

				// The callback is always invoked and must not be null.
				callback.onResponse(response);
			}
		};
		HashMap<String, String> params = TextHelper.mapOfTwoPairs("aid", aid, "msg_id", msg_id);
		params.put("opt_type", new StringBuilder().append(opt_type).append("").toString());
		Type type = new TypeToken<DataObject<GetMessageInfoResult>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(300001, "m=orginfo&a=getMsgInfoV2", params, runnable, type, HttpRequest.HttpMethod.GET));
	}

	public void setMsgCollectionState(final String collection_flag, final String msg_id, final ApiCallback callback) {
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject obj = (DataObject) response.data;
				// The caller is notified only on success or status 100092. Every other failure
				// ends with a toast alone.
				if (obj.isOk()) {
					if (callback != null) {
						callback.onResponse(response);
					}
				} else {
					// Statuses 100091 and 100093 show a toast and remove the notice from the local
					// store by msg_id.
					if (obj.getStatus() == 100091 || obj.getStatus() == 100093) {
						BottomToast.showText(app.currentActivity, app.getResources().getString(R.string.core_notice_toast_cancel_or_delete));
						app.userInfoStore.deleteNotice(msg_id);
					} else if (obj.getStatus() == 100092) {
						// 状态100092按成功处理
						obj.setStatus(0);
						if (callback != null) {
							callback.onResponse(response);
						}
					} else {
						// The failure text depends on collection_flag: "1" gets the collect-failed
						// message, and any other value gets the cancel-failed one.
						BottomToast.showText(app.currentActivity, "1".equals(collection_flag) ? app.getResources().getString(R.string.core_collect_notice_failed) : app.getResources().getString(R.string.core_cancel_collect_notice_failed));
					}
				}
			}
		};
		HashMap<String, String> params = TextHelper.mapOfTwoPairs("collection_flag", collection_flag, "msg_id", msg_id);
		Type type = new TypeToken<DataObject<Object>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(500018, "m=notice&a=setMsgCollectionState", params, runnable, type, HttpRequest.HttpMethod.POST));
	}

	public void setUserInfo(Map<String, String> param, ApiCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The whole map is serialised into one JSON string and sent as the single "param" value.
		JSONObject obj = new JSONObject(param);
		params.put("param", obj.toString());
		Type type = new TypeToken<DataObject<String>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100005, "m=orginfo&a=setUserInfo", params, callback, type, HttpRequest.HttpMethod.POST));
	}

	public void getEaseUseEntry(String aid, ApiCallback callback) {
		HashMap<String, String> params = TextHelper.singletonMap("aid", aid);
		Type type = new TypeToken<DataObject<String>>() {
		}.getType();
		// The payload is a String, passed through to the caller unchanged.
		AsyncExecutors.execute(new ApiRequest(400011, "m=orginfo&a=getEaseUseEn", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void getScore(ApiCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		Type type = new TypeToken<DataObject<GiftHomeBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100059, "m=gift&a=getScore", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void getScoreList(String scoreType, int limit, int offset, ApiCallback callback) {
		// scoreType goes under the key "type", with paging as decimal strings.
		HashMap<String, String> params = TextHelper.singletonMap("type", scoreType);
		params.put("limit", new StringBuilder().append(limit).append("").toString());
		params.put("offset", new StringBuilder().append(offset).append("").toString());
		Type type = new TypeToken<DataObject<ScoreList>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100057, "m=gift&a=getScoreList", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void setClientId(String student_number, String cid, String client_id_ex, ApiCallback callback) {
		HashMap<String, String> params = TextHelper.mapOfTwoPairs("student_number", student_number, "client_id", cid);
		params.put("client_id_ex", client_id_ex);
		// The ROM type reported for this device is sent as os_type along with the client ids.
		params.put("os_type", CommonUtils.getRomType(app));
		Type type = new TypeToken<DataObject<String>>() {
		}.getType();

		AsyncExecutors.execute(new ApiRequest(100002, "m=user&a=setClientId", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void getUsrAuthority(int type, ApiCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The integer type is sent as a decimal string via POST.
		params.put("type", String.valueOf(type));
		Type authorityType = new TypeToken<DataObject<AuthorityListBean>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100033, "m=authority&a=getUsrAuthority", params, callback, authorityType, HttpRequest.HttpMethod.POST));

	}

	public void deleteNoticesBatch(final List<String> marksList, final ApiCallback callback) {
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject dataObject = (DataObject) response.data;
				if (dataObject.isOk()) {
					DeleteNotice data = (DeleteNotice) dataObject.getData();
					if (data != null) {
						final List<String> failList = data.getFailList();
						final List successList = data.getSuccessList();
						// Full success (no failed IDs) forwards the response. If any ID fails, a
						// toast reports the success and failure counts and the callback is not
						// invoked.
						if (CommonUtils.isListNullOrEmpty(failList)) {
							if (callback != null) {
								callback.onResponse(response);
							}
						} else {
							BottomToast.showText(app.currentActivity, BaseApplication.instance.getResources().getString(R.string.core_notice_toast_delete_batch_error, successList.size(), failList.size()));

							if (!CommonUtils.isListNullOrEmpty(successList)) {
								// The successfully deleted IDs are removed from the local store on
								// the worker handler, off the callback's thread.
								app.workerHandler.post(new Runnable() {
									@Override
									public void run() {
										for (String msgId : (List<String>) successList) {
											app.userInfoStore.deleteNoticeForce(msgId);
										}
									}
								});
							}
						}
					} else {
						// An ok response with no DeleteNotice payload is forwarded as-is.
						if (callback != null) {
							callback.onResponse(response);
						}
					}
				} else {
					// On a failed response the caller is never notified. Only status 404 produces
					// a toast.
					if (dataObject.getStatus() == 404) {
						BottomToast.showText(WhistleApplication.instance2.currentActivity, CommonUtils.getStringRes(R.string.core_del_notice_failed));
					}
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		String aid = WhistleApplication.instance2.getUserIdOrNull();
		params.put("aid", aid);
		// The IDs are sent as a JSON array with opt_type fixed to "1".
		params.put("msg_ids", WhistleUtils.gson.toJson(marksList));
		params.put("opt_type", "1");

		Type type = new TypeToken<DataObject<DeleteNotice>>() {
		}.getType();

		AsyncExecutors.execute(new ApiRequest(500021, "m=notice&a=msgDelOptBatch", params, runnable, type, HttpRequest.HttpMethod.POST));
	}

	public void deleteNotice(String msg_id, final int opt_type, final ApiCallback callback) {
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				DataObject dataObject = (DataObject) response.data;
				if (dataObject.isOk()) {
					callback.onResponse(response);
				} else {
					// Statuses 404, 405, 408 and 100090 produce a toast with no callback. Any
					// other failure is forwarded, so the callback must not be null.
					if (dataObject.getStatus() == 404 || dataObject.getStatus() == 408 || dataObject.getStatus() == 405 || dataObject.getStatus() == 100090) {
						BottomToast.showText(WhistleApplication.instance2.currentActivity, CommonUtils.getStringRes(R.string.core_del_notice_failed));
					} else {
						callback.onResponse(response);
					}
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		String aid = WhistleApplication.instance2.getUserIdOrNull();
		params.put("aid", aid);
		params.put("msg_id", msg_id);
		params.put("opt_type", opt_type + "");

		Type type = new TypeToken<DataObject<Boolean>>() {
		}.getType();

		AsyncExecutors.execute(new ApiRequest(500020, "m=notice&a=msgDelOptV2", params, runnable, type, HttpRequest.HttpMethod.POST));
	}

	public void setMsgReadState(final String msg_id, final boolean needShowErrorToast, final ApiCallback callback) {
		ApiCallback runnable = new ApiCallback() {
			@Override
			public void onResponse(ApiRequest response) {
				// A null response or payload skips everything, including the caller's callback.
				if (response != null && response.data != null) {
					DataObject dataObject = (DataObject) response.data;
					if (dataObject.isOk()) {
						AppLogger.error("setMsgReadState", "markNoticesRead OK ");
						NoticeManager noticeStore = app.userInfoStore;
						// The payload is the read count. It is unboxed directly, so an ok response
						// with no data would throw NullPointerException.
						int readNum = (Integer) dataObject.getData();
						ContentValues values = new ContentValues();
						values.put("read_count", readNum);
						// The read count is written to both the received-notice and my-sent tables
						// for this msg_id.
						noticeStore.dbHelper.updateNotice(msg_id, values);
						noticeStore.dbHelper.updateMySend(msg_id, values);
					} else {
						AppLogger.error("setMsgReadState", "markNoticesRead err   " + dataObject.getMsg());
						// The toasts depend on needShowErrorToast. Statuses 100091 and 100093 get
						// the cancelled-or-deleted text, 100092 gets none, and the rest get the
						// generic failure.
						if (needShowErrorToast) {
							if (dataObject.getStatus() == 100091 || dataObject.getStatus() == 100093) {
								BottomToast.showText(WhistleApplication.instance2.currentActivity, CommonUtils.getStringRes(R.string.core_notice_toast_cancel_or_delete));
							} else if (dataObject.getStatus() != 100092) {
								BottomToast.showText(WhistleApplication.instance2.currentActivity, CommonUtils.getStringRes(R.string.core_mark_notice_read_failed));
							}
						}
						// On status 404 the msg_id joins the same pending set that markNoticesRead
						// uses, whether or not a toast is shown.
						if (dataObject.getStatus() == 404) {
							if (needShowErrorToast) {
								BottomToast.showText(WhistleApplication.instance2.currentActivity, CommonUtils.getStringRes(R.string.core_mark_notice_read_without_net));
							}
							Set<String> marks = LocalPrefs.getStringSet2("key_un_mark_notice_list", new HashSet<String>());
							marks.add(msg_id);
							LocalPrefs.putStringSet("key_un_mark_notice_list", marks);
						}
					}
					// The callback is optional and receives the response on both outcomes.
					if (callback != null) {
						callback.onResponse(response);
					}
				}
			}
		};
		HashMap<String, String> params = TextHelper.singletonMap("msg_id", msg_id);
		Type type = new TypeToken<DataObject<Integer>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(100016, "m=orginfo&a=setMsgReadState", params, runnable, type, HttpRequest.HttpMethod.GET));
	}

	/**
	 * One page (15 rows from offset) of the users who picked the given receipt option.
	 */
	public void getReceiptOptInfoDetail(String msg_id, int offset, String receipt_opt, ApiCallback callback) {
		HashMap<String, String> params = TextHelper.mapOfTwoPairs("msg_id", msg_id, "receipt_opt", receipt_opt);
		params.put("offset", String.valueOf(offset));
		params.put("limit", "15");
		// The page type comes from UnReceiptOptInfoListTypeB, constructed with this client.
		Type type = new UnReceiptOptInfoListTypeB(this).getType();
		AsyncExecutors.execute(new ApiRequest(100030, "m=receipt&a=getReceiptOptInfoDetail", params, callback, type, HttpRequest.HttpMethod.GET));
	}

	public void setMsgReceiptState(String aid, String msg_id, String is_receipted_flag, String receipt_opt, String receipt_opt_info, ApiCallback callback) {
		HashMap<String, String> params = TextHelper.mapOfTwoPairs("aid", aid, "msg_id", msg_id);
		params.put("is_receipted_flag", is_receipted_flag);
		params.put("receipt_opt", receipt_opt);
		params.put("receipt_opt_info", receipt_opt_info);

		// The response payload is a list of ReceiptBean. All five parameters are passed through
		// unchanged.
		Type type = new TypeToken<DataObject<List<ReceiptBean>>>() {
		}.getType();
		AsyncExecutors.execute(new ApiRequest(300002, "m=receipt&a=setMsgReceiptState", params, callback, type, HttpRequest.HttpMethod.GET));

	}
}
