/*
 * Drives each login type through LoginActivity and the verify stub's auth page against the stub
 * server. A test starts LoginActivity with a device number and a loginType extra, then taps the
 * page's "login" button or "switch" link. It waits for the activity to finish, an alert to appear
 * or a page to be started. It then checks the stored UserPreference, the server's user record or
 * the intent of the opened page. Server users are cleared before each test, so serverUser() is
 * always a user made within that test.
 */
package net.duohuo.magappx;

import static net.duohuo.magappx.Launch.page;
import static net.duohuo.magappx.Launch.start;
import static net.duohuo.magappx.Launch.tap;
import static net.duohuo.magappx.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.main.login.ChangePasswordActivity;
import net.duohuo.magappx.main.login.ForgetLoginPwdActivity;
import net.duohuo.magappx.main.login.LoginActivity;
import net.duohuo.magappx.main.login.PhoneLoginActivity;
import net.duohuo.magappx.main.login.RegisterActivity;
import net.duohuo.magappx.main.login.RegisterPhoneActivity;
import net.duohuo.magappx.main.login.UserApi;
import net.duohuo.magappx.main.login.model.UserPreference;
import net.duohuo.magappx.main.user.ChangePhoneActivity;

@RunWith(RobolectricTestRunner.class)
public class VerifyLoginTest {
    static final String NUMBER = "13800138000";
    /**
     * A one-element array so the listener lambda can set it; it becomes true once a loginSuccess
     * event fires.
     */
    final boolean[] loginSuccess = new boolean[1];

    @Before
    public void clearUsers() throws Exception {
        // Calling server() here also makes sure Launch.server is set before serverUser() reads the
        // field directly.
        Launch.server().users.clear();
        Ioc.get(EventBus.class).registerListener("loginSuccess", () -> loginSuccess[0] = true);
    }

    /**
     * Consumes the next started activity, so repeated calls walk through the intents in order. It
     * throws NullPointerException when nothing was started.
     */
    static Intent next(Class<?> page) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Map<String, String> serverUser() {
        // The first user on the stub server; throws IndexOutOfBoundsException while no user
        // exists.
        return Launch.server.users.get(0);
    }

    /**
     * Logs NUMBER in and waits until LoginActivity finishes; tests call it first to put a user on
     * the server.
     */
    static LoginActivity loginOnce(String... extras) throws Exception {
        LoginActivity activity = start(NUMBER, extras);
        tap("login");
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void phoneLoginStoresTheUserAndCloses() throws Exception {
        // Type 1 with accountType phone stores NUMBER and the server's token, and fires
        // loginSuccess.
        loginOnce("loginType", "1", "accountType", "phone");
        UserPreference user = Ioc.get(UserPreference.class);
        assertEquals(NUMBER, user.phone);
        assertEquals(serverUser().get("token"), user.token);
        assertTrue(loginSuccess[0]);
        // The auth page is no longer showing once login has finished.
        assertNull(page());
    }

    @Test
    public void registerValidatesTheNumber() throws Exception {
        start(NUMBER, "loginType", "3", "openid", "o1", "accountType", "a");
        tap("login");
        // peek leaves the intent in place for next() to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = next(RegisterActivity.class);
        assertEquals("register", intent.getStringExtra("type"));
        assertEquals("o1", intent.getStringExtra("openid"));
        assertEquals("a", intent.getStringExtra("accountType"));
        // The verify token travels along as umengQuickLoginToken.
        assertEquals("MTM4MDAxMzgwMDA=", intent.getStringExtra("umengQuickLoginToken"));

        // Once NUMBER is registered, type 3 no longer opens registration. It asks in an alert
        // instead, and the alert's positive button logs in with the server's token.
        loginOnce();
        // Cleared so the final check proves this login stored the token again.
        Ioc.get(UserPreference.class).token = null;
        LoginActivity activity = start(NUMBER, "loginType", "3");
        tap("login");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(serverUser().get("token"), Ioc.get(UserPreference.class).token);
    }

    @Test
    public void socialTypesLogInRegisterOrBind() throws Exception {
        // On an empty server, type 4 leaves a user whose wx entry is wx1, and the activity
        // finishes.
        LoginActivity activity = start(NUMBER, "loginType", "4", "openid", "wx1");
        tap("login");
        waitFor(activity::isFinishing);
        assertEquals("wx1", serverUser().get("wx"));

        // An unknown number with type 11 opens RegisterActivity instead of logging in.
        start("13900139000", "loginType", "11", "openid", "qq1");
        tap("login");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(RegisterActivity.class);

        activity = start(NUMBER, "loginType", "5", "openid", "qq2");
        tap("login");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picking the second item of the alert's list binds qq2 to the existing user and logs in.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "qq2".equals(serverUser().get("qq")));
        assertTrue(activity.isFinishing());
        assertEquals(serverUser().get("token"), Ioc.get(UserPreference.class).token);
    }

    @Test
    public void changePhoneUpdatesServerAndPreference() throws Exception {
        loginOnce();
        // Same stored user with a new device number: type 6 moves the phone to 13700137000 both on
        // the server and in the preference.
        LoginActivity activity = start("13700137000", "loginType", "6");
        tap("login");
        waitFor(activity::isFinishing);
        assertEquals("13700137000", serverUser().get("phone"));
        assertEquals("13700137000", Ioc.get(UserPreference.class).phone);
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordTypesOpenTheForgetPage() throws Exception {
        // Types 7 and 9 both open ForgetLoginPwdActivity straight from the tap, so no wait is
        // needed. Only type 9 marks it as a change and forwards the token.
        start(NUMBER, "loginType", "7");
        tap("login");
        assertNull(next(ForgetLoginPwdActivity.class).getStringExtra("fromWhere"));
        start(NUMBER, "loginType", "9");
        tap("login");
        Intent intent = next(ForgetLoginPwdActivity.class);
        assertEquals("change", intent.getStringExtra("fromWhere"));
        assertEquals("MTM4MDAxMzgwMDA=", intent.getStringExtra("umengQuickLoginToken"));
    }

    @Test
    public void tokenFailureClearsVerifyRight() throws Exception {
        UserApi.umverifyRight = true;
        // There is no device number, so the stub reports a token failure and shows no page.
        start("", "loginType", "1");
        assertFalse(UserApi.umverifyRight);
        assertNull(page());
    }

    @Test
    public void otherWayOpensThePageForTheType() throws Exception {
        // Each row holds the loginType, the page the switch link should open, the extra to read,
        // and its expected value.
        Object[][] cases = {
                {"1", PhoneLoginActivity.class, "accountType", "phone"},
                {"3", RegisterPhoneActivity.class, "type", "register"},
                {"4", RegisterPhoneActivity.class, "type", "type_bind_phone"},
                {"10", RegisterPhoneActivity.class, "qqWx", "wx"},
                {"11", RegisterPhoneActivity.class, "type", "qq_register"},
                {"6", ChangePhoneActivity.class, "type", null},
                {"7", ChangePasswordActivity.class, "fromWhere", "forget"},
                {"9", ChangePasswordActivity.class, "fromWhere", "change"}};
        for (Object[] c : cases) {
            start(NUMBER, "loginType", (String) c[0], "accountType", "phone", "openid", "o1");
            // "switch" is the tag of the stub's switch-account link, which reports click code
            // 700001.
            tap("switch");
            Intent intent = next((Class<?>) c[1]);
            assertEquals((String) c[0], c[3], intent.getStringExtra((String) c[2]));
            // openid is forwarded only to RegisterPhoneActivity for types 4, 10 and 11; type 3 and
            // every other page get none.
            assertEquals(c[1] == RegisterPhoneActivity.class && !"3".equals(c[0]) ? "o1" : null, intent.getStringExtra("openid"));
        }
        // Type 8 starts nothing from the switch link.
        start(NUMBER, "loginType", "8");
        tap("switch");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
