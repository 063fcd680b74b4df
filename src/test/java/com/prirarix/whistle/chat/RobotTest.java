/*
 * Drives the assistant robot's chat end to end under Robolectric. openRobot logs in through
 * ChatServer, clears the stored welcome time and opens the chat from the home page. Each test then
 * asks a question in one of several ways: by typing, from the suggestion popup, from the guide, by
 * holding the voice button, or through a related-question link. The helpers type, tapLink and hold
 * feed input to the screen and then call AppRun.settle, so queued work and replies have run before
 * anything is asserted. asked reads back the newest sent message in the conversation with admin,
 * and the tests check both what the screen shows and what the stub server recorded.
 */
package com.prirarix.whistle.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.chat.row.AiServiceChatRow;
import app.chat.row.KnowCardChatRow;
import app.database.LocalPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The assistant robot: questions typed, suggested, picked from the guide or asked by voice; answers and their ratings. */
@RunWith(RobolectricTestRunner.class)
public class RobotTest {

    /** The robot's chat, opened with the home page's 客服 button, its welcome due. */
    static ChatActivity openRobot() throws Exception {
        // Removing the stored last-welcome time makes the welcome due again, so opening the chat
        // sends the welcome request that chatWithTheAssistantRobot counts. commit writes
        // synchronously, so the key is gone before the click happens.
        Activity main = ChatServer.login();
        main.getSharedPreferences(LocalPrefs.getLocalPrefsName(), Context.MODE_PRIVATE).edit()
                .remove("sp_key_ai_service_welcome_last_time").commit();
        AppRun.click(main, "客服");
        // AppRun.next starts the screen that main asked for last, which after the 客服 click is the
        // chat, so the cast holds.
        return (ChatActivity) AppRun.next(main);
    }

    /**
     * Settling after setText lets the screen react to the text before the caller looks, for
     * example by showing the suggestion popup that questionSuggestionsWhileTyping reads.
     */
    static void type(ChatActivity robot, String text) {
        robot.chatFragment.inputMenu.getPrimaryMenu().getEditText().setText(text);
        AppRun.settle();
    }

    /** The question asked last (the robot may have answered since). */
    static EMMessage asked() {
        // The robot's reply usually arrives after the question, so the newest message is often a
        // received one. The loop scans backwards from the end to find the newest SEND.
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation("admin").getAllMessages();
        // The loop has no lower bound, so it expects at least one sent message in the
        // conversation; with none it walks below index 0 and the list throws.
        for (int i = messages.size() - 1; ; i--) {
            if (messages.get(i).direct() == EMMessage.Direct.SEND) {
                return messages.get(i);
            }
        }
    }

    /** Taps the line of a row (or of anything shown) that holds a link with that text. */
    static void tapLink(View root, String text) {
        // AppRun.find returns a view whose text matches, and the cast expects a TextView. Its text
        // must be Spanned, as linkified text is, for the span lookup to work.
        TextView view = (TextView) AppRun.find(root, text);
        assertNotNull("no " + text, view);
        Spanned spanned = (Spanned) view.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Only the first ClickableSpan is clicked, and it is called directly rather than through a
        // touch, so no hit test on the link's position takes place.
        spans[0].onClick(view);
        AppRun.settle();
    }

    @Test
    public void chatWithTheAssistantRobot() throws Exception {
        // The welcome request count is read before opening, so the check below expects exactly one
        // new request and ignores any made during login.
        int welcomes = ChatServer.calls("m=intelligence&a=get");
        ChatActivity robot = openRobot();
        assertEquals(welcomes + 1, ChatServer.calls("m=intelligence&a=get"));
        assertTrue(AppRun.shows(robot, "你好，我是智能客服小哨，有什么可以帮你？"));
        type(robot, "校园卡丢了");
        AppRun.click(robot, "发送");
        assertEquals("校园卡丢了", ChatTest.text(asked()));
        assertTrue(AppRun.shows(robot, "请尽快在“校园卡”应用中挂失，再到一卡通中心补办。"));
    }

    @Test
    public void questionSuggestionsWhileTyping() throws Exception {
        ChatActivity robot = openRobot();
        type(robot, "密码");
        // The suggestions appear in a PopupWindow rather than in the activity's own views, so they
        // are reached through the application shadow's latest popup.
        PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tips.isShowing());
        View picked = AppRun.find(tips.getContentView(), "忘记密码怎么办");
        // The matched label usually has no click listener of its own; the listener sits on an
        // enclosing row. The loop therefore climbs to the nearest ancestor that has one.
        while (!picked.hasOnClickListeners()) {
            picked = (View) picked.getParent();
        }
        picked.performClick();
        AppRun.settle();
        EMMessage question = asked();
        assertEquals("忘记密码怎么办", ChatTest.text(question));
        // A question picked from the suggestions carries the key_question_id attribute, and its
        // value must match the stub data's id for that suggestion.
        assertEquals("102", question.getStringAttribute("key_question_id", null));
        assertTrue(AppRun.shows(robot, "在登录页点“忘记密码”，用绑定的手机号重置。"));
    }

    @Test
    public void browseRobotGuideQuestions() throws Exception {
        ChatActivity robot = openRobot();
        AppRun.click(robot, "常见问题");
        assertTrue(AppRun.shows(robot, "账号"));
        assertTrue(AppRun.shows(robot, "如何修改密码"));
        AppRun.click(robot, "校园卡");
        ChatServer.tap(robot, "校园卡怎么充值");
        // The guide's list shows in a dialog. Picking a question must close that dialog as well as
        // send the question.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("校园卡怎么充值", ChatTest.text(asked()));
        // this answer comes as a card of the app to use
        assertTrue(AppRun.shows(robot, "去充值"));
    }

    @Test
    public void rateARobotAnswer() throws Exception {
        ChatActivity robot = openRobot();
        type(robot, "如何修改密码");
        AppRun.click(robot, "发送");
        // After the send and settle, the conversation's last message is the robot's answer. Its
        // es_id is the key of that answer's record on the stub server.
        EMMessage answer = ChatTest.last("admin");
        String esId = answer.getStringAttribute("es_id", null);
        AiServiceChatRow row = (AiServiceChatRow) robot.chatFragment.messageList.getChatRowById(answer.getMsgId());
        // The like button lives in the row's likePanel. It is clicked directly, so the row must
        // already be bound to this answer.
        row.likePanel.findViewById(com.hyphenate.easeui.R.id.image_like).performClick();
        AppRun.settle();
        // A like is kept in two places: locally as the message attribute android_custom_liked set
        // to 1, and on the server as feedback 1 under the answer's es_id.
        assertEquals(1, answer.getIntAttribute("android_custom_liked", 0));
        assertEquals(1, AppRun.server.areaData("chat").getAsJsonObject("robot_answers").getAsJsonObject(esId).get("feedback").getAsInt());
    }

    @Test
    public void askTheRobotByVoice() throws Exception {
        ChatActivity robot = openRobot();
        // Granting RECORD_AUDIO up front lets the voice button start listening without stopping at
        // a permission request.
        shadowOf(robot.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        robot.findViewById(com.hyphenate.easeui.R.id.btn_switch_voice).performClick();
        View press = AppRun.find(robot.getWindow().getDecorView(), "按住说话");
        // the phone's speech service hears nothing it knows: nothing is asked
        hold(press, null);
        assertEquals("没有听清，请再说一遍", ShadowToast.getTextOfLatestToast());
        // The last message is still a received one, so the failed hearing added no question to the
        // conversation.
        assertEquals(EMMessage.Direct.RECEIVE, ChatTest.last("admin").direct());
        hold(press, "如何修改密码");
        assertEquals("如何修改密码", ChatTest.text(asked()));
        assertTrue(AppRun.shows(robot, "打开“我的-设置-修改密码”，输入原密码和新密码即可。"));
    }

    /** Holds the button while speaking: the speech service hears the text (null: it heard nothing it knows). */
    static void hold(View button, String text) {
        // Both events share one down time, and the release comes 1500 ms later at the same point
        // inside the button, so the press reads as a held press and not a tap.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        // Settling between press and release lets the press create and start the recognizer that
        // getLatestSpeechRecognizer returns below.
        AppRun.settle();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 10f, 10f, 0));
        ShadowSpeechRecognizer speech = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        if (text == null) {
            // ERROR_NO_MATCH reports speech that matched nothing, which the app answers with a
            // toast and no message.
            speech.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        } else {
            Bundle heard = new Bundle();
            // putStringArrayList needs an ArrayList, so the single candidate is copied into one;
            // the list holds exactly the heard text.
            heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
            speech.triggerOnResults(heard);
        }
        AppRun.settle();
    }

    @Test
    public void robotRelatedLinksAndCards() throws Exception {
        ChatActivity robot = openRobot();
        type(robot, "校园卡丢了怎么办");
        AppRun.click(robot, "发送");
        EMMessage answer = ChatTest.last("admin");
        View row = robot.chatFragment.messageList.getChatRowById(answer.getMsgId());
        // The answer row carries a related-questions block whose links are bullet-prefixed, which
        // is why the link text below begins with "• ".
        assertNotNull(AppRun.find(row, "相关问题"));
        tapLink(row, "• 校园卡怎么充值");
        assertEquals("校园卡怎么充值", ChatTest.text(asked()));
        // Tapping a related question sends it, and the reply, which is the last message, is a card
        // row instead of a text row.
        EMMessage card = ChatTest.last("admin");
        KnowCardChatRow cardRow = (KnowCardChatRow) robot.chatFragment.messageList.getChatRowById(card.getMsgId());
        assertTrue(AppRun.shows(robot, "去充值"));
        // Clicking the card's bubble starts InnerBrowser. The check reads the next started
        // activity's component class name.
        cardRow.bubbleLayout.performClick();
        AppRun.settle();
        assertEquals(InnerBrowser.class.getName(), shadowOf(robot).getNextStartedActivity().getComponent().getClassName());
    }
}
