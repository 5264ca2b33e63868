/*
 * Holds the login page look as a process-wide singleton. load records the extracted folder, marks
 * the config as remote and parses the JSON file found there into a TabConfig; any read or parse
 * failure clears the instance instead. isZipValid only checks that the recorded folder exists. The
 * nested Config carries the numeric type codes and the text that the page reads.
 */
package net.duohuo.magappx.common.model;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.file.Files;

import net.duohuo.core.util.SafeJsonUtil;

/**
 * The login page's look, read from app/src/main/assets/tab_config.json in the extracted zip.
 */
public class TabConfig {
    public static final String buildType = "login";
    /**
     * 1 local, 2 remote.
     */
    public static int configType = 1;
    public static String unZipPath;
    private static TabConfig instance;

    private Config config;

    public static TabConfig getInstance() {
        return instance;
    }

    public static void setInstance(TabConfig tabConfig) {
        instance = tabConfig;
    }

    public static boolean isZipValid() {
        // A null path or a plain file gives false.
        return unZipPath != null && new File(unZipPath).isDirectory();
    }

    public static void load(String path) {
        unZipPath = path;
        // Set before reading, so a failed load still leaves configType at 2 while the instance is
        // null.
        configType = 2;
        try {
            String text = new String(Files.readAllBytes(new File(path, "app/src/main/assets/tab_config.json").toPath()), "UTF-8");
            // Parsed through SafeJsonUtil so that private fields such as config are filled.
            setInstance(SafeJsonUtil.parseBean(JSON.parseObject(text), TabConfig.class));
        } catch (Exception e) {
            setInstance(null);
        }
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        /**
         * 1 none, 2 picture, 3 video.
         */
        private int type;
        /**
         * 2 dark.
         */
        private int picType;
        /**
         * 2 text, 3 logo.
         */
        private int middleType;
        private String middleText;
        private String middleTextColor;

        public int getType() {
            return type;
        }

        public int getPicType() {
            return picType;
        }

        public int getMiddleType() {
            return middleType;
        }

        public String getMiddleText() {
            return middleText;
        }

        public String getMiddleTextColor() {
            return middleTextColor;
        }
    }
}
