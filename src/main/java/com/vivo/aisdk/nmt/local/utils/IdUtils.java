package com.vivo.aisdk.nmt.local.utils;

import java.util.UUID;

public class IdUtils {

    private IdUtils() {}

    /**
     * Make a random hash id mixed with string s
     *
     * @param s string appended to a random UUID before hashing
     * @return hash code
     */
    public static int uniqueHash(String s) {
        // A new random UUID on every call, so the same s gives different values.
        return (UUID.randomUUID().toString() + s).hashCode();
    }

    /**
     * Generate a random id
     * @return random id
     */
    public static int randomId() {
        // Negative hashes are negated.
        int id = UUID.randomUUID().hashCode();
        return id < 0 ? -id : id;
    }
}
