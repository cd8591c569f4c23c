/*
 * Empty Activity subclass that gives the app's activities a shared base type.
 */
package com.quabenia.yzltclient.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
