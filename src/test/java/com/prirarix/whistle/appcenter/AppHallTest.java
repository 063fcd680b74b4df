/*
 * Opens the app hall from the home page and checks what it lists, what opening an app does, and
 * how search adds an app. hall() taps "更多应用", takes the started MoreAppListActivity and waits
 * until its app list is filled. The first test also launches AppCenterActivity directly to check
 * its category tabs. Results are read from shown texts, started intents, the server's call counts
 * and the user's stored favourites.
 */
package com.prirarix.whistle.appcenter;

import android.content.Intent;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.AppCenterActivity;
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity;
import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app hall ("更多应用" on home): my apps, recently used, apps by category; opening and searching apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h2400dp")
public class AppHallTest {

    public static MoreAppListActivity hall(MainActivity main) throws Exception {
        AppCenterRun.tap(main, "更多应用");
        MoreAppListActivity hall = (MoreAppListActivity) AppRun.next(main);
        // Waits up to 15 s for the hall's app list, which comes from the server, then lays it out
        // so the rows exist.
        AppCenterRun.settleUntil(() -> !hall.getAppList().isEmpty());
        AppCenterRun.layout(hall);
        return hall;
    }

    @Test
    public void theHallListsTheSchoolsAppsByCategoryWithoutMine() throws Exception {
        MoreAppListActivity hall = hall(AppCenterRun.home());
        for (String shown : new String[]{"我的应用", "学习", "办公", "生活", "成绩查询", "OA办公", "请假审批", "校车时刻"}) {
            assertTrue(shown + " in " + AppRun.texts(hall), AppRun.shows(hall, shown));
        }
        // my apps (图书馆, 课程表, 校园卡) are in the "my apps" panel, not again under their category
        assertFalse(AppRun.texts(hall).contains("课程表"));
        // Opening the hall must have called the app-auth check at least once.
        assertTrue(AppCenterRun.calls("m=app&a=checkAppAuth") > 0);

        // the app hall by category: choosing "最新" shows the newest list alone, each app once
        AppCenterActivity center = AppRun.launch(AppCenterActivity.class);
        AppRun.click(center, "最新");
        AppCenterRun.layout(center);
        // After choosing "最新", an app that is in several lists must appear exactly once among the
        // shown texts.
        assertEquals(AppRun.texts(center).toString(), 1, Collections.frequency(AppRun.texts(center), "请假审批"));
        // tapping the chosen "全部" again, then the "学习" tab, lists the study apps only
        AppCenterRun.tap(center, "全部");
        // The search is limited to the tab container, so the click goes to the "学习" tab and not to
        // a category heading with the same text elsewhere.
        AppRun.find(center.findViewById(R.id.text_tab_container), "学习").performClick();
        AppRun.settle();
        AppCenterRun.layout(center);
        assertTrue(AppRun.shows(center, "成绩查询"));
        assertFalse(AppRun.texts(center).toString(), AppRun.shows(center, "请假审批"));
    }

    @Test
    public void openingAnAppFromTheHallOpensItsPageAndListsItAsRecentlyUsed() throws Exception {
        MoreAppListActivity hall = hall(AppCenterRun.home());
        AppCenterRun.tap(hall, "报修服务");
        Intent intent = AppCenterRun.startedIntent(hall);
        // The opened page's address is somewhere in the started intent's extras, so the extras'
        // string form is searched.
        assertTrue(String.valueOf(intent), String.valueOf(intent.getExtras()).contains("https://fix.binjiang.example"));
        AppCenterRun.layout(hall);
        assertTrue(AppRun.texts(hall).toString(), AppRun.shows(hall, "最近使用"));
    }

    @Test
    public void searchingAppsFindsThemByNameAndAddsOneToMyApps() throws Exception {
        MoreAppListActivity hall = hall(AppCenterRun.home());
        hall.findViewById(R.id.btn_search_app).performClick();
        SearchAppActivity search = (SearchAppActivity) AppRun.next(hall);
        search.searchInput.setText("校");
        AppRun.settle();
        AppCenterRun.layout(search);
        // The query "校" must match exactly three apps. One of them is already in my apps and shows
        // "已添加".
        assertEquals(3, search.resultMaps.size());
        assertTrue(AppRun.shows(search, "校车时刻"));
        assertTrue(AppRun.shows(search, "已添加"));
        // Clicking the result row starts the detail screen. Only the class name of the intent is
        // checked, and the search screen stays in front.
        AppCenterRun.clickRow(search, "校车时刻", R.id.container);
        assertTrue(AppCenterRun.startedIntent(search).getComponent().getClassName().endsWith("AppDetailActivity"));
        AppRun.click(search, "添加");
        // The favourites grow from three ids to four, and the new one starts with "a30".
        assertTrue(AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("favourites")).contains("a30"));
        assertEquals(4, AppCenterRun.state().getAsJsonArray("favourites").size());
    }
}
