// Stand-in for the EaseUI kit (EaseChatRow): one row of the chat message list; not the vendor's
// code. The base row is built in code: a time line, the sender's nickname, the view the subclass
// inflates in onInflatView() (its first view is the bubble), and a container for extra panels.
// The constructor builds the views; the list then calls setUpView() once to fill and wire them.
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class EaseChatRow extends LinearLayout {

    // log tag for rows (ViewGroup's own TAG is private)
    public static final String TAG = "EaseChatRow";

    public Context context;
    public Activity activity;
    public LayoutInflater inflater;
    public EMMessage message;
    public int position;
    public EaseMessageAdapter adapter;
    public TextView timeStampView;
    public TextView usernickView;
    // the first view inflated by the subclass, or the row itself when it inflated nothing
    public View bubbleLayout;
    public LinearLayout extendLayout;
    public EaseChatMessageList.MessageListItemClickListener itemClickListener;

    // adapter must be the message list's EaseMessageAdapter
    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = (EaseMessageAdapter) adapter;
        setOrientation(VERTICAL);
        timeStampView = new TextView(context);
        addView(timeStampView);
        usernickView = new TextView(context);
        addView(usernickView);
        int firstOwnView = getChildCount();
        onInflatView();
        bubbleLayout = getChildCount() > firstOwnView ? getChildAt(firstOwnView) : this;
        extendLayout = new LinearLayout(context);
        extendLayout.setOrientation(VERTICAL);
        addView(extendLayout);
        onFindViewById();
        findUserHeadView();
    }

    public void setUpView(EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        setupTimeStamp(timeStampView);
        setUpHeadAndNick();
        addExtendPanel();
        setUserHeadClickListener();
        setUserHeadLongClickListener();
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EaseChatRow.this.itemClickListener == null
                        || !EaseChatRow.this.itemClickListener.onBubbleClick(message)) {
                    onBubbleClick();
                }
            }
        });
        setMessageLongClickListener();
        onSetUpView();
        updateExtendPanel();
    }

    public abstract void onInflatView();

    public abstract void onFindViewById();

    public abstract void onSetUpView();

    public abstract void onUpdateView();

    public abstract void onBubbleClick();

    // The base row has no head view; subclasses that show one find and wire it here.
    public void findUserHeadView() {
    }

    public void setUserHeadClickListener() {
    }

    public void setUserHeadLongClickListener() {
    }

    public void setUserHeadVisibility(int visibility) {
    }

    public void setUpHeadAndNick() {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            usernickView.setVisibility(VISIBLE);
            usernickView.setText(message.getFrom());
        } else {
            usernickView.setVisibility(GONE);
        }
    }

    /**
     * Every row shows its full date and time in this stub; the kit shows a time on the first row
     * and where the gap since the previous message is large, and hides it on other rows.
     */
    public void setupTimeStamp(TextView timeStamp) {
        timeStamp.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getMsgTime())));
    }

    // Rows are rebuilt while a file downloads, so the bar is set to the progress the adapter keeps.
    public void setDownloadProgressBar(ProgressBar progressBar) {
        Integer progress = adapter.getProgress(message.getMsgId());
        if (progress != null) {
            progressBar.setProgress(progress);
        }
    }

    // true when the message was sent today
    public boolean showToday() {
        Calendar sent = Calendar.getInstance();
        sent.setTimeInMillis(message.getMsgTime());
        Calendar now = Calendar.getInstance();
        return sent.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && sent.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public void setMessageLongClickListener() {
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
    }

    public void onHeadClick() {
        if (itemClickListener != null) {
            itemClickListener.onUserAvatarClick(message.direct() == EMMessage.Direct.SEND
                    ? EMClient.getInstance().getCurrentUser() : message.getFrom());
        }
    }

    // Extra panels under the bubble; the base row has none.
    public void addExtendPanel() {
    }

    public void updateExtendPanel() {
    }

    // The base row shows no send state.
    public void updateStatusView() {
    }

    public void dismissPopup() {
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
