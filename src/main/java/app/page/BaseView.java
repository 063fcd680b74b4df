/*
 * Marker view interface for MVP pages; it declares nothing beyond MvpView.
 */
package app.page;

public interface BaseView extends MvpView {

}
