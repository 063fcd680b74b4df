/*
 * Checks that while DisclaimerActivity is open, starting another screen (here LanguageSetActivity)
 * finishes that screen at once instead of showing it.
 */
package com.prirarix.whistle.start;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.setting.view.LanguageSetActivity;
import com.prirarix.whistle.module.welcome.view.DisclaimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The disclaimer guard. */
@RunWith(RobolectricTestRunner.class)
public class V2AndGuideTest {

    // while the disclaimer shows, other pages close instead of opening over it
    @Test
    public void pagesDoNotOpenOverTheDisclaimer() throws Exception {
        AppRun.launch(DisclaimerActivity.class);
        LanguageSetActivity settings = AppRun.launch(LanguageSetActivity.class);
        assertTrue(settings.isFinishing());
    }
}
