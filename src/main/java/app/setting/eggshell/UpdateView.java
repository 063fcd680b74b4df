package app.setting.eggshell;

import app.page.MvpView;

import com.prirarix.whistle.common.entity.UpdateInfo;

/**
 * View contract for update checking: update info, no-update state, progress and loading
 * visibility, plus the tap count of the hidden about-screen gesture.
 */
public interface UpdateView extends MvpView {
    void showUpdateInfo(UpdateInfo updateInfo);
    void showNoUpdate();
    void setProgress(int progress);
    void hideLoading();
    void setLoadingVisible(boolean visible);
    void showClickCount(int count);
}
