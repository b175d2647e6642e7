package com.dormero.cleaner.activity;

import android.app.Activity;

/**
 * Placeholder so that CommonService compiles: issue 7 writes this screen, and its file replaces
 * this one at merge.
 */
public class BoosterShortcutActivity extends Activity {
}
