/*
 * Empty subclass of the plain Activity class that serves as a shared base type.
 */
package com.quabenia.yzltclient.base;

import android.app.Activity;

public class BaseFragmentActivity extends Activity {
}
