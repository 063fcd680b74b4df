/*
 * A list-footer style progress row: it inflates a layout with a frame-animated image, a hint
 * label, a container and a top divider, then starts the animation. setHintText switches between an
 * image-only no-more state with a taller container and text states whose height comes from a
 * separate dimension. The other setters adjust the image, hint and divider directly.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.baselib.R;

public class AnanProgressBar extends RelativeLayout {

    public Context context;
    public ImageView animImage;
    public TextView hintText;
    public LinearLayout container;
    public View topDivider;

    public AnanProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public AnanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Must run before any setter, since every setter uses the views it looks up.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the inflated root's own layout attributes
        // are not applied from a parent.
        View contentView = inflater.inflate(R.layout.progressbar_item, null);
        addView(contentView);

        container = (LinearLayout) contentView.findViewById(R.id.container);
        animImage = (ImageView) contentView.findViewById(R.id.progress_item_image);
        hintText = (TextView) contentView.findViewById(R.id.progress_item_text);
        topDivider = contentView.findViewById(R.id.footer_top_divider);
        // The image's drawable must be an AnimationDrawable or this cast throws. The start is
        // posted so it runs later on the UI thread, not during construction.
        final AnimationDrawable animation = (AnimationDrawable) animImage.getDrawable();
        animImage.post(new Runnable() {

            @Override
            public void run() {
                animation.start();
            }
        });
    }

    /**
     * Sets a square size in pixels and replaces the image's previous layout params with fresh
     * ones.
     */
    public void setAnimImageSize(int dimension) {
        LayoutParams lp = new LayoutParams(dimension, dimension);
        animImage.setLayoutParams(lp);
    }

    /**
     * Only GONE and VISIBLE are applied; INVISIBLE or a value equal to the current one does
     * nothing.
     */
    public void setAnimImageVisibility(int visibility) {
        if (animImage.getVisibility() == visibility)
            return;
        if (GONE == visibility) {
            animImage.setVisibility(visibility);
        } else if (VISIBLE == visibility) {
            animImage.setVisibility(visibility);
        }
    }

    /**
     * Takes a color resource id, unlike setHintColor, which takes a color value.
     */
    public void setBgColor(int color) {
        setBackgroundColor(context.getResources().getColor(color));
    }

    public void setHintColor(int color) {
        hintText.setTextColor(color);
    }

    public void setHintColorList(ColorStateList cs) {
        hintText.setTextColor(cs);
    }

    public void setHintSize(float dimension) {
        // The size is read as dp.
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dimension);
    }

    public void setHintText(int resid) {
        // && binds before ||, so this skips when the id is no_more and the text is empty (the
        // no-more state clears it), or when the resource text equals the current text, which saves
        // a needless relayout.
        if (resid == R.string.no_more
                && hintText.getText().equals("")
                || context.getResources().getString(resid).equals(hintText.getText())) {
            return;
        }
        if (resid == R.string.no_more) {
            // The no-more state shows only a background image in a container sized by the image
            // height dimension.
            container.getLayoutParams().height = Math.round(context.getResources().getDimension(R.dimen.progressbar_item_height_img));
            container.requestLayout();
            hintText.setBackgroundResource(R.drawable.icon_footer_nomore);
            hintText.setText("");
            animImage.setVisibility(View.GONE);
        } else {
            // pull_up_more shows text without the spinner; any other id is treated as loading and
            // shows it.
            if (resid == R.string.pull_up_more) {
                animImage.setVisibility(View.GONE);
            } else {
                animImage.setVisibility(View.VISIBLE);
            }
            container.getLayoutParams().height = Math.round(context.getResources().getDimension(R.dimen.progressbar_item_height_text));
            container.requestLayout();
            hintText.setBackgroundDrawable(null);
            hintText.setText(resid);
        }
    }

    public void setHintVisibility(int visibility) {
        hintText.setVisibility(visibility);
    }

    public void setTopDividerVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the divider keeps its space.
        topDivider.setVisibility(!visible ? INVISIBLE : VISIBLE);
    }

}
