package com.prirarix.whistle.appcenter;

import android.app.Activity;

import com.prirarix.whistle.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Activity main = AppRun.login();
        System.out.println("PROBE activity " + main);
        System.out.println("PROBE texts " + AppRun.texts(main));
        System.out.println("PROBE calls " + AppRun.server.calls);
        AppRun.screenshot(main, new java.io.File("/tmp/appc/home.png"));
    }
}
