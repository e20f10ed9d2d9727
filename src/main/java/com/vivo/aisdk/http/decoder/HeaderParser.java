package com.vivo.aisdk.http.decoder;

/**
 * Reads parameters of HTTP headers.
 */
public class HeaderParser {
    /**
     * The boundary of a multipart Content-Type, e.g. "multipart/mixed; boundary=abc" gives "abc";
     * null when there is none.
     */
    public static String getBoundary(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.regionMatches(true, 0, "boundary=", 0, 9)) {
                String value = p.substring(9).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }
}
