package net.duohuo.magappx.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.duohuo.core.ioc.Ioc;

/**
 * Copies the app's own login background video out of the assets, so the player gets a file path.
 */
public class LoginVideoHelper {
    public static String loginbgVideoPath;

    public static void copyVideo() {
        Context context = Ioc.getApplicationContext();
        File file = new File(context.getFilesDir(), "bg_style_video.mp4");
        loginbgVideoPath = file.getAbsolutePath();
        if (file.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open("bg_style_video.mp4"); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        } catch (Exception e) {
            file.delete();
        }
    }
}
