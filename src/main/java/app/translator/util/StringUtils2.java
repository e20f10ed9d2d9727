/*
 * Splits text into chunks of fixed length, with a shorter last chunk.
 */
package app.translator.util;

import java.util.ArrayList;
import java.util.List;

public abstract class StringUtils2 {
    public static List<String> split(String text, int chunkSize) {
        // This is a ceiling division: "abcdefg" with size 3 gives 7/3 = 2 plus 1 for the
        // remainder, so 3 chunks "abc", "def" and "g". Empty text yields an empty list.
        int chunkCount = text.length() / chunkSize;
        if (text.length() % chunkSize != 0) {
            chunkCount++;
        }
        return splitInternal(text, chunkSize, chunkCount);
    }

    private static List<String> splitInternal(String text, int chunkSize, int chunkCount) {
        ArrayList chunks = new ArrayList();
        for (int index = 0; index < chunkCount; index++) {
            int start = index * chunkSize;
            chunks.add(substringSafe(text, start, (index + 1) * chunkSize));
        }
        return chunks;
    }

    private static String substringSafe(String text, int start, int end) {
        // Clamps only the end, so the last chunk stops at the end of the text.
        if (end > text.length()) {
            end = text.length();
        }
        return text.substring(start, end);
    }
}
