/*
 * Fetches the school's cloud configuration for schoolCode and emits the parsed reply as one item;
 * with skipRequest set, it emits an empty DataObject instead and sends nothing. On a successful
 * reply, the first configuration item becomes the application's current config and is saved. A
 * local broadcast then announces the change, and the reply is emitted whether or not it succeeded.
 */
package app.api;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.http.DataObject;

import app.notice.util.AppLogger;
import app.util2.LocalBroadcastUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class CloudConfigSource implements ObservableOnSubscribe<DataObject<GetSchoolCloudConfigResultBean>> {
    public final String schoolCode;
    public final boolean skipRequest;

    public CloudConfigSource(boolean skipRequest, String schoolCode) {
        this.skipRequest = skipRequest;
        this.schoolCode = schoolCode;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<GetSchoolCloudConfigResultBean>> emitter) throws Exception {
        if (skipRequest) {
            emitter.onNext(new DataObject<GetSchoolCloudConfigResultBean>());
            return;
        }
        ApiClient.getInstance().getSchoolInfo(schoolCode, new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject<GetSchoolCloudConfigResultBean> responseBean = (DataObject<GetSchoolCloudConfigResultBean>) request.data;
                if (responseBean.isOk()) {
                    AppLogger.debug("ApiWrapper", "update cloud config result succeed");
                    GetSchoolCloudConfigResultBean resultBean = responseBean.getData();
                    // Only the first entry of items is used, so a successful reply is expected to
                    // carry at least one.
                    CloudConfig cloudConfig = resultBean.getItems().get(0);
                    WhistleApplication.instance2.setCloudConfig(cloudConfig);
                    // The broadcast below is sent only after the new config has been set and
                    // saved.
                    WhistleApplication.instance2.saveConfig(true);
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.updata_application_config");
                }
                emitter.onNext(responseBean);
            }
        });
    }
}
