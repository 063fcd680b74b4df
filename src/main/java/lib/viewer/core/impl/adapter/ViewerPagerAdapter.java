/*
 * Supplies the pages of the viewer's ViewPager: one ScaleImageView per url in imageUrls, each
 * bound by ViewerController.bindItemView. The exception is the start page, which reuses startView.
 * imageUrls, startPosition and startView are set from outside before the pager asks for pages.
 */
package lib.viewer.core.impl.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.liyi.viewer.widget.ScaleImageView;

import java.util.List;

import lib.viewer.core.impl.ViewerController;

/**
 * One ScaleImageView page per image url. The start page uses startView, which the controller has
 * already bound.
 */
public class ViewerPagerAdapter extends PagerAdapter {
    public final ViewerController controller;
    public List<String> imageUrls;
    public int startPosition;
    public ScaleImageView startView;

    public ViewerPagerAdapter(ViewerController controller) {
        this.controller = controller;
    }

    @Override
    public int getCount() {
        // No list yet means zero pages.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScaleImageView view;
        // The start page reuses startView instead of making and binding a second view. The view is
        // first taken out of any previous parent.
        if (position == startPosition && startView != null) {
            view = startView;
            // Required because addView below throws IllegalStateException for a view that still
            // has a parent.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        } else {
            view = new ScaleImageView(container.getContext());
            controller.bindItemView(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, since instantiateItem returns the view.
        return view == object;
    }
}
