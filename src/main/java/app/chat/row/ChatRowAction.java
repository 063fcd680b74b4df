/*
 * Shows a chat message whose "action_info" JSON attribute holds a list of SpanActionBean entries,
 * one per line. Entries of type 2 or 3 get a clickable ActionSpan, and the other types get
 * MessageUtils formatting. Each trimmed, non-empty entry becomes a line, and every type except 1
 * is prefixed with "• ". getMoreStatus reads the same attribute again to decide whether a long
 * click opens the popup and whether its reply item shows. getCopyText rebuilds the same plain text
 * for the clipboard.
 */
package app.chat.row;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMMessage;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.SpanActionBean;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import app.notice.ui.span.ActionSpan;
import app.notice.util.AppLogger;
import app.notice.util.LinkMovementHelper;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.util2.GsonUtils;

import java.util.List;

import org.json.JSONArray;

public class ChatRowAction extends TextChatRow {
    public static final int ROW_TYPE = 0;
    public final String tag = ChatRowAction.class.getSimpleName();
    public float lineSpace;

    /**
     * Reads the extra line spacing once, from a dimension resource, and applies it to the content
     * view on every setup.
     */
    public ChatRowAction(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        super(cxt, message, position, adapter);
        this.lineSpace = cxt.getResources().getDimension(R.dimen.chat_row_action_line_space);
    }

    @Override
    public void onSetUpView() {
        try {
            // A message without the attribute (null here) leaves the content view untouched, and
            // so does an empty list.
            JSONArray paramsArray = message.getJSONArrayAttribute("action_info");
            if (paramsArray != null) {
                List<SpanActionBean> listType = (List) GsonUtils.fromJsonType(paramsArray.toString(), new TypeToken<List<SpanActionBean>>() {
                }.getType());
                if (listType != null && listType.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Builds the displayed text and records each entry's start offset for the span
                    // pass. For example, [{"Hi", type 1}, {" Open ", type 2}] gives "Hi\n• Open",
                    // and the second entry gets start 3.
                    for (int i = 0; i < listType.size(); i++) {
                        SpanActionBean spanActionBean = (SpanActionBean) listType.get(i);
                        String trim = spanActionBean.getText() == null ? "" : spanActionBean.getText().trim();
                        String str = trim;
                        // Empty or whitespace-only entries add nothing and keep no start index. If
                        // the last entry is empty, the text ends with the newline appended after
                        // the entry before it.
                        if (!TextUtils.isEmpty(trim)) {
                            spanActionBean.setStartIndex(stringBuilder.length());
                            if (spanActionBean.getActionType() != 1) {
                                str = "• " + str;
                            }
                            stringBuilder.append(str);
                            // The newline check uses the list index, not the count of entries
                            // actually written.
                            if (i != listType.size() - 1) {
                                stringBuilder.append("\n");
                            }
                        }
                    }
                    String content = stringBuilder.toString();
                    SpannableString trim2 = new SpannableString(content);
                    for (SpanActionBean spanActionBean2 : listType) {
                        // For the example above, the span covers offsets 3 to 3+4+2 = 9, which is
                        // "• Open".
                        if (spanActionBean2.getActionType() == 2 || spanActionBean2.getActionType() == 3) {
                            String keyword = spanActionBean2.getText() == null ? "" : spanActionBean2.getText().trim();
                            if (TextUtils.isEmpty(keyword)) {
                                continue;
                            }
                            int start = spanActionBean2.getStartIndex();
                            // The span runs from the bullet through the trimmed text. Its end uses
                            // the trimmed text length plus 2; entries skipped as empty get no
                            // span. Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
                            trim2.setSpan(new ActionSpan(this.context, spanActionBean2), start, keyword.length() + start + 2, 17);
                        } else {
                            // This runs once for each entry that is not type 2 or 3, and each run
                            // covers the whole text, not just that entry's line.
                            MessageUtils.formatMessage(trim2, trim2.toString());
                        }
                    }
                    // Adds lineSpace pixels between lines and keeps the multiplier at 1.0.
                    this.contentView.setLineSpacing(this.lineSpace, 1.0f);
                    this.contentView.setText(trim2);
                    this.contentView.setMovementMethod(LinkMovementHelper.getInstance());
                    // A highlight colour of 0 makes the pressed-span highlight transparent.
                    this.contentView.setHighlightColor(0);
                    this.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Status 3 means the message has a type-3 entry or could not be read.
                            // The long click is still consumed (true) so no other handler reacts,
                            // but no popup appears.
                            if (ChatRowAction.this.getMoreStatus() == 3) {
                                return true;
                            }
                            ChatRowAction.this.showPopup(ChatRowAction.this.bubbleLayout);
                            return true;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any parse or span failure, the row shows the generic parse-error string instead
            // of partial text.
            AppLogger.error(this.tag, TextHelper.newStringBuilder("error occur: ").append(e.getMessage()).toString());
            this.contentView.setText(R.string.error_parse_data);
        }
    }

    /**
     * Parses "action_info" fresh on each call. It returns 2 or 3 for the first entry of that type
     * in list order and 1 when no entry has either type. It returns 3 when the attribute is absent
     * or parsing throws.
     */
    private int getMoreStatus() {
        try {
            JSONArray paramsArray = message.getJSONArrayAttribute("action_info");
            if (paramsArray != null) {
                for (SpanActionBean bean : (List<SpanActionBean>) (List) GsonUtils.fromJsonType(paramsArray.toString(), new TypeToken<List<SpanActionBean>>() {
                }.getType())) {
                    if (bean.getActionType() == 2) {
                        return 2;
                    }
                    if (bean.getActionType() == 3) {
                        return 3;
                    }
                }
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3;
    }

    @Override
    public void showPopup(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        this.popupWindow = new PopupWindow();
        View popupView = View.inflate(this.context, R.layout.robot_long_click_pop_view, null);
        View replyItem = popupView.findViewById(R.id.popup_item_reply);
        TextView copyItem = (TextView) popupView.findViewById(R.id.popup_copy);
        View divider = popupView.findViewById(R.id.popup_divider);
        replyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRowAction.this.popupWindow.dismiss();
                Intent intent = new Intent(ChatRowAction.this.activity, ContactsActivity.class);
                intent.putExtra("start_for", 3);
                intent.putExtra("is_for_reply", true);
                intent.putExtra("im_message", ChatRowAction.this.message);
                ChatRowAction.this.activity.startActivity(intent);
            }
        });
        copyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClipboardManager) ChatRowAction.this.context.getSystemService("clipboard")).setText(ChatRowAction.copyTextOf(ChatRowAction.this));
                ChatRowAction.this.popupWindow.dismiss();
            }
        });
        // Status 2 hides the reply item and its divider (8 is View.GONE), so only copy remains.
        // Status 1 shows both items.
        if (getMoreStatus() == 2) {
            divider.setVisibility(8);
            replyItem.setVisibility(8);
        }
        // Measuring with unspecified specs (0, 0) gives the popup its natural size before it is
        // shown, and the position maths below needs that size.
        popupView.measure(0, 0);
        this.popupWindow.setContentView(popupView);
        // Both -2 values mean WRAP_CONTENT.
        this.popupWindow.setWindowLayoutMode(-2, -2);
        TextHelper.setPopupBackgroundColor(0, this.popupWindow);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(false);
        // Centers the popup over v and places it directly above. For example, if v is at (100,
        // 500) with width 200 and the popup measures 120×80, then x = 100-60+100 = 140 and y =
        // 500-80 = 420.
        int x = (location[0] - (popupView.getMeasuredWidth() / 2)) + (v.getMeasuredWidth() / 2);
        int y = location[1] - popupView.getMeasuredHeight();
        // The cast requires the row's context to be a TitleBarActivity; any other context throws
        // ClassCastException here.
        int titleHeight = ((TitleBarActivity) this.context).getTitleHeight();
        // keep the popup from overlapping the status bar and title bar
        if (location[1] < UiUtils.getStatusBarHeight(this.context) + titleHeight) {
            // When v starts under the title bar, y is set so the popup's bottom edge sits at the
            // title bar's bottom edge.
            y = UiUtils.getStatusBarHeight(this.context) + ((TitleBarActivity) this.context).getTitleHeight() - popupView.getMeasuredHeight();
        }
        // Gravity 51 is TOP|LEFT, so x and y are offsets from the window's top-left corner.
        this.popupWindow.showAtLocation((View) v.getParent(), 51, x, y);
        this.adapter.stopPlayVoice();
    }

    /**
     * Repeats the text building from onSetUpView without spans. It returns "" when the attribute
     * is absent, the list is empty, or parsing fails.
     */
    private String getCopyText() {
        try {
            JSONArray paramsArray = message.getJSONArrayAttribute("action_info");
            if (paramsArray != null) {
                List<SpanActionBean> listType = (List) GsonUtils.fromJsonType(paramsArray.toString(), new TypeToken<List<SpanActionBean>>() {
                }.getType());
                if (listType != null && listType.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < listType.size(); i++) {
                        SpanActionBean spanActionBean = (SpanActionBean) listType.get(i);
                        String trim = spanActionBean.getText() == null ? "" : spanActionBean.getText().trim();
                        String keyText = trim;
                        if (!TextUtils.isEmpty(trim)) {
                            spanActionBean.setStartIndex(stringBuilder.length());
                            if (spanActionBean.getActionType() != 1) {
                                keyText = "• " + keyText;
                            }
                            stringBuilder.append(keyText);
                            if (i != listType.size() - 1) {
                                stringBuilder.append("\n");
                            }
                        }
                    }
                    return stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Static access to the private copy-text builder; the copy item's listener calls it.
     */
    public static String copyTextOf(ChatRowAction target) {
        return target.getCopyText();
    }

    public static int moreStatusOf(ChatRowAction target) {
        return target.getMoreStatus();
    }
}
