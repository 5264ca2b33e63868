/*
 * Activity with no behavior of its own beyond the platform defaults.
 */
package net.duohuo.magappx.main.login;

import android.app.Activity;

public class ForgetLoginPwdActivity extends Activity {
}
