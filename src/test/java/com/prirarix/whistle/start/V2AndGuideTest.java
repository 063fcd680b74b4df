package com.prirarix.whistle.start;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.prirarix.baselib.http.v2.Resource;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.setting.view.LanguageSetActivity;
import com.prirarix.whistle.module.welcome.view.DisclaimerActivity;
import com.prirarix.whistle.v2.module.login.LoginViewModelLoginKt;
import com.prirarix.whistle.v2.module.school.SelectSchoolViewModelGetSchoolListInfoKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.welcome.startup.UserGuideFragment;
import config.viewmodel.LoginViewModel;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import school.viewmodel.SelectSchoolViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The disclaimer guard, the guide pages and the v2 (view-model) school list and login. */
@RunWith(RobolectricTestRunner.class)
public class V2AndGuideTest {

    // S7: while the disclaimer shows, other pages close instead of opening over it
    @Test
    public void pagesDoNotOpenOverTheDisclaimer() throws Exception {
        AppRun.launch(DisclaimerActivity.class);
        LanguageSetActivity settings = AppRun.launch(LanguageSetActivity.class);
        assertTrue(settings.isFinishing());
    }

    // S8
    @Test
    public void aGuidePageShowsItsPicture() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap page = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserGuideFragment(page)).commitNow();
        ImageView tip = host.findViewById(com.prirarix.whistle.R.id.tip_iv);
        assertSame(page, ((BitmapDrawable) tip.getDrawable()).getBitmap());
    }

    // S13
    @Test
    public void theViewModelLoadsTheSchoolListThroughTheCloudAddress() throws Exception {
        AppRun.server();
        deviceId();
        SelectSchoolViewModel model = new SelectSchoolViewModel();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> SelectSchoolViewModelGetSchoolListInfoKt.getSchoolListInfo(model, done));
        Resource<?> result = model.getSchoolListResult().getValue();
        assertTrue(String.valueOf(result), result instanceof Resource.Success);
        assertEquals(3, ((com.prirarix.whistle.common.entity.GetSchoolListResultBean) result.data).getItems().size());
    }

    // S21: the v2 login sends the account and shows loading (its result is not used yet)
    @Test
    public void theViewModelLoginAsksTheServer() throws Exception {
        AppRun.login();
        deviceId();
        int logins = AppRun.server.calls.get("m=user&a=userLogin");
        LoginViewModel model = new LoginViewModel();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> LoginViewModelLoginKt.login(model, "20260001", done));
        assertEquals(logins + 1, (int) AppRun.server.calls.get("m=user&a=userLogin"));
        assertTrue(model.getConfigResult().getValue() instanceof Resource.Loading);
    }

    /** A device has an ANDROID_ID, which the repositories send; Robolectric's is unset. */
    private static void deviceId() {
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }
}
