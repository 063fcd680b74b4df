/*
 * Renders notification-style rows with an optional icon, a title with an optional unread marker, a
 * time label and a description line. initText, run by both constructors after super, sets
 * cardStyle to 8, so four rows show collapsed and eight expanded; it also turns dividers off and
 * converts a 16 dp title margin to pixels. createItemView decides each part's visibility from the
 * bean's icon, text and time, and repositions the title depending on whether the description is
 * visible. formatTime renders timestamps relative to the current date.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.TextCardItemBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.card.UrlClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TextCardView
    extends ListCardContentView<TextCardItemBean> {

    /**
     * 标题上边距
     */
    public int titleTopMargin;

    /**
     * @param context 上下文
     */
    public TextCardView(@NonNull Context context) {
        super(context);
        initText();
    }

    @Override
    public View createItemView(TextCardItemBean data) {
        View item = LayoutInflater.from(context2).inflate(R.layout.item_card_text_new, null);
        // Row height is 62 dp times scale, converted to pixels with the display density; at
        // density 2 and scale 1 this is 124 px.
        int textCardHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62 * scale,
            context2.getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams itemLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            textCardHeight);
        item.setLayoutParams(itemLp);
        ImageView iconView = item.findViewById(R.id.iv_card_text_icon);
        TextView titleText = item.findViewById(R.id.tv_card_text_title);
        TextView nameText = item.findViewById(R.id.tv_card_text_time);
        TextView contentText = item.findViewById(R.id.tv_card_text_des);
        // Only the icon size and the text sizes are scaled here; the title margin is scaled
        // separately below.
        if (scale != 1.0F) {
            /*
             * compute all sizes by scale
             */
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            lp.width = (int) (lp.width * scale + 0.5);
            lp.height = (int) (lp.height * scale + 0.5);
            iconView.requestLayout();
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize() * scale);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameText.getTextSize() * scale);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText.getTextSize() * scale);
        }
        int iconVisible;
        int nameVisible;
        int contentVisible;
        if (TextUtils.isEmpty(data.getIcon())) {
            iconVisible = View.GONE;
        } else {
            iconVisible = View.VISIBLE;
        }
        // The time label appears only when there is both text and a non-zero time; if the text is
        // empty, the time moves into the description line instead, so it is never shown twice.
        if(!TextUtils.isEmpty(data.getText()) && data.getTime() != 0){
            nameVisible = View.VISIBLE;
        } else {
            nameVisible = View.GONE;
        }
        // The description is hidden only when there is neither text nor time.
        if(TextUtils.isEmpty(data.getText()) && data.getTime() == 0){
            contentVisible = View.GONE;
        } else {
            contentVisible = View.VISIBLE;
        }
        int topMargin = 0;
        if (contentVisible == View.VISIBLE) {
            topMargin = (int) (titleTopMargin * scale + 0.5);
        }
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        titleLp.topMargin = topMargin;
        // Without a description the title is centred vertically with a top margin of 0; otherwise
        // addRule with 0 removes the centring rule, so the scaled titleTopMargin places the title.
        if(contentVisible != View.VISIBLE){
            titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            titleLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        titleText.setLayoutParams(titleLp);
        titleText.setText(data.getTitle());
        if (data.getUnread() != 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.shape_card_text_unread);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            titleText.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clearing the drawables ensures an item without unread status shows no marker.
            titleText.setCompoundDrawables(null, null, null, null);
        }
        iconView.setVisibility(iconVisible);
        if (iconVisible == View.VISIBLE) {
            ImageLoaderUtils.displayImage2(iconView, data.getIcon(), ImageLoaderUtils.cardImgOptions, null);
        }
        nameText.setVisibility(nameVisible);
        if(nameVisible == View.VISIBLE){
            nameText.setText(formatTime(data.getTime()));
        }
        contentText.setVisibility(contentVisible);
        if (contentVisible == View.VISIBLE) {
            contentText.setText(TextUtils.isEmpty(data.getText()) ? formatTime(data.getTime()) : data.getText());
        }
        if (!TextUtils.isEmpty(data.getUrl())) {
            item.setOnClickListener(new UrlClickListener(getContext(), data.getUrl()));
        }
        return item;
    }

    /**
     * 时间转化
     *
     * @param time 参数
     *
     * @return 格式化后的时间
     */
    public final String formatTime(long time) {
        Calendar nowCalendar = Calendar.getInstance();
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(time);
        int year = timeCalendar.get(Calendar.YEAR);
        int month = timeCalendar.get(Calendar.MONTH);
        int day = timeCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = timeCalendar.get(Calendar.MINUTE);
        // Today's times show hour and minute, except exactly 00:00, which shows as a date; other
        // times in the current year show month and day, and times in any other year show the full
        // year, month and day.
        if ((nowYear == year) && (nowMonth == month) && (nowDay == day)
            && (hour != 0 || minute != 0)) {//0点整显示为日期
            // SimpleDateFormat uses the default time zone, matching the Calendar fields compared
            // above.
            return (new SimpleDateFormat("HH:mm")).format(time);
        } else if (nowYear == year) {
            return (new SimpleDateFormat("MM-dd")).format(time);
        } else {
            return (new SimpleDateFormat("yyyy-MM-dd")).format(time);
        }
    }

    /**
     * 文本初始化
     */
    public final void initText() {
        cardStyle = 8;
        getResources().getDimensionPixelSize(R.dimen.card_text_height_def);
        getResources().getDimensionPixelSize(R.dimen.card_text_height_exp);
        setNeedDivider(false);
        titleTopMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
            context2.getResources().getDisplayMetrics()));
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 参数
     */
    public TextCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initText();
    }
}
