/*
 * A settings row that inflates preference_detail_item into itself, then sets up its title, content
 * text, right arrow and horizontal dividers from XML attributes. Both constructors store the
 * context and run applyAttributes, which finds the child views the setters rely on. setAccessStyle
 * and setFlagTextVisible adjust the content view's margins to fit the arrow or flag, and the
 * remaining setters and getters pass straight through to the child views.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

import app.notice.util.UiUtils;
import app.notice.util.CommonUtils;

public class PreferenceRightDetailView extends RelativeLayout {

    /**
     * applyAttributes uses this context, so it is assigned before that call in both constructors.
     */
    public Context context;

    public PreferenceRightDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyAttributes(attrs);
    }

    public RelativeLayout containerLayout;

    public TextView titleView;

    public TextView contentView;

    public ImageView arrowView;

    public TextView flagView;

    public PreferenceRightDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {
        // Inflating with this view as root attaches the children to it and returns this view, so
        // root and this are the same.
        RelativeLayout root = (RelativeLayout)LayoutInflater.from(context).inflate(
                R.layout.preference_detail_item, this);
        // The inflated layout must define these ids, and each is cast to the type expected here.
        containerLayout = (RelativeLayout)findViewById(R.id.container);
        titleView = (TextView)findViewById(R.id.title);
        contentView = (TextView)findViewById(R.id.content);
        arrowView = (ImageView)findViewById(R.id.arrow);
        flagView = (TextView)findViewById(R.id.flag_view);

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PreferenceRightDetailView, 0, 0);
        titleView.setText(attributes.getString(R.styleable.PreferenceRightDetailView_titleName));
        contentView.setText(attributes.getString(R.styleable.PreferenceRightDetailView_content_text));

        // Colors are only overridden when the attribute is present; otherwise the layout's own
        // colors stay.
        if (attributes.getColorStateList(R.styleable.PreferenceRightDetailView_titleColor) != null) {
            titleView.setTextColor(attributes
                    .getColorStateList(R.styleable.PreferenceRightDetailView_titleColor));
        }
        if (attributes.getColorStateList(R.styleable.PreferenceRightDetailView_contentColor) != null) {
            contentView.setTextColor(attributes
                    .getColorStateList(R.styleable.PreferenceRightDetailView_contentColor));
        }
        // The default size is 14 dp in pixels, rounded: at density 2.0 it is 28.5, truncated to
        // 28.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimensionPixelSize(
                R.styleable.PreferenceRightDetailView_titleSize,
                (int)(14 * context.getResources().getDisplayMetrics().density + 0.5f)));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimensionPixelSize(
                R.styleable.PreferenceRightDetailView_contentSize,
                (int)(14 * context.getResources().getDisplayMetrics().density + 0.5f)));
        // Defaults to 1, which shows the arrow.
        int accessStyle = attributes.getInteger(R.styleable.PreferenceRightDetailView_accessStyle, 1);
        arrowView.setImageResource(attributes.getResourceId(
                R.styleable.PreferenceRightDetailView_accessImage, R.drawable.setting_right_arrow));
        setAccessStyle(accessStyle);
        // Defaults to 2, a single divider at the bottom.
        int dividerLocation = attributes.getInteger(R.styleable.PreferenceRightDetailView_divider_location, 2);
        // Dividers are full width and 1 px tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        switch (dividerLocation) {
        case 0: // none
            break;
        case 1: // top
            View topView = LayoutInflater.from(context).inflate(R.layout.divider_hor, root);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topView.setLayoutParams(layoutParams);
            break;
        case 2: // bottom
            // Inflated unattached, so the returned view is the divider itself; it is then added
            // with the bottom-aligned params.
            View bottomView = LayoutInflater.from(context).inflate(R.layout.divider_hor, root, false);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            root.addView(bottomView, layoutParams);
            break;
        default: // top and bottom
            View top_bottom_View = LayoutInflater.from(context).inflate(R.layout.divider_hor, root);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            top_bottom_View.setLayoutParams(layoutParams);
            View top_bottom_View2 = LayoutInflater.from(context).inflate(R.layout.divider_hor, root);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            top_bottom_View2.setLayoutParams(layoutParams2);
            break;
        }
        // The container fills the row and is centered in it.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerLayout.setLayoutParams(containerParams);
    }

    /**
     * Shows or hides the right arrow.
     * 
     * @param accessStyle
     *            1 shows the arrow, any other value hides it
     */
    public void setAccessStyle(int accessStyle) {
        // With the arrow shown, the content gets a 40 dp right margin to clear it; without it, 16
        // dp.
        switch (accessStyle) {
        default:
            arrowView.setVisibility(View.GONE);
            ((android.widget.RelativeLayout.LayoutParams)contentView.getLayoutParams()).rightMargin = UiUtils
                    .dpToPx(16, getContext());
            break;

        case 1:
            arrowView.setVisibility(View.VISIBLE);
            ((android.widget.RelativeLayout.LayoutParams)contentView.getLayoutParams()).rightMargin = UiUtils
                    .dpToPx(40, getContext());
            break;
        }
    }

    public CharSequence getContent() {
        return contentView.getText();
    }

    public TextView getFlagText() {
        return flagView;
    }

    public ImageView getRightIV() {
        return arrowView;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    /**
     * 
     * @param resource
     *            drawable resource id; 0 or less removes the left drawable
     */
    public void setContentDrawableLeft(int resource) {
        // A resource id of 0 or less removes all compound drawables from the content, not only the
        // left one.
        if (resource <= 0) {
            contentView.setCompoundDrawables(null, null, null, null);
            return;
        }
        contentView.setCompoundDrawablePadding(UiUtils.dpToPx(6, getContext()));
        Drawable drawable = getContext().getResources().getDrawable(resource);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to its minimum
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setFlagText(String flag) {
        flagView.setText(flag);
    }

    public void setFlagTextVisible(int visable) {
        flagView.setVisibility(visable);
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)contentView
                .getLayoutParams();
        // VISIBLE leaves no left margin, GONE gives an 80 dp left margin, and any other value
        // keeps the margins as they are; top and bottom are 12 dp and right is 40 dp.
        if (View.VISIBLE == visable) {
            params.setMargins(0, CommonUtils.dpToPx(context, 12), CommonUtils.dpToPx(context, 40),
                    CommonUtils.dpToPx(context, 12));
        } else if (View.GONE == visable) {
            params.setMargins(CommonUtils.dpToPx(context, 80), CommonUtils.dpToPx(context, 12),
                    CommonUtils.dpToPx(context, 40), CommonUtils.dpToPx(context, 12));
        }
    }

    public void setRightBitmap(Bitmap bitmap) {
        arrowView.setImageBitmap(bitmap);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }
}
