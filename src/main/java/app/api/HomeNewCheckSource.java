/*
 * Asks the server which APIs have changed data and which are to be downgraded since the last
 * stored operate time, then emits the reply. The change list replaces the contents of the shared
 * PendingNameRegistry.names. The downgrade list is stored as JSON under
 * sp_service_hystrix_api_list, where HttpTask reads it to short-circuit matching requests. Two
 * stored timestamps track the server's operate time between checks.
 */
package app.api;

import com.prirarix.whistle.common.entity.CheckHomeNewResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import app.database.LocalPrefs;
import app.notice.util.CommonUtils;
import app.util2.GsonUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class HomeNewCheckSource implements ObservableOnSubscribe<DataObject<CheckHomeNewResult>> {

    @Override
    public void subscribe(final ObservableEmitter<DataObject<CheckHomeNewResult>> emitter) throws Exception {
        ApiClient apiClient = ApiClient.getInstance();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject<CheckHomeNewResult> responseBean = (DataObject<CheckHomeNewResult>) request.data;
                if (responseBean != null && responseBean.isOk()) {
                    CheckHomeNewResult resultBean = responseBean.getData();
                    if (resultBean != null) {
                        try {
                            final List<String> dataChangeApiList = resultBean.getDataChangeApiList();
                            // Clearing and then adding fills the shared list in place, so other
                            // readers of PendingNameRegistry.names see the new contents.
                            PendingNameRegistry.names.clear();
                            PendingNameRegistry.names.addAll(dataChangeApiList);
                            final List<String> downGradeApiList = resultBean.getDownGradeApiList();
                            // A non-empty list is stored; an empty or null one removes the key,
                            // which turns off the downgrade check in HttpTask.
                            if (!CommonUtils.isListNullOrEmpty(downGradeApiList)) {
                                LocalPrefs.putString("sp_service_hystrix_api_list", GsonUtils.toJson(downGradeApiList));
                            } else {
                                LocalPrefs.remove2("sp_service_hystrix_api_list");
                            }
                            // The operate time is recorded only when nothing is downgraded; time_1
                            // is set once, while it is still 0.
                            if (CommonUtils.isListNullOrEmpty(downGradeApiList)) {
                                long currentTimestamp = resultBean.getOperateTime();
                                LocalPrefs.putLong("sp_key_last_get_hystrix_api_time_2", currentTimestamp);
                                long last1 = LocalPrefs.getLong2("sp_key_last_get_hystrix_api_time_1", 0);
                                if (last1 == 0) {
                                    LocalPrefs.putLong("sp_key_last_get_hystrix_api_time_1", currentTimestamp);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                emitter.onNext(responseBean);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        List<String> dataChangeApiList = PendingNameRegistry.names;
        long lastTimestamp1 = LocalPrefs.getLong2("sp_key_last_get_hystrix_api_time_1", 0l);
        long lastTimestamp2 = LocalPrefs.getLong2("sp_key_last_get_hystrix_api_time_2", 0l);
        if (lastTimestamp1 == lastTimestamp2) {
            LocalPrefs.putLong("sp_key_last_get_hystrix_api_time_1", lastTimestamp2);
        }

        // The request carries time_2, the last recorded server operate time, which is 0 on the
        // first check.
        params.put("operate_time", lastTimestamp2 + "");

        Type responseType = new HomeNewTypeToken(apiClient).getType();
        ApiRequest apiRequest = new ApiRequest(400018, "m=optimization&a=homePageOptimiz", params, callback, responseType, HttpRequest.HttpMethod.GET);
        AsyncExecutors.execute(apiRequest);
    }
}
