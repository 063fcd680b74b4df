/*
 * Builds a title bar by inflating the iphone_title layout into this RelativeLayout and keeping
 * handles to its title text, center container and a right-side red dot. Callers place views into
 * the inner title container through setLeftView, setRightView and setTitleCenterView. The static
 * factories build the usual pieces for those slots: a back button that finishes its activity,
 * icon-font image views, text buttons and a horizontal row. The icon factories form a chain in
 * which each one fills in a default, first size and then color, before the last one builds the
 * view.
 */
package com.prirarix.baselib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsImageView;
import com.prirarix.baselib.R;

import com.mikepenz.iconics.IconicsDrawable;
import app.util2.DensityUtils;

public class IphoneTitleBar extends RelativeLayout
{
    public static final int DEFAULT_STATE = 0x00;
    public Context context;

    public RelativeLayout titleCenterContainer;
    public ViewGroup titleContainer;
    public TextView titleText;
    public ImageView rightRedDot;


    /**
     * The views last passed to setLeftView and setRightView; each call adds another child to
     * titleContainer without removing the earlier one.
     */
    public View leftView, rightView;

    public IphoneTitleBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public IphoneTitleBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Inflated with no parent, so the layout_ attributes on the XML root are not applied, and
        // addView gives the root default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.iphone_title, null);
        addView(view);

        rightRedDot = findViewById(R.id.iv_right_reddot);
        // The red dot starts hidden; callers can show it through the public field.
        rightRedDot.setVisibility(View.GONE);

        titleContainer = findViewById(R.id.rlCommenTitle);
        titleContainer.setPadding(0, 0, 0, 0);

        titleText = findViewById(R.id.ivTitleName);
        titleCenterContainer = findViewById(R.id.title_center_view);
    }

    public static IconicsImageView createIconView(Context context, WhistleIconFont.Icon icon)
    {
        // Delegates with a default size of 20, which createIconViewWithColor passes to sizeDp, and
        // from there the right-side color selector is added.
        return createIconViewWithSize(context, icon, 20);

    }

    public static View createBackButton(final Activity context)
    {
        TextView textView = new TextView(context);
        textView.setText(R.string.back_to);
        textView.setTextColor(context.getResources().getColorStateList(R.color.title_bar_left_text_color_sel));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        textView.setGravity(Gravity.CENTER);

        textView.setPadding(DensityUtils.dpToPx(16, context), 0, DensityUtils.dpToPx(16, context), 0);


        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A click closes the activity passed in, which is why this factory takes an
                // Activity rather than a Context.
                context.finish();
            }
        });

        textView.setPadding(DensityUtils.dpToPx(16, context), 0, DensityUtils.dpToPx(16, context), 0);


        // Inside this RelativeLayout subclass, LayoutParams resolves to
        // RelativeLayout.LayoutParams: the width wraps the text and the height fills the bar.
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        IconicsDrawable iconDrawable = new IconicsDrawable(context);

        iconDrawable.icon(WhistleIconFont.Icon.ico_front_back);

        iconDrawable.sizeDp(16);
        iconDrawable.color(context.getResources().getColorStateList(R.color.title_bar_left_text_color_sel));

        // setCompoundDrawables draws a drawable with its current bounds, so the bounds must be set
        // first; here they come from the drawable's minimum width and height.
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        textView.setCompoundDrawables(iconDrawable, null, null, null);

        return textView;
    }

    public static IconicsImageView createIconViewWithSize(Context context, WhistleIconFont.Icon icon, int size)
    {
        return createIconViewWithColor(context, icon, size, R.color.title_bar_right_text_color_sel);
    }

    public static IconicsImageView createIconViewWithColor(
            Context context, WhistleIconFont.Icon icon, int size, final int resColor)
    {
        IconicsImageView iconicsView = new IconicsImageView(context, null);

        IconicsDrawable iconFontDrawable = new IconicsDrawable(context, icon);
        iconFontDrawable.color(context.getResources().getColorStateList(resColor));

        iconFontDrawable.icon(icon);
        iconFontDrawable.sizeDp(size);
        iconicsView.setIcon(iconFontDrawable);

        return iconicsView;
    }

    public static LinearLayout createHorizontalLayout(Context context)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        return linearLayout;
    }

    public static View createTextButton(Context mContext, int titleName, View.OnClickListener listener)
    {
        // titleName is a string resource id; getString throws Resources.NotFoundException for an
        // id that has no string.
        String title = mContext.getString(titleName);

        final TextView textView = new TextView(mContext);
        if (title != null)
        {
            textView.setText(title);
        }
        textView.setTextColor(mContext.getResources().getColorStateList(R.color.title_bar_right_text_color_sel));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(listener);

        // The same dpToPx result pads all four sides, which enlarges the clickable area around the
        // text.
        final int padding = DensityUtils.dpToPx(18, mContext);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    public View getLeftView()
    {
        return leftView;
    }

    public void setLeftView(View leftView)
    {
        // A null view is ignored and leaves the current left view in place.
        if (leftView == null)
        {
            return;
        }

        this.leftView = leftView;
        // New params replace any the view already had, so the view is pinned to the left and
        // centered vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleContainer.addView(this.leftView, layoutParams);
    }

    public void setTitleName(int stringRes)
    {
        setTitleName(getContext().getString(stringRes));
    }

    public void setTitleName(String titleName)
    {
        titleText.setText(titleName);
    }

    public View getRightView()
    {
        return rightView;
    }

    public void setRightView(View rightView)
    {
        if (rightView == null)
        {
            return;
        }

        this.rightView = rightView;

        // Only image views get the 16 dp left padding; their top, right and bottom padding are
        // kept.
        if (rightView instanceof ImageView)
        {
            rightView.setPadding(DensityUtils.dpToPx(16, context), this.rightView.getPaddingTop(),
                    this.rightView.getPaddingRight(), this.rightView.getPaddingBottom());
        }

        // Existing params are reused with the rules added, which keeps any size or margins the
        // caller set; params of another LayoutParams class make this cast throw
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (LayoutParams) rightView.getLayoutParams();

        if (lp == null)
        {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        titleContainer.addView(this.rightView, lp);

    }


    public void setTitleCenterView(View view)
    {
        // The plain title text is hidden and any earlier center view is removed, so only the given
        // view shows, centered in its container.
        titleText.setVisibility(View.GONE);
        titleCenterContainer.setVisibility(View.VISIBLE);
        titleCenterContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleCenterContainer.addView(view, layoutParams);
    }
}
