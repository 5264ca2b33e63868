/*
 * Provides a way to walk through the login flow driven by system properties, and supplies helpers
 * that the other tests import statically. server() starts one StubServer lazily and publishes its
 * url as the api.host property, and serve() fills a fresh temp folder for it to answer from.
 * start() resets TabConfig, gives the device a phone number and builds LoginActivity. page(),
 * tap() and waitFor() then find the auth page the verify stub shows, click its tagged views and
 * pump the main looper until a condition holds. start() has to run first, or page() and tap() find
 * nothing.
 */
package net.duohuo.magappx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.main.login.LoginActivity;
import net.duohuo.magappx.main.login.UserApi;
import net.duohuo.magappx.main.login.model.UserPreference;

/**
 * The host's part of a start: the stub server, the device's number, LoginActivity with the extras,
 * the auth page saved to target/screen.png, and an optional tap (-Dtap=login or -Dtap=switch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Launch {
    /**
     * Extra names that launch() reads from system properties of the same name; an unset property
     * becomes an empty string.
     */
    static final String[] EXTRAS = {"loginType", "accountType", "openid", "accessToken", "name", "heardUrl"};
    /**
     * Created on the first server() call and reused after that, so every caller shares one server,
     * its folder and its users list.
     */
    static StubServer server;

    static StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer();
            // Set only once, when the server is first created, and before any activity is built.
            System.setProperty("api.host", server.url);
        }
        return server;
    }

    /**
     * Serves a config folder with the example zip and this login.json.
     */
    static File serve(String loginJson) throws Exception {
        // Each call makes a new temp folder, so an earlier answer is never reused; the zip is
        // copied from test resources, relative to the working directory.
        File folder = Files.createTempDirectory("config").toFile();
        Files.copy(new File("src/test/resources/config/look.zip").toPath(), new File(folder, "look.zip").toPath());
        Files.write(new File(folder, "login.json").toPath(), loginJson.getBytes());
        server().folder = folder;
        return folder;
    }

    /**
     * Starts LoginActivity as the launcher would, on a device with that number; extras in pairs.
     */
    static LoginActivity start(String number, String... extras) throws Exception {
        server();
        // Clears any config left by an earlier start, so each launch begins with no TabConfig
        // instance and configType 1.
        TabConfig.setInstance(null);
        TabConfig.configType = 1;
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant, getLine1Number may throw SecurityException, which the verify stub
        // swallows and treats as having no number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // An empty number makes the verify stub report a token failure and show no page.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        Intent intent = new Intent(app, LoginActivity.class);
        // Extras are read as name, value pairs: ("loginType", "1") puts loginType=1. An odd count
        // throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs whatever those steps posted.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // The condition is checked before each round. There are up to 1000 rounds of a 10 ms sleep
        // plus a looper idle, about ten seconds, so background work and the main-thread callbacks
        // it posts can both finish.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * The newest auth page that is showing, or null.
     */
    static Dialog page() {
        Dialog page = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last match in the list rather than the first. A dialog counts only while
            // it is showing and its content holds a view tagged "login", as the stub's login
            // button is.
            if (dialog.isShowing() && dialog.findViewById(android.R.id.content).findViewWithTag("login") != null) {
                page = dialog;
            }
        }
        return page;
    }

    static void tap(String tag) {
        // Throws NullPointerException when no auth page is showing or no view carries the tag;
        // afterwards it runs what the click posted to the main looper.
        page().findViewById(android.R.id.content).findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void texts(View view, StringBuilder out) {
        // INVISIBLE and GONE views are both skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are collected; empty texts add no blank
        // lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void launch() throws Exception {
        String config = System.getProperty("config");
        // With -Dconfig, that folder is served and LoginActivity is started once with no extras
        // until TabConfig loads, so the start below already finds that config in place.
        if (config != null) {
            server().folder = new File(config).getAbsoluteFile();
            start(System.getProperty("number", ""));
            waitFor(() -> TabConfig.getInstance() != null);
        }
        // Pairs each name with its property: six names give twelve entries, such as loginType
        // followed by the value of -DloginType, or "" when it is unset.
        String[] extras = new String[EXTRAS.length * 2];
        for (int i = 0; i < EXTRAS.length; i++) {
            extras[2 * i] = EXTRAS[i];
            extras[2 * i + 1] = System.getProperty(EXTRAS[i], "");
        }
        start(System.getProperty("number", ""), extras);
        Dialog page = page();
        if (page == null) {
            System.out.println("No auth page; UserApi.umverifyRight=" + UserApi.umverifyRight);
            return;
        }
        View decor = page.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB bitmap; the target folder must
        // already exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(decor, texts);
        System.out.println("Auth page (target/screen.png):\n" + texts);
        String tap = System.getProperty("tap");
        if (tap == null) {
            return;
        }
        tap(tap);
        // There is no condition to wait on after a tap, so the looper is pumped for a fixed 100
        // rounds of 10 ms, about a second, before reporting.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reports, when present, the activity the tap started, the latest AlertDialog, and the
        // user stored in UserPreference.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            System.out.println("Started " + next.getComponent().getClassName() + " " + next.getExtras());
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null) {
            System.out.println("Dialog: " + shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage() + " " + Arrays.toString(shadowOf(alert).getItems()));
        }
        UserPreference user = Ioc.get(UserPreference.class);
        System.out.println("Stored user: id=" + user.userId + " name=" + user.name + " phone=" + user.phone + " token=" + user.token);
    }
}
