package com.dormero.cleaner.activity;

import android.app.Activity;

/**
 * Placeholder so that CommonService compiles: issue 8 writes this screen, and its file replaces
 * this one at merge.
 */
public class SuperShortActivity extends Activity {
}
