/*
 * Presenter of the about page, built on UpdateCheckPresenter. init runs the inherited load(), and
 * the click time and count fields hold the state of the logo tap streak.
 */
package lib.core.app.module.setting.presenter;

import app.setting.eggshell.UpdateView;
import app.update.check.UpdateCheckPresenter;

/**
 * The about page's presenter: checks for a new version when attached, and keeps the logo tap
 * streak that opens the hidden diagnostics page.
 */
public class AboutPresenter<T extends UpdateView> extends UpdateCheckPresenter<T> {
    public long currentClickTime;
    public long lastClickTime;
    public int clickCount;

    @Override
    public void init() {
        load();
    }
}
