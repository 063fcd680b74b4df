package com.prirarix.whistle.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.ui.EditTextLayoutListener;
import app.notice.ui.SearchEditTextMarginListener;
import app.notice.ui.SearchEditTextPositionListener;
import app.notice.ui.SearchLayoutListener;
import app.notice.ui.SearchTextWatcher;
import app.notice.util.CommonUtils;

public class SearchEditText extends RelativeLayout implements View.OnClickListener {

    public Context context;
    public Button cancelButton;
    public View searchEntryLayout, searchIcon, searchText, searchPanel, cleanButton;
    public AnanEditText editText;

    public float iconStartX = -1;
    public float textStartX = -1;
    public boolean animating = false;

    public OnStartSearchListener startSearchListener;
    public OnExitSearchListener exitSearchListener;

    /**
     * 动画时长.
     */
    public int animDuration = 300;

    public int iconLeftX;
    public int textGap;
    public int textPadding;
    public boolean searching = false;

    public int cancelWidth, cancelMargin;

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_search, this, true);

        cancelButton = (Button) findViewById(R.id.btn_search_cancel);
        searchEntryLayout = findViewById(R.id.item_search_et_ll);
        searchIcon = findViewById(R.id.item_search_icon);
        searchText = findViewById(R.id.item_search_txt);
        searchPanel = findViewById(R.id.item_search_panel);
        editText = (AnanEditText) findViewById(R.id.item_search_et);

        cleanButton = findViewById(R.id.item_search_clean_btn);

        searchEntryLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        editText.addTextChangedListener(new SearchTextWatcher(this));
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new EditTextLayoutListener(this));
        cancelButton.getViewTreeObserver().addOnGlobalLayoutListener(new SearchLayoutListener(this));
        searchIcon.getViewTreeObserver().addOnGlobalLayoutListener(new SearchEditTextPositionListener(this));
        searchText.getViewTreeObserver().addOnGlobalLayoutListener(new SearchEditTextMarginListener(this));
    }

    public void toggleSearch(final boolean enter, final boolean focus) {
        if (animating) {
            return;
        }

        //call the start search callback
        if (enter && startSearchListener != null) {
            startSearchListener.onStart();
        } else if (!enter && exitSearchListener != null) {
            exitSearchListener.onExit();
        }

        //clear text content
        if (!enter) {
            editText.setText("");
            searchPanel.setVisibility(View.INVISIBLE);
            searchEntryLayout.setVisibility(View.VISIBLE);
            CommonUtils.hideSoftKeyboard(context);
        }

        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(animDuration);

        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                //search icon
                float offsetSearchIcon;
                if (enter) {
                    float offsetIcon = iconStartX - iconLeftX;
                    offsetSearchIcon = iconStartX - value * offsetIcon;
                } else {
                    float offsetIcon = iconStartX - iconLeftX;
                    offsetSearchIcon = iconLeftX + value * offsetIcon;
                }
                searchIcon.setX(offsetSearchIcon);

                //search text
                float offsetSearchTxt;
                if (enter) {
                    float offsetText = textStartX - iconLeftX - textPadding - textGap;
                    offsetSearchTxt = textStartX - value * offsetText;
                } else {
                    float offsetText = textStartX - iconLeftX - textPadding - textGap;
                    offsetSearchTxt = iconLeftX + textGap + textPadding + value * offsetText;
                }
                searchText.setX(offsetSearchTxt);

                //margin
                int offsetMargin = (int) (enter ? 0 - (cancelWidth + cancelMargin) + value * (cancelWidth + cancelMargin) : -(cancelWidth + cancelMargin) * value);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) cancelButton.getLayoutParams();
                layoutParams.rightMargin = offsetMargin;
                cancelButton.requestLayout();
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (enter) {
                    searchPanel.setVisibility(View.VISIBLE);
                    searchEntryLayout.setVisibility(View.GONE);
                    if (focus) {
                        editText.requestFocus();
                        WhistleUtils.showKeyboard(context, editText);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        va.start();
        animating = true;
        searching = enter;
    }

    public AnanEditText getSearchEditText() {
        return editText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_search_et_ll:
                toggleSearch(true, true);
                break;
            case R.id.btn_search_cancel:
                toggleSearch(false, true);
                break;
            case R.id.item_search_clean_btn:
                editText.setText("");
                break;
            default:
                break;
        }
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public interface OnExitSearchListener {
        void onExit();
    }

    public void setOnExitSearchListener(OnExitSearchListener exitSearchListener) {
        this.exitSearchListener = exitSearchListener;
    }

    public interface OnStartSearchListener {
        void onStart();
    }

    public void setOnStartSearchListener(OnStartSearchListener startSearchListener) {
        this.startSearchListener = startSearchListener;
    }

}
