/*
 * File helpers: a download folder under the app's files dir, created on demand, and a recursive
 * delete that empties the children before removing the folder itself.
 */
package net.duohuo.core.util;

import java.io.File;

import net.duohuo.core.ioc.Ioc;

public class FileUtil {

    public static File getDownloadDir() {
        File dir = new File(Ioc.getApplicationContext().getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
