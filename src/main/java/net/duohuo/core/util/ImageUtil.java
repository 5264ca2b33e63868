package net.duohuo.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

    /**
     * Decodes the image file at path, or gives null when it cannot.
     */
    public static Bitmap readBitMap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
