package com.melritix.sellmachine.lib.manage;

import android.app.Activity;

/**
 * Placeholder, for compiling only, of the manager login (issue "Operators", branch area-manage)
 * while it has not landed: the cabinet screens name SellManageLoginActivity.class as their manage
 * entry. Delete this file when the real SellManageLoginActivity is merged (javac then reports the
 * class twice).
 */
public class SellManageLoginActivity extends Activity {
}
