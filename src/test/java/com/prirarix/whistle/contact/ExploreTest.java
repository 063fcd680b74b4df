package com.prirarix.whistle.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;
import com.prirarix.whistle.module.preview.view.EaseShowBigImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ExploreTest {
    static void p(String s) { System.out.println(System.currentTimeMillis() % 1000000 + " " + s); }

    @Test
    public void explore() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        p("HOME: " + ContactRun.top());
        ContactRun.tap("更多");
        p("MORE: " + ContactRun.top());
        ContactRun.tap("发起聊天");
        Activity chat = AppRun.next(main);
        p("STARTCHAT: " + chat + " " + ContactRun.top());
        chat.finish();

        EMMessage m1 = EMMessage.createTxtSendMessage("你好", "u1003");
        EMClient.getInstance().chatManager().sendMessage(m1);
        EMMessage m2 = EMMessage.createTxtSendMessage("开会", "grp1");
        m2.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(m2);
        main.buttonPanel.selectIndex(1, false);
        AppRun.settle();
        p("CHATS: " + ContactRun.top() + " " + EMClient.getInstance().chatManager().getAllConversations().keySet());

        SelectUserActivity relay = AppRun.launch(SelectUserActivity.class, new Intent().putExtra("JUMP_TO_SELECT_USER", 1).putExtra("msg_id", "m77"));
        p("RELAY: " + ContactRun.top());
        ContactRun.tap("确定");
        p("RELAY1: " + ContactRun.texts());
        ContactRun.tap("软件工程系");
        ContactRun.tap("王磊");
        ContactRun.tap("确定");
        p("RELAY2: " + ContactRun.top());
        ContactRun.tap("转发");
        p("RELAY3: " + relay.isFinishing() + " " + shadowOf(relay).getResultCode());

        File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "plan.docx"))) { out.write("plan".getBytes()); }
        Activity pick = AppRun.launch(AttachmentSelectActivity.class, new Intent().putExtra("keyClassName", NoticePublishActivity.class.getName()));
        p("PICK: " + ContactRun.top());
        ContactRun.tap("从目录选择");
        p("PICK2: " + ContactRun.top());
        ContactRun.tap("Documents");
        p("PICK3: " + ContactRun.top());
        ContactRun.tap("plan.docx");
        p("PICK4: " + ContactRun.top());
        ContactRun.tap("确定");
        p("PICK5: " + pick.isFinishing() + " " + shadowOf(pick).getResultIntent());

        File img = new File(main.getFilesDir(), "pic.png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(img)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        EaseShowBigImageActivity big = AppRun.launch(EaseShowBigImageActivity.class, new Intent().putExtra("uri", Uri.fromFile(img)));
        p("BIG: " + big.imageLoaded + " " + big.bitmap);
        EaseShowBigImageActivity big2 = AppRun.launch(EaseShowBigImageActivity.class, new Intent().putExtra("remotepath", "http://x/y.png").putExtra("localUrl", new File(main.getFilesDir(), "y.png").getPath()));
        p("BIG2: " + big2.imageLoaded + " " + ContactRun.texts());
    }
}
