/*
 * Root presenter: it holds its view reference and an empty init hook.
 */
package app.page;

public class MvpPresenter<T> {
    public T view;

    public void init() {}
}
