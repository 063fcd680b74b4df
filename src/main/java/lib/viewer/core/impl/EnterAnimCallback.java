/*
 * Final step of the viewer's enter animation. It re-enables paging on the controller's pager, then
 * reports STATE_COMPLETE_OPEN and STATE_WATCHING for the start page's view.
 */
package lib.viewer.core.impl;

import com.liyi.viewer.widget.ScaleImageView;

/**
 * Run when the enter animation of the start page ends: paging is allowed again and the viewer
 * counts as open.
 */
public class EnterAnimCallback implements Runnable {
    public final ViewerController controller;
    public final ScaleImageView view;

    public EnterAnimCallback(ViewerController controller, ScaleImageView view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void run() {
        controller.viewPager.setScrollable(true);
        // Same order as ViewerController.showImmediately, so listeners see one sequence whether or
        // not the animation ran.
        controller.dispatchViewState(ViewerController.STATE_COMPLETE_OPEN, view);
        controller.dispatchViewState(ViewerController.STATE_WATCHING, view);
    }
}
