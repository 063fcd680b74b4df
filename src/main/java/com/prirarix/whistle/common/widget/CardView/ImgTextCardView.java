/*
 * Renders each ImgTextCardItemBean as a list row with an icon, a title and content text, for the
 * collapsible list built by ListCardContentView. Both constructors call initImgText after super,
 * setting cardStyle to 4, so the base class shows two rows collapsed and up to four expanded.
 * createItemView inflates the row, scales its measurements when scale is not 1, binds the text and
 * image, and attaches a URL click handler when a URL is present.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.ImgTextCardItemBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.card.UrlClickListener;

public class ImgTextCardView
    extends ListCardContentView<ImgTextCardItemBean> {

    /**
     * 构造函数
     *
     * @param context 参数
     */
    public ImgTextCardView(@NonNull Context context) {
        super(context);
        initImgText();
    }

    /**
     * 初始化
     */
    public final void initImgText() {
        // The base class halves this for the collapsed count, so 4 gives two visible rows before
        // expanding.
        cardStyle = 4;
        getResources().getDimensionPixelSize(R.dimen.card_img_height_def);
        getResources().getDimensionPixelSize(R.dimen.card_img_height_exp);
    }

    @Override
    public View createItemView(ImgTextCardItemBean data) {
        View item = LayoutInflater.from(context2).inflate(R.layout.item_card_img_text, null);
        ImageView iconView = item.findViewById(R.id.iv_card_img_icon);
        TextView titleText = item.findViewById(R.id.tv_card_img_tittle);
        TextView contentText = item.findViewById(R.id.tv_card_img_content);
        // Only the icon's size and margins, and the text views' left and top margins and text
        // sizes, are scaled; rounding adds 0.5 before truncating, so a 30 px icon at scale 1.5
        // becomes 45.
        if (scale != 1.0F) {
            /*
             * compute all sizes by scale
             */
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            lp.width = (int) (lp.width * scale + 0.5);
            lp.height = (int) (lp.height * scale + 0.5);
            lp.topMargin = (int) (lp.topMargin * scale + 0.5);
            lp.bottomMargin = (int) (lp.bottomMargin * scale + 0.5);
            iconView.requestLayout();
            lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            lp.leftMargin = (int) (lp.leftMargin * scale + 0.5);
            lp.topMargin = (int) (lp.topMargin * scale + 0.5);
            titleText.requestLayout();
            // Text size is read and written in pixels, so the multiplication does not mix units.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize() * scale);
            lp = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
            lp.leftMargin = (int) (lp.leftMargin * scale + 0.5);
            lp.topMargin = (int) (lp.topMargin * scale + 0.5);
            contentText.requestLayout();
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText.getTextSize() * scale);
        }
        titleText.setText(data.getTitle());
        contentText.setText(data.getContent());
        ImageLoaderUtils.displayImage2(iconView, data.getImage(), ImageLoaderUtils.cardImgOptions, null);
        if (!TextUtils.isEmpty(data.getUrl())) {
            item.setOnClickListener(new UrlClickListener(getContext(), data.getUrl()));
        }
        // A view is returned for every bean, so the base class's null check never drops a row from
        // this class.
        return item;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 参数
     */
    public ImgTextCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initImgText();
    }
}
