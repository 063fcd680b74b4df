/*
 * Presenter base whose subclasses must supply a refresh action.
 */
package app.notice.listener;

import app.inject.AppBasePresenter;

public abstract class RefreshablePage extends AppBasePresenter {
    public abstract void refresh();
}
