/*
 * A view animation that slides a view by its own height through its top margin. It works only for
 * views with RelativeLayout or LinearLayout params; other layout params are left untouched. The
 * height is read once at construction, so the view should be measured first, or it moves by zero.
 */
package app.notice.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TopMarginAnimation extends Animation {
    public float originalHeight;
    public View target;
    public int mode;
    public TopMarginAnimation(View target, int mode){
        this.target = target;
        this.mode = mode;
        originalHeight = target.getMeasuredHeight();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if(target.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
            // Mode 0 goes from 0 to minus the height, and any other mode comes back from minus the
            // height to 0. With a height of 200 at time 0.25, these give -50 and -150.
            if(mode == 0){
                params.topMargin = (int) -(originalHeight * interpolatedTime);
            }else{
                params.topMargin = (int) -(originalHeight*(1-interpolatedTime));
            }
            target.setLayoutParams(params);
        }else if(target.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams){
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) target.getLayoutParams();
            if(mode == 0){
                params.topMargin = (int) -(originalHeight * interpolatedTime);
            }else{
                params.topMargin = (int) -(originalHeight*(1-interpolatedTime));
            }

            target.setLayoutParams(params);
        }
    }



}
