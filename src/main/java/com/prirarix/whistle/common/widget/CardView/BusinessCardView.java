/*
 * Displays one business card: a title row with a localised name and a rounded icon, a content
 * area, and a show-more/show-less label. setBusiness fills everything and creates a fresh
 * BusinessCardContentView for the list, or an empty-state layout when there is none. The label
 * text follows business.isExpand(). Clicking the label only forwards to expandClickListener, so
 * whoever handles it must change the bean's state and call updateExpandView again.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.BusinessBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.card.BusinessCardContentView;
import app.card.BusinessClickListener;
import app.card.BusinessExpandListener;
import app.notice.util.CommonUtils;
import app.util2.DensityUtils;

import java.util.Locale;

public class BusinessCardView extends RelativeLayout {

    public LinearLayout titleLayout;
    public ImageView iconView;
    public TextView nameView;
    public FrameLayout contentContainer;
    public TextView expandView;

    public BaseCardContentView contentView;
    public Context context;
    public BusinessBean business;
    public ExpandableCardContentView.OnExpandClickListener expandClickListener;


    public BusinessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_business_base, this);
        titleLayout = (LinearLayout) findViewById(R.id.ll_card_tittle);
        iconView = (ImageView) findViewById(R.id.iv_card_icon);
        nameView = (TextView) findViewById(R.id.tv_card_name);
        contentContainer = (FrameLayout) findViewById(R.id.fl_card_content);
        expandView = (TextView) findViewById(R.id.tv_card_exp);
        titleLayout.setOnClickListener(new BusinessClickListener(this, 333));
    }

    public void setBusiness(BusinessBean business) {
        this.business = business;
        // Locale.ENGLISH.getLanguage() is "en", so only that app language shows the English name.
        if(Locale.ENGLISH.getLanguage().equals(WhistleApplication.instance.language)) {
            nameView.setText(business.getName_en());
        } else {
            nameView.setText(business.getName());
        }

        if (context != null) {
            // The placeholder shows while Glide loads; corners are rounded by 6dp converted to
            // pixels.
            Glide.with(context)
                    .load(business.getIcon())
                    .placeholder(R.drawable.app_def)
                    .transform(new RoundedCorners(DensityUtils.dpToPx(6, context)))
                    .into(iconView);
        }

        // Each call discards the previous content view and hides the label until a list is
        // present.
        contentContainer.removeAllViews();
        expandView.setVisibility(INVISIBLE);
        contentView = new BusinessCardContentView(context);
        // With a null or empty list the empty-state layout is shown and the label stays invisible.
        if (CommonUtils.isListNullOrEmpty(business.getList())) {
            contentContainer.addView(getLoadingView());
        } else {
            contentView.setData(business.getList());
            contentView.setExpandListener(new BusinessExpandListener(this));
            // The saved expand state is applied only when the content view is expandable.
            if (((ExpandableCardContentView) contentView).expandable) {
                ((ExpandableCardContentView) contentView).setExpand(business.isExpand());
            }
            contentContainer.addView(contentView);
            updateExpandView();
            // These lookups run after contentView is added, so the search also covers the content
            // view's own layout, which contains the tab divider id.
            findViewById(R.id.iv_card_menu).setVisibility(GONE);
            findViewById(R.id.view_card_tab_divider).setVisibility(GONE);
        }
    }

    private View getLoadingView() {
        return View.inflate(context, R.layout.business_card_empty_view_layout, null);
    }

    /**
     * Needs setBusiness to have run, because the label text reads business.isExpand().
     */
    public void updateExpandView() {
        if (contentView == null || (!((ExpandableCardContentView) contentView).expandable)) {
            expandView.setVisibility(INVISIBLE);
            return;
        }
        String expandTxt = business.isExpand() ? getResources().getString(R.string.show_less) :
                getResources().getString(R.string.show_more);
        expandView.setVisibility(VISIBLE);
        expandView.setText(expandTxt);
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandClickListener != null) {
                    expandClickListener.onExpandClick();
                }
            }
        });
    }

    public void setExpandClickListener(ExpandableCardContentView.OnExpandClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }
}
