/*
 * Empty marker interface that the view types in the MVP hierarchy extend.
 */
package app.page;

public interface MvpView {
}
