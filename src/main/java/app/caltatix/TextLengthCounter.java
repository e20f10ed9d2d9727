package app.caltatix;

/**
 * Counts the words of a text for PreCheckManager's length check (its only caller): each CJK
 * character is one word, and each run of other letters or digits is one word.
 */
public final class TextLengthCounter {

    private TextLengthCounter() {
    }

    public static int count(String text) {
        if (text == null) {
            return 0;
        }
        int words = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isIdeographic(cp)) {
                words++;
                inWord = false;
            } else if (Character.isLetterOrDigit(cp)) {
                if (!inWord) {
                    words++;
                    inWord = true;
                }
            } else {
                inWord = false;
            }
        }
        return words;
    }
}
