/*
 * Turns any cache key into a fixed-length hex name, so text with slashes or other odd characters
 * still gives a usable file name.
 */
package com.mellavio.plugin.songroom.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * A file name for a cache key: the lower-case hex MD5 of its UTF-8 bytes.
     */
    public static String hashKeyForDisk(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble, then low nibble, of each byte. For example, 0x3A becomes "3a", and
                // the mask keeps a negative byte such as 0xF0 from sign-extending, so it gives
                // "f0".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the decimal hash code, which is shorter and can be negative.
            return String.valueOf(key.hashCode());
        }
    }
}
