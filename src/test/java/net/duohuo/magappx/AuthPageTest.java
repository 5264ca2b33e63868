/*
 * Drives the launcher under Robolectric with native graphics and inspects the one-tap page, which
 * is shown as a dialog. One test walks the look from the default, through a served remote config,
 * to an edited tab_config.json with video, and then to the fallback video. The other test checks
 * the button wording for three login types. The helpers read the page's content view, the login
 * button's text color, an image's top-left pixel and the texts gathered by Launch.texts.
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

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.aliyun.player.AliPlayer;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.magapp.R;
import net.duohuo.magappx.aliyunplayer.com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.common.util.AppPreference;
import net.duohuo.magappx.common.util.LoginVideoHelper;
import net.duohuo.magappx.main.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthPageTest {
    /**
     * Phone number for the page; the view page shows it masked as 138****8000.
     */
    static final String NUMBER = "13800138000";

    static View content() {
        return page().findViewById(android.R.id.content);
    }

    static int loginTextColor() {
        return ((Button) content().findViewWithTag("login")).getCurrentTextColor();
    }

    static int pixel(int id) {
        // Reads the pixel at 0,0, so the image must be a BitmapDrawable; any other drawable fails
        // the cast.
        return ((BitmapDrawable) ((ImageView) content().findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    static String texts() {
        StringBuilder texts = new StringBuilder();
        Launch.texts(content(), texts);
        return texts.toString();
    }

    @Test
    public void xmlConfigShowsTheRemoteLook() throws Exception {
        // Without a remote config there is no background image, and the login text is white.
        start(NUMBER);
        assertNull(content().findViewById(R.id.imagebg));
        assertEquals(Color.WHITE, loginTextColor());

        long now = System.currentTimeMillis() / 1000;
        // The window runs from 100 s before now to 1000 s after it, so now falls inside it.
        Launch.serve("{\"id\":\"7\",\"startTime\":" + (now - 100) + ",\"endTime\":" + (now + 1000) + ",\"zip\":\"look.zip\"}");
        start(NUMBER);
        waitFor(() -> TabConfig.getInstance() != null);
        // Type 8 goes to the XML page, whose background, logo and back icon now come from the
        // served look.
        start(NUMBER, "loginType", "8");
        assertEquals(View.VISIBLE, content().findViewById(R.id.imagebg).getVisibility());
        assertEquals(Color.rgb(26, 35, 126), pixel(R.id.imagebg));
        assertEquals(Color.rgb(0, 150, 136), pixel(R.id.logo));
        assertEquals(R.drawable.navi_icon__white_back, shadowOf(((ImageView) content().findViewById(R.id.back_image)).getDrawable()).getCreatedFromResId());
        assertEquals(0xFF333333, loginTextColor());
        Dialog page = page();
        content().findViewById(R.id.navi_back).performClick();
        assertFalse(page.isShowing());

        // Editing the extracted file changes the look on the next start without a new download,
        // because the stored window is still open.
        File unZipped = new File(Ioc.get(AppPreference.class).unZipPath);
        Files.write(new File(unZipped, "app/src/main/assets/tab_config.json").toPath(),
                "{\"config\":{\"type\":3,\"picType\":1,\"middleType\":2,\"middleText\":\"Hi\",\"middleTextColor\":\"#ff0000\"}}".getBytes());
        // Type 3 with middle type 2 shows the text title in its color, hides the logo, and plays
        // the folder's video looped at volume 0.
        LoginActivity activity = start(NUMBER);
        TextView title = content().findViewById(R.id.wxtitle);
        assertEquals("Hi", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.GONE, content().findViewById(R.id.logo).getVisibility());
        assertEquals(Color.WHITE, loginTextColor());
        AliPlayer player = ((AliyunVodPlayerView) content().findViewById(R.id.videoView)).mAliyunVodPlayer;
        assertEquals(new File(unZipped, "app/src/main/assets/bg_style_video.mp4").getPath(), player.source.getUri());
        assertTrue(player.playing && player.loop && player.volume == 0);
        // Logging in finishes the activity, and the player must stop along with it.
        tap("login");
        waitFor(activity::isFinishing);
        assertFalse("released", player.playing);

        // With the folder's video gone, the page falls back to the copy taken from the app assets,
        // which must be non-empty.
        new File(unZipped, "app/src/main/assets/bg_style_video.mp4").delete();
        start(NUMBER);
        player = ((AliyunVodPlayerView) content().findViewById(R.id.videoView)).mAliyunVodPlayer;
        assertEquals(LoginVideoHelper.loginbgVideoPath, player.source.getUri());
        assertTrue(new File(LoginVideoHelper.loginbgVideoPath).length() > 0);
    }

    @Test
    public void viewConfigWordsTheButtonForTheType() throws Exception {
        // Binding tip expected above the number for types 3 and 10.
        String tip = "为防止账号丢失及方便找回，请绑定手机号";
        // Type 7 has no tip and offers verify; type 3 offers register and type 10 offers bind, all
        // on the view page.
        start(NUMBER, "loginType", "7");
        assertTrue(texts().startsWith("138****8000\n使用本机号码一键验证"));
        start(NUMBER, "loginType", "3");
        assertTrue(texts().startsWith(tip + "\n138****8000\n使用本机号码一键注册"));
        start(NUMBER, "loginType", "10");
        assertTrue(texts().startsWith(tip + "\n138****8000\n使用本机号码一键绑定"));
    }
}
