package com.prirarix.whistle.notice;

import android.app.Activity;

import com.prirarix.whistle.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NoticeTabTest {

    // N1
    @Test
    public void openTheNoticeTab() throws Exception {
        Activity main = AppRun.login();
        AppRun.click(main, "通知");
        System.out.println("TEXTS " + AppRun.texts(main));
        AppRun.click(main, "好的");
        System.out.println("TEXTS2 " + AppRun.texts(main));
        System.out.println("CALLS " + AppRun.server.calls);
        AppRun.screenshot(main, new File("/tmp/notices-a/tab.png"));
    }
}
