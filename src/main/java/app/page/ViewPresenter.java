/*
 * Presenter whose view type is bound to BaseView; it adds no members.
 */
package app.page;

public class ViewPresenter<T extends BaseView> extends BasePresenter<T> {
}
