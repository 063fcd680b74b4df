/*
 * Adapts NativeAppManager.NativeAppListener so subclasses implement only onResult, which receives
 * collection-added events; collection removal and follow changes are ignored.
 */
package app.account.ui;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.manager.NativeAppManager;

public abstract class AppManagerListener implements NativeAppManager.NativeAppListener {

    @Override
    public void onCollectionAdded(String s, boolean flag) {
        onResult(s, flag);
    }

    @Override
    public void onCollectionRemoved(String s, boolean flag) {

    }

    @Override
    public void onFollowChanged(AppBean appBean, boolean flag) {

    }

    public abstract void onResult(String s, boolean flag);
}
