/*
 * Presenter subclass that adds no members to MvpPresenter.
 */
package app.page;

public class SimplePresenter<T> extends MvpPresenter<T> { }
