package com.prirarix.whistle.module.welcome.view;

import android.app.Activity;

/**
 * Disclaimer page. Only its type is read (AppForegroundTracker tracks whether it is showing);
 * nothing in this build opens it.
 */
public class DisclaimerActivity extends Activity {
}
