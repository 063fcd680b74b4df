/*
 * Presenter type that fragments bind to; it adds nothing to SimplePresenter.
 */
package app.page;

public class BasePresenter<T> extends SimplePresenter<T> { }
