/*
 * Shows a looping, self-advancing image carousel of CarouselGalleryBean slides with one
 * radio-button dot per slide. setAppList builds the dots and a BannerPagerAdapter whose count is
 * effectively endless, then starts the pager deep in the range so the user can swipe both ways.
 * After startAutoScroll, a Handler moves one page forward every 5.5 seconds. Touches pause it and
 * releasing resumes it, and detaching cancels it. Tapping a slide opens its link and reports the
 * view through ApiClient.
 */
package com.prirarix.whistle.common.widget.ADBanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CarouselGalleryBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.browser.utils.BrowserUtils;

import app.api.ApiClient;
import app.notice.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ADBannerView extends RelativeLayout{

    public Context context;

    public ViewPager viewPager;
    public RadioGroup indicatorGroup;
    public List<RadioButton> indicators = new ArrayList<>();
    public List<CarouselGalleryBean> galleryList;

    public ADBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ai_banner_content, this);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        viewPager.setOnTouchListener(touchListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        indicatorGroup = (RadioGroup) findViewById(R.id.rg_banner_indicator_group);
    }

    public void setAppList(List<CarouselGalleryBean> appBeans) {
        // Null or empty input leaves no adapter and no dots, and returns before galleryList is
        // reassigned.
        if (appBeans == null || appBeans.size() == 0) {
            viewPager.setAdapter(null);
            indicatorGroup.removeAllViews();
            return;
        }

        galleryList = appBeans;

        indicatorGroup.removeAllViews();
        indicators.clear();
        // A single slide gets no dots, which matches the adapter reporting a count of 1 so nothing
        // loops.
        if (galleryList.size() != 1) {
            for (int i = 0; i < galleryList.size(); i++) {
                RadioButton indicator = getIndicator();
                indicatorGroup.addView(indicator);
                indicators.add(indicator);
            }
            indicators.get(0).setChecked(true);
        }

        BannerPagerAdapter adapter = new BannerPagerAdapter(context, galleryList);
        viewPager.setAdapter(adapter);

        // A multiple of the size always lands on slide 0 while leaving room to swipe backwards:
        // with 3 slides the pager starts at 30000, and 30000 % 3 = 0, which is why the first dot
        // was checked above.
        int currentPos = galleryList.size() * 10000;
        viewPager.setCurrentItem(currentPos, false);
    }

    private static final int AUTO_SCROLL_MSG = 1;
    private static final long AUTO_SCROLL_DELAY = 5500;

    /**
     * The no-argument constructor binds this to the looper of the thread that builds the view.
     * Each message advances one page and posts the next, so a single pending message keeps the
     * loop running until it is removed.
     */
    public Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_SCROLL_MSG:
                    int currentItem = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(currentItem + 1);
                    autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MSG, AUTO_SCROLL_DELAY);
                    break;
            }
        }
    };
    /**
     * Down and move drop the pending advance so the pager never jumps under a finger; up and
     * cancel post a fresh full delay, so scrolling resumes 5.5 seconds after release.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                autoScrollHandler.removeMessages(AUTO_SCROLL_MSG);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MSG, AUTO_SCROLL_DELAY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                autoScrollHandler.removeMessages(AUTO_SCROLL_MSG);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MSG, AUTO_SCROLL_DELAY);
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        }
    };
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Positions run far past the slide count, so they are reduced modulo the dot count:
            // position 30001 with 3 slides checks dot 1.
            indicators.get(i % indicators.size()).setChecked(true);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public void startAutoScroll() {
        // Clearing first keeps repeated calls from stacking several loops; a null list or a single
        // slide schedules nothing.
        autoScrollHandler.removeCallbacksAndMessages(null);
        if (galleryList != null && galleryList.size() > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MSG, AUTO_SCROLL_DELAY);
        }
    }

    public void notifyDataSetChanged() {
        // setAppList clears the adapter for an empty list.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the pending advance so the handler stops driving a pager that is no longer shown.
        autoScrollHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private RadioButton getIndicator() {
        RadioButton indicator = new RadioButton(context);
        indicator.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT));
        int padding = CommonUtils.dpToPx(context, 4);
        indicator.setPadding(padding, 0, padding, 0);
        indicator.setButtonDrawable(R.drawable.selector_rb_banner_indicator);
        return indicator;
    }

    public class BannerPagerAdapter extends PagerAdapter {
        public Context context;
        public List<CarouselGalleryBean> galleryList;

        public BannerPagerAdapter(Context context, List<CarouselGalleryBean> galleryList) {
            this.context = context;
            this.galleryList = galleryList;
        }

        @Override
        public int getCount() {
            // Zero or one slide returns the real size, which disables looping; more slides report
            // Integer.MAX_VALUE so the pager never reaches an end in practice.
            return galleryList.size() <= 1 ? galleryList.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView bannerImg = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            bannerImg.setLayoutParams(lp);
            // Position modulo size picks the slide, e.g. position 30004 with 3 slides shows item
            // 1.
            final CarouselGalleryBean galleryBean =
                    galleryList.get(position % galleryList.size());
            ImageLoaderUtils.displayImage2(bannerImg, galleryBean.getPic_uri(), ImageLoaderUtils.bgImgOptions, null);
            bannerImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String linkUrl = galleryBean.getUrl();
                    // Slides without a link ignore taps and are never reported; external schemes
                    // go to BrowserUtils, everything else to WhistleUtils.openWebUrl.
                    if (!TextUtils.isEmpty(linkUrl)) {
                        if (BrowserUtils.isExternalScheme(linkUrl)) {
                            BrowserUtils.openUrl(context, linkUrl);
                        } else {
                            WhistleUtils.openWebUrl(context, linkUrl);
                        }
                        // Reported only after a link was opened, with the user id or null and the
                        // slide's id.
                        ApiClient.getInstance().setAppPV(WhistleApplication.instance.getUserIdOrNull(),
                                2, galleryBean.getId(), null);
                    }
                }
            });
            container.addView(bannerImg);
            return bannerImg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
