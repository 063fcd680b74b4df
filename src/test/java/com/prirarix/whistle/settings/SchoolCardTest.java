/*
 * Robolectric tests of the card screen that web pages open, of scan results, of access to card
 * pages and of page-view counting. myCard logs in and launches MyCardActivity with isFromWeb true.
 * A scan is simulated on the stub with the QR id that latestQrId finds; the screen learns of it by
 * polling and then starts CardResultActivity. holders returns the stub's live holder array for a
 * card package, so a test can revoke access and restore it in finally.
 */
package com.prirarix.whistle.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardResultBean;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.my_card.CardResultActivity;
import com.prirarix.whistle.module.my_card.MyCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My school card: its QR code and card packages, scan results, card-page permission, page views. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCardTest {

    /** The card page as a web page asks for it (StartNativePageCommand "schoolCard"). */
    static MyCardActivity myCard() throws Exception {
        // Logging in first gives the card screen a session to load codes and packages with.
        AppRun.login();
        return AppRun.launch(MyCardActivity.class, new Intent().putExtra("isFromWeb", true));
    }

    static String latestQrId(String student) throws Exception {
        String id = null;
        // id is overwritten on every match, so the last matching entry in the map's iteration
        // order wins. The result is null when the student has no code.
        for (java.util.Map.Entry<String, JsonObject> e : SettingsRun.api().cardCodes.entrySet()) {
            if (e.getValue().get("student").getAsString().equals(student)) {
                id = e.getKey();
            }
        }
        return id;
    }

    static JsonArray holders(String cardName) throws Exception {
        // The returned array is the stub's own, so remove and add by callers change what the
        // backend answers.
        for (JsonElement e : stub.SettingsApi.cardPackages(AppRun.server.areaData("settings"), "binjiang")) {
            if (e.getAsJsonObject().get("card_name").getAsString().equals(cardName)) {
                return e.getAsJsonObject().getAsJsonArray("holders");
            }
        }
        // null when no package has that name; callers would then fail with a NullPointerException.
        return null;
    }

    @Test
    public void myCardShowsItsQrCodeAndMyCardsAndOpensTheScanResult() throws Exception {
        MyCardActivity card = myCard();
        // A drawable on the QR view means a code was fetched and rendered.
        assertNotNull(card.binding.qrCodeImage.getDrawable());
        assertTrue(AppRun.shows(card, "校园一卡通"));
        assertTrue(AppRun.shows(card, "图书借阅证"));
        assertFalse(AppRun.shows(card, "教工餐卡"));

        // a reader in the canteen scans the code; the screen learns it at its next poll
        SettingsRun.api().scanCard(latestQrId("20260001"), "canteen");
        // Advancing the main looper 5 seconds lets the poll timer fire; until then waits up to 20
        // seconds for the result screen to be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SettingsRun.until(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent result = shadowOf(card).getNextStartedActivity();
        assertEquals(CardResultActivity.class.getName(), result.getComponent().getClassName());
        // The description must be the one the stub reports for a canteen scan.
        assertEquals("第一食堂 消费 12.50 元", ((CardResultBean) result.getSerializableExtra("data")).getDescription());
        // The card screen closes once it hands off to the result screen.
        assertTrue(card.isFinishing());
    }

    @Test
    public void aScanResultShowsWhatTheReaderSaidAndLeadsToItsApp() throws Exception {
        MyCardActivity card = myCard();
        SettingsRun.api().scanCard(latestQrId("20260001"), "gate");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SettingsRun.until(() -> shadowOf(card).peekNextStartedActivity() != null);
        // isFromWeb is switched to false on the result intent before the result screen is
        // launched.
        Intent intent = shadowOf(card).getNextStartedActivity().putExtra("isFromWeb", false);
        CardResultActivity result = AppRun.launch(CardResultActivity.class, intent);
        assertTrue(AppRun.shows(result, "验证失败"));
        assertTrue(AppRun.shows(result, "该卡无权通过此闸机"));
        // Tapping the link must ask the backend for the app's details exactly once.
        int before = SettingsRun.calls("m=app&a=detail");
        AppRun.click(result, "打开校园卡查看详情");
        assertEquals(before + 1, SettingsRun.calls("m=app&a=detail"));
        AppRun.click(result, "关闭");
        assertTrue(result.isFinishing());
    }

    @Test
    public void aCardPageTheUserMayNoLongerSeeIsClosedAndTheListReloaded() throws Exception {
        MyCardActivity card = myCard();
        // Access is revoked only on the server. The card is still listed because the list was
        // loaded before, which is what lets the test tap it.
        holders("图书借阅证").remove(new com.google.gson.JsonPrimitive("20260001"));
        try {
            SettingsRun.tap(card, "图书借阅证");
            Intent open = shadowOf(card).getNextStartedActivity();
            assertEquals("a101", open.getStringExtra("card_id"));
            InnerBrowser browser = AppRun.launch(InnerBrowser.class, open);
            assertTrue(AppRun.shows(browser, "您没有查看该卡包的权限"));
            AppRun.click(browser, "确定");
            assertTrue(browser.isFinishing());
            // The browser's result code is passed back, which makes the card screen reload its
            // list without the revoked package.
            shadowOf(card).receiveResult(open, shadowOf(browser).getResultCode(), null);
            AppRun.settle();
            assertFalse(AppRun.shows(card, "图书借阅证"));
            assertTrue(AppRun.shows(card, "校园一卡通"));
        } finally {
            // The holder is restored in finally so other tests keep the default access.
            holders("图书借阅证").add("20260001");
        }
    }

    @Test
    public void openingALightAppCountsAViewAndItsPopularity() throws Exception {
        AppRun.login();
        AppBean app = new AppBean();
        app.setApp_id("a102");
        app.setApp_name("课程表");
        // With popularity "5210", opening the browser must record one page view and turn the
        // bean's popularity in the intent extra into "5211", one more.
        app.setPopularity("5210");
        app.setUrl("https://jw.binjiang.example/kb");
        int before = SettingsRun.calls("m=app&a=setAppPV");
        InnerBrowser browser = AppRun.launch(InnerBrowser.class, new Intent()
                .putExtra("url", "https://jw.binjiang.example/kb").putExtra("app_info", app));
        assertEquals(before + 1, SettingsRun.calls("m=app&a=setAppPV"));
        assertEquals("5211", ((AppBean) browser.getIntent().getSerializableExtra("app_info")).getPopularity());
    }
}
