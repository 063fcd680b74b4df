/*
 * Resolves the app's launcher activity the way the system would, by querying ACTION_MAIN with
 * CATEGORY_LAUNCHER limited to this package, and starts it through AppRun. It then prints every
 * text AppRun.texts finds on that screen and writes a screenshot to a file under target. Native
 * graphics mode is on so the screenshot holds real pixels.
 */
package com.prirarix.whistle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (README): Robolectric creates the application from the manifest and starts
 * the launcher activity against the backend stand-in, then prints what the screen shows and saves
 * a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Only the first match is used. If the manifest declares no launcher activity, get(0)
        // throws IndexOutOfBoundsException and the run stops here.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity, so
        // AppRun.launch always gets a typed activity class.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = AppRun.launch(launcher, launch);
        System.out.println("==== " + launcher.getSimpleName() + " shows:");
        for (String text : AppRun.texts(activity)) {
            System.out.println(text);
        }
        File png = new File("target/start-screen.png");
        // The relative path is resolved against the working directory, which getAbsolutePath
        // prints on the next line.
        AppRun.screenshot(activity, png);
        System.out.println("==== screenshot: " + png.getAbsolutePath());
    }
}
