/*
 * Renders each message as a list row that reuses the image-and-text item layout, with the sender
 * name as the title and the message body as the content. Both constructors set cardStyle to 4,
 * giving two collapsed and up to four expanded rows in ListCardContentView. Unlike
 * ImgTextCardView, no scale adjustments are made here.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.MessageCardItemBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.notice.util.CommonUtils;
import app.card.UrlClickListener;

public class MessageCardView
    extends ListCardContentView<MessageCardItemBean> {

    /**
     * 构造函数
     *
     * @param context 参数
     */
    public MessageCardView(@NonNull Context context) {
        super(context);
        cardStyle = 4;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 参数
     */
    public MessageCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        cardStyle = 4;
    }

    @Override
    public View createItemView(MessageCardItemBean data) {
        View item = LayoutInflater.from(context2).inflate(R.layout.item_card_img_text, null);
        ImageView iconView = item.findViewById(R.id.iv_card_img_icon);
        TextView titleText = item.findViewById(R.id.tv_card_img_tittle);
        TextView contentText = item.findViewById(R.id.tv_card_img_content);
        titleText.setText(data.getName());
        String message = data.getMessage();
        // Colour markup is applied only when both the opening and closing tags appear; the tags
        // are rewritten to font elements using the colour from CommonUtils.getColorCompat, and the
        // result is parsed as HTML.
        if (message.contains("<colortag>") && message.contains("</colortag>")) {
            contentText.setText(Html.fromHtml(message.replace("<colortag>",
                new StringBuilder("<font color=").append(
                    CommonUtils.getColorCompat(R.color.base_fun_red_nor)).append(
                    ">").toString()).replace("</colortag>", "</font>")));
        } else {
            // When a tag lacks its partner, any lone tag is stripped so it does not show as
            // literal text.
            contentText.setText(message.replaceAll("<colortag>", "").replaceAll("</colortag>", ""));
        }
        ImageLoaderUtils.displayImage2(iconView, data.getIcon(), ImageLoaderUtils.cardImgOptions, null);
        if (!TextUtils.isEmpty(data.getUrl())) {
            item.setOnClickListener(new UrlClickListener(getContext(), data.getUrl()));
        }
        return item;
    }
}
