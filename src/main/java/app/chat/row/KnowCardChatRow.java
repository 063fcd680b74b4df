/*
 * Turns the JSON list in a message's card_info attribute into one text block and remembers the
 * first usable app card for taps. Parsing uses a list type token. Each card adds its title and a
 * detail chosen by its type, and contentAs converts a card's generic content into the matching
 * bean. A bubble tap builds an AppBean from the remembered card and hands it to AppLauncher.
 */
package app.chat.row;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.module.chat.model.KnowCardBean;

import app.account.ui.AppLauncher;
import app.notice.util.AppLogger;
import app.notice.util.LinkMovementHelper;
import app.util2.GsonUtils;

import java.util.List;

/**
 * Robot "know you" cards: each card of the "card_info" attribute shows its title and, by type,
 * its text, link or app. A tap on the bubble opens the first app card. Without cards the row
 * shows the plain text.
 */
public class KnowCardChatRow extends TextChatRow {
    /**
     * Reset on every setup that has cards. While it is null, a bubble tap does nothing.
     */
    public KnowCardBean.KCAppBean appCard;

    public KnowCardChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onSetUpView() {
        List<KnowCardBean> cards = null;
        try {
            String cardInfo = message.getStringAttribute("card_info", "");
            if (!TextUtils.isEmpty(cardInfo)) {
                cards = GsonUtils.fromJsonType(cardInfo, new TypeToken<List<KnowCardBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Malformed JSON is logged and treated like no cards, so the row falls back to plain
            // text.
            AppLogger.error("KnowCardChatRow", "card_info format error: " + e.getMessage());
        }
        if (cards == null || cards.isEmpty()) {
            super.onSetUpView();
            return;
        }

        appCard = null;
        // For a text card titled Hours with content 9-5, followed by an app card titled Mail whose
        // app is Inbox, the text becomes Hours, newline, 9-5, blank line, Mail, newline, Inbox.
        StringBuilder text = new StringBuilder();
        for (KnowCardBean card : cards) {
            // Cards are separated by a blank line, and the first card gets no leading break.
            if (text.length() > 0) {
                text.append("\n\n");
            }
            if (!TextUtils.isEmpty(card.getTitle())) {
                text.append(card.getTitle());
            }
            String detail = null;
            if (KnowCardBean.TYPE_TEXT.equals(card.getType())) {
                // Text content is used as it is, through toString.
                detail = card.getContent() == null ? null : card.getContent().toString();
            } else if (KnowCardBean.TYPE_HYPERLINK.equals(card.getType())) {
                KnowCardBean.KCLinkBean link = contentAs(card, KnowCardBean.KCLinkBean.class);
                // A link card adds two lines, the description and then the URL.
                detail = link == null ? null : link.getDescribe() + "\n" + link.getUrl();
            } else if (KnowCardBean.TYPE_APP.equals(card.getType())) {
                KnowCardBean.KCAppBean app = contentAs(card, KnowCardBean.KCAppBean.class);
                if (app != null) {
                    detail = app.getApp_name();
                    // Only the first app card is kept for the bubble tap; later app cards appear
                    // as names only.
                    if (appCard == null) {
                        appCard = app;
                    }
                }
            }
            // An empty detail, or a card of an unknown type, adds only the title.
            if (!TextUtils.isEmpty(detail)) {
                text.append("\n").append(detail);
            }
        }
        String content = text.toString();
        SpannableString spannable = new SpannableString(content);
        MessageUtils.formatMessage(spannable, content);
        contentView.setText(spannable, TextView.BufferType.SPANNABLE);
        contentView.setMovementMethod(LinkMovementHelper.getInstance());
        updateStatusView();
    }

    @Override
    public void onBubbleClick() {
        if (appCard == null) {
            return;
        }
        AppBean appBean = new AppBean();
        appBean.setApp_id(appCard.getApp_id());
        appBean.setApp_name(appCard.getApp_name());
        appBean.setIcon(appCard.getApp_icon());
        appBean.setUrl(appCard.getApp_url());
        // Same fallback type as a shared app without one.
        appBean.setType("websso");
        AppLauncher.launchApp(context, appBean);
    }

    /**
     * The content of a non-text card arrives as a JSON object and is read again as the bean of
     * its type.
     */
    private <T> T contentAs(KnowCardBean card, Class<T> type) {
        // Missing content gives null, which the callers treat as no detail.
        if (card.getContent() == null) {
            return null;
        }
        // Converting to JSON and back maps the generic parsed object onto the typed bean's fields.
        return GsonUtils.fromJson(GsonUtils.toJson(card.getContent()), type);
    }
}
