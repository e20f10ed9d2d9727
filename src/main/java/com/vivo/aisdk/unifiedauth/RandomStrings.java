/*
 * Makes random strings from 62 letters and digits using one shared SecureRandom.
 */
package com.vivo.aisdk.unifiedauth;

import java.security.SecureRandom;

public class RandomStrings {
    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of letters and digits of the given length.
     */
    public static String randomString(int length) {
        // Length 0 gives "", and a negative length throws NegativeArraySizeException.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks an index from 0 to 61, each with equal chance.
            out[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new String(out);
    }
}
