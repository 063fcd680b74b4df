/*
 * A generic presenter with no members of its own; it only passes the view type T on to
 * BasePresenter.
 */
package app.update.check;

import app.page.BasePresenter;

public class BaseUpdatePresenter<T> extends BasePresenter<T> {

}
