/*
 * Activity with no behavior of its own beyond the platform defaults.
 */
package net.duohuo.magappx.main.user;

import android.app.Activity;

public class ChangePhoneActivity extends Activity {
}
