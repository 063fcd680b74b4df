/*
 * An image view that shows a loading icon and spins it with an endless rotation animator built in
 * the constructor. onVisibilityChanged starts the spin when the view becomes visible and ends it
 * otherwise, and detaching from the window also ends it. These callbacks share the one
 * rotationAnimator field.
 */
package com.prirarix.baselib.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.prirarix.baselib.R;

import com.mikepenz.iconics.IconicsDrawable;

/**
 * 自定义 ImageView，用以展示 loading 动画图标。
 **/
public class LoadingImageView extends AppCompatImageView
{

    /**
     * One full turn takes 1086 ms; with the linear interpolator, that is about 331 degrees per
     * second.
     */
    private static final long ROTATION_ANIMATION_DURATION = 1086L;
    public Context context;
    public PropertyValuesHolder rotationHolder;
    public ObjectAnimator rotationAnimator;
    /**
     * The drawable set as the image; setIconicsColor recolors this same object.
     */
    public IconicsDrawable iconDrawable;

    public LoadingImageView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 初始化 whistle loading 图标
        iconDrawable = new IconicsDrawable(this.context);
        iconDrawable.icon(WhistleIconFont.Icon.ico_loading);
        iconDrawable.sizeDp(32);
        iconDrawable.colorRes(R.color.app_theme_color);
        setImageDrawable(iconDrawable);

        // 初始化属性动画，无限旋转
        PropertyValuesHolder holder =
                PropertyValuesHolder.ofFloat("rotation", 0.0F, 360.0F);
        rotationHolder = holder;
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofPropertyValuesHolder(this, holder);
        objectAnimator.setDuration(ROTATION_ANIMATION_DURATION);
        // The animation repeats until onVisibilityChanged or detaching ends it; it is never stopped by itself.
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        this.rotationAnimator = objectAnimator;
    }

    @Override
    public void onDetachedFromWindow()
    {
        // clearAnimation only clears view animations; the ObjectAnimator is ended here as well.
        clearAnimation();
        if (this.rotationAnimator != null)
        {
            this.rotationAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 在可见发生改变时自动调用。
     * 可见，开始播放动画， 不可见，结束播放动画。
     *
     * @param changedView 可见性改变的 View
     * @param visibility  可见性值
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE)
        {
            // A hardware layer lets each frame of the rotation reuse the drawn icon instead of
            // redrawing it; the layer is dropped again when the view is hidden.
            setLayerType(LAYER_TYPE_HARDWARE, null);
            if (this.rotationAnimator != null)
            {
                this.rotationAnimator.start();
            }
        } else
        {
            setLayerType(LAYER_TYPE_NONE, null);
            if (this.rotationAnimator != null)
            {
                this.rotationAnimator.end();
            }
        }
    }

    /**
     * 设置着色
     *
     * @param colorRes 目标颜色的资源 id
     */
    public void setIconicsColor(@ColorRes int colorRes)
    {
        // ContextCompat.getColor resolves the resource to a single color int, so a color state
        // list resource is reduced to its default color.
        this.iconDrawable.color(ContextCompat.getColor(this.context, colorRes));
    }
}
