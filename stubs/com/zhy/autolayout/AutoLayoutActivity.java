/*
 * Stand-in for AutoLayout's AutoLayoutActivity (no registry serves it): a plain Activity, as
 * BaseActivity needs nothing more of it.
 */
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
