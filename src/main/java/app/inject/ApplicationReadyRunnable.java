/*
 * Sets a WhistleApplication's firstLaunch flag to true when run, on whatever thread executes it.
 */
package app.inject;

import com.prirarix.whistle.common.app.WhistleApplication;

public class ApplicationReadyRunnable implements Runnable {

    public final WhistleApplication application;

    public ApplicationReadyRunnable(WhistleApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        application.firstLaunch = true;
    }
}
