package com.prirarix.whistle.module.mainpage.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prirarix.calendar.view.CalendarListFragment;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.DragBubbleView;
import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.contact.view.ContactsActivity;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;
import com.prirarix.whistle.module.setting.view.AboutActivity;
import com.prirarix.whistle.module.setting.view.SettingActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.album.picker.UnreadCountTask;
import app.api.ApiClient;
import app.chat.conversation.AppInitTask;
import app.chat.conversation.ConversationListFragment;
import app.chat.conversation.DragBubbleListener;
import app.chat.conversation.FavoriteAppsFragment;
import app.chat.conversation.MainDataInitTask;
import app.chat.conversation.PasswordTipsClickListener;
import app.chat.conversation.UnreadCountListener;
import app.database.LocalPrefs;
import app.loader.menu.MenuItem;
import app.loader.menu.MenuItemClickListener;
import app.loader.menu.MenuRegistry;
import app.notice.listener.MyNoticeFragment;
import app.notice.util.AppDialogs;
import app.notice.util.CommonUtils;
import app.page.BaseTitleFragment;
import app.page.SimplePresenter;
import app.util2.LocalBroadcastUtils;

/**
 * The main screen: home, chat, notices, calendar and the "mine" menu as tabs, with the unread
 * badges, which can be dragged off to mark everything read.
 */
public class MainActivity extends IphoneTitleBarActivity<Object, SimplePresenter<Object>> {
    public static final String TAG = "MainActivity";
    public static final int TAB_CALENDAR = 3;

    public SingleSelectLayout buttonPanel;
    public TextView noticeBadge;
    public TextView messageBadge;
    public DragBubbleView dragBubble;
    public boolean dragging;
    public Fragment currentFragment;
    public final Fragment[] fragments = new Fragment[5];
    public View minePanel;
    public boolean appTipsShown;

    public BroadcastReceiver bgReceiver;
    public boolean bgReceiverRegistered;
    public boolean unmarkReceiverRegistered;

    /**
     * Back online: marks read on the server what couldn't be marked while offline.
     */
    public final BroadcastReceiver unmarkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WhistleUtils.isNetworkAvailable(context)) {
                return;
            }
            if (LocalPrefs.getInt2("key_has_un_mark_notice", 0) == 1) {
                ApiClient.getInstance().markNoticesRead(null, null);
            } else {
                Set<String> marks = LocalPrefs.getStringSet2("key_un_mark_notice_list", new HashSet<String>());
                if (!marks.isEmpty()) {
                    ApiClient.getInstance().markNoticesRead(new ArrayList<>(marks), null);
                }
            }
        }
    };

    public final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUnread();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideIphoneTitleBar();
        setContentView(R.layout.activity_main_tabs);
        buttonPanel = findViewById(R.id.main_tabs);
        noticeBadge = findViewById(R.id.tv_unread_number_notice);
        messageBadge = findViewById(R.id.tv_unread_number_message);
        dragBubble = findViewById(R.id.main_drag_bubble);
        dragBubble.setOnFinishListener(new DragBubbleListener(this));
        noticeBadge.setOnTouchListener(badgeTouchListener);
        messageBadge.setOnTouchListener(badgeTouchListener);

        for (int i = 0; i < buttonPanel.getChildCount(); i++) {
            final int index = i;
            buttonPanel.getChildAt(i).setOnClickListener(v -> buttonPanel.selectIndex(index, false));
        }
        buttonPanel.setOnSelectChangedListenenr((view, currentIndex, lastIndex) -> showTab(currentIndex));
        buttonPanel.selectIndex(getIntent().getIntExtra("tab", 0), false);

        String passwordTips = LocalPrefs.getString2("sp_key_need_show_password_tips", null);
        TextView tipsView = findViewById(R.id.main_password_tips);
        if (!TextUtils.isEmpty(passwordTips)) {
            tipsView.setText(passwordTips);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setOnClickListener(new PasswordTipsClickListener(this));
        }

        // readers of the application's handler (layouts, message lists) need it after each login
        if (application.handler == null) {
            application.handler = new Handler();
        }
        application.mainHandler.post(new AppInitTask(this));
        application.workerHandler.post(MainDataInitTask.instance);
        LocalBroadcastUtils.registerActions(unreadReceiver, "com.prirarix.whistle.unread_count_changed",
                "com.prirarix.whistle.converastion_unread_changed");
        AppDialogs.showUserGuide(this);
        // a link that started the app comes on from the splash screen (its VIEW data)
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
            CommonUtils.handleViewIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("tab")) {
            buttonPanel.selectIndex(intent.getIntExtra("tab", 0), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(unreadReceiver);
        if (bgReceiverRegistered) {
            unregisterReceiver(bgReceiver);
            bgReceiverRegistered = false;
        }
        if (unmarkReceiverRegistered) {
            unregisterReceiver(unmarkReceiver);
            unmarkReceiverRegistered = false;
        }
    }

    public void showCalendarTab() {
        buttonPanel.selectIndex(TAB_CALENDAR, false);
    }

    /**
     * Tabs are made on first use and kept; the "mine" tab is the menu of MenuRegistry.
     */
    public void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            if (currentFragment instanceof BaseTitleFragment) {
                ((BaseTitleFragment) currentFragment).stopLoading();
            }
        }
        if (minePanel != null) {
            minePanel.setVisibility(View.GONE);
        }
        if (index == 4) {
            currentFragment = null;
            transaction.commitNowAllowingStateLoss();
            showMinePanel();
            return;
        }
        Fragment fragment = fragments[index];
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = new FavoriteAppsFragment();
                    break;
                case 1:
                    fragment = new ConversationListFragment();
                    break;
                case 2:
                    fragment = new MyNoticeFragment();
                    break;
                default:
                    fragment = new CalendarListFragment();
                    break;
            }
            fragments[index] = fragment;
            transaction.add(R.id.main_container, fragment, "main_tab_" + index);
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        transaction.commitNowAllowingStateLoss();
        // a tab fragment starts its work when it becomes the shown tab
        if (fragment instanceof BaseTitleFragment) {
            ((BaseTitleFragment) fragment).startLoading();
        }
    }

    public void showMinePanel() {
        if (minePanel == null) {
            LinearLayout panel = new LinearLayout(this);
            panel.setOrientation(LinearLayout.VERTICAL);
            MenuRegistry.activity = this;
            MenuRegistry.items.clear();
            for (String name : MenuRegistry.tabNames) {
                MenuItem item = createMenuItem(name);
                MenuRegistry.items.add(item);
                MenuRegistry.itemsByKey.put(name, item);
                TextView row = new TextView(this);
                row.setText(item.text);
                row.setTextSize(16);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(48, 40, 48, 40);
                row.setOnClickListener(item.handler);
                panel.addView(row);
            }
            minePanel = panel;
            ((android.widget.FrameLayout) findViewById(R.id.main_container)).addView(panel);
        }
        minePanel.setVisibility(View.VISIBLE);
    }

    public MenuItem createMenuItem(String name) {
        switch (name) {
            case "userInfo":
                return MenuRegistry.createItem(0, getString(R.string.mine_user_info), name,
                        new MenuRegistry.ActivityClickListener<>(this, UserInfoEditActivity.class, "056"));
            case "contacts":
                return MenuRegistry.createItem(1, getString(R.string.mine_contacts), name,
                        new MenuRegistry.ActivityClickListener<>(this, ContactsActivity.class, "057"));
            case "about":
                return MenuRegistry.createItem(2, getString(R.string.mine_about), name,
                        new MenuRegistry.ActivityClickListener<>(this, AboutActivity.class, "058"));
            case "feedback":
                return MenuRegistry.createItem(3, getString(R.string.mine_feedback), name, new MenuItemClickListener(300));
            default:
                return MenuRegistry.createItem(4, getString(R.string.mine_setting), name,
                        new MenuRegistry.ActivityClickListener<>(this, SettingActivity.class, "059"));
        }
    }

    public void refreshUnread() {
        application.userInfoStore.dbHandler.post(new UnreadCountTask(application.userInfoStore, new UnreadCountListener(this)));
        int chatUnread = 0;
        for (com.hyphenate.chat.EMConversation conversation : app.album.picker.ChatMessageHelper.getSortedConversations()) {
            chatUnread += conversation.getUnreadMsgCount();
        }
        messageBadge.setVisibility(chatUnread > 0 ? View.VISIBLE : View.GONE);
        messageBadge.setText(chatUnread > 99 ? "99+" : String.valueOf(chatUnread));
    }

    /**
     * Dragging a badge away far enough lets the bubble burst; DragBubbleListener then marks all
     * read.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener badgeTouchListener = (v, event) -> {
        int[] bubbleOrigin = new int[2];
        dragBubble.getLocationOnScreen(bubbleOrigin);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                dragging = true;
                buttonPanel.setDragging(true);
                v.getParent().requestDisallowInterceptTouchEvent(true);
                dragBubble.anchorView = v;
                dragBubble.radius = v.getHeight() / 2;
                dragBubble.centerX = location[0] - bubbleOrigin[0] + v.getWidth() / 2f;
                dragBubble.centerY = location[1] - bubbleOrigin[1] + v.getHeight() / 2f;
                dragBubble.active = true;
                dragBubble.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragBubble.targetX = event.getRawX() - bubbleOrigin[0];
                dragBubble.targetY = event.getRawY() - bubbleOrigin[1];
                dragBubble.distance = (float) Math.hypot(dragBubble.targetX - dragBubble.centerX,
                        dragBubble.targetY - dragBubble.centerY);
                dragBubble.scale = Math.max(0f, 1f - dragBubble.distance / dragBubble.maxDistance);
                dragBubble.invalidate();
                return true;
            default:
                dragBubble.active = false;
                if (dragBubble.distance > dragBubble.maxDistance) {
                    dragBubble.loadFrames();
                    dragBubble.animating = true;
                    dragBubble.invalidate();
                } else {
                    v.setVisibility(View.VISIBLE);
                    dragBubble.reset();
                    dragBubble.listener.onCancel();
                }
                return true;
        }
    };
}
