/*
 * Asks the server for a version check and records whether an update is needed. The result arrives
 * through the ResponseErrorHandler callbacks, which set hasUpdate, keep updateInfo and switch the
 * view's loading indicator to match.
 */
package app.update.check;

import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.setting.eggshell.UpdateView;
import app.page.BasePresenter;

public class UpdateCheckPresenter<T extends UpdateView> extends BasePresenter<T> {
  public long requestStartTime = 0;
  public long requestEndTime = 0;
  /** 是否存在更新 */
  public boolean hasUpdate = false;
  public UpdateInfo updateInfo;
  public int state = 0;

  public void load() {
    ApiClient.getInstance().userVersionCheck(new ResponseErrorHandler() {

      @Override
      public void handleFailure(ApiRequest task) {
        view.setLoadingVisible(false);
        // A failed request counts as no update, and updateInfo keeps whatever it held before.
        hasUpdate = false;
      }

      @Override
      public void handleSuccess(ApiRequest task) {
        final DataObject json = (DataObject) task.data;
        // The payload is cast to UpdateInfo. hasUpdate and the loading indicator both follow its
        // needUpdate() result.
        updateInfo = (UpdateInfo) json.getData();
        if (updateInfo.needUpdate()) {
          view.setLoadingVisible(true);
          hasUpdate = true;
        } else {
          view.setLoadingVisible(false);
          hasUpdate = false;
        }
      }
    });
  }
}
