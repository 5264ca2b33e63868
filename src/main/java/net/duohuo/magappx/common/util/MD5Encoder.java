/*
 * Gives the MD5 of the UTF-8 text as 32 lowercase hex characters, two per byte.
 */
package net.duohuo.magappx.common.util;

import java.security.MessageDigest;

public class MD5Encoder {

    public static String encode(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
