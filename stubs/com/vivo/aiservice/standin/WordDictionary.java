// Stand-in for the translation models of the online translation server and of the system AI
// service: a small bilingual word list that translates word by word and echoes unknown words; its
// multi-word entries are the phrases of a word, and a small list of sentences gives its examples.
package com.vivo.aiservice.standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WordDictionary {
    private static final String[][] EN_ZH = {
            {"hello", "你好"}, {"world", "世界"}, {"good", "好"}, {"morning", "早上"},
            {"thank", "谢谢"}, {"you", "你"}, {"i", "我"}, {"love", "爱"}, {"cat", "猫"},
            {"dog", "狗"}, {"water", "水"}, {"book", "书"}, {"friend", "朋友"}, {"apple", "苹果"},
            {"good morning", "早上好"}, {"good night", "晚安"}, {"good friend", "好朋友"},
            {"good book", "好书"}, {"thank you", "谢谢你"},
    };
    private static final String[][] SENTENCES_EN_ZH = {
            {"Good morning, my friend.", "早上好，我的朋友。"}, {"This is a good book.", "这是一本好书。"},
            {"My dog is a good friend.", "我的狗是好朋友。"}, {"The apple is good.", "这个苹果很好。"},
            {"I love you, my cat.", "我爱你，我的猫。"}, {"Hello, world!", "你好，世界！"},
    };
    private static final String[][] EN_FR = {
            {"hello", "bonjour"}, {"world", "monde"}, {"good", "bon"}, {"cat", "chat"},
            {"dog", "chien"}, {"water", "eau"}, {"book", "livre"}, {"friend", "ami"},
    };

    private static final Map<String, Map<String, String>> PAIRS = new HashMap<>();

    static {
        add("en", "zh", EN_ZH);
        add("en", "fr", EN_FR);
    }

    private WordDictionary() {
    }

    private static void add(String a, String b, String[][] words) {
        Map<String, String> forward = new HashMap<>();
        Map<String, String> backward = new HashMap<>();
        for (String[] w : words) {
            forward.put(w[0], w[1]);
            backward.put(w[1], w[0]);
        }
        PAIRS.put(a + "2" + b, forward);
        PAIRS.put(b + "2" + a, backward);
    }

    private static String norm(String lang) {
        if (lang == null) {
            return "";
        }
        String l = lang.toLowerCase(Locale.ROOT);
        return l.startsWith("zh") ? "zh" : l;
    }

    /**
     * Translates each line word by word (Chinese source: character by character, longest word
     * first); words the list lacks stay as they are.
     */
    public static String translate(String text, String from, String to) {
        if (text == null) {
            return "";
        }
        String f = norm(from);
        if ("auto".equals(f) || f.isEmpty()) {
            f = norm(detect(text));
        }
        Map<String, String> words = PAIRS.get(f + "2" + norm(to));
        StringBuilder out = new StringBuilder();
        String[] lines = text.split("\n", -1);
        for (int li = 0; li < lines.length; li++) {
            if (li > 0) {
                out.append('\n');
            }
            out.append(words == null ? lines[li] : translateLine(lines[li], f, norm(to), words));
        }
        return out.toString();
    }

    private static String translateLine(String line, String from, String to, Map<String, String> words) {
        StringBuilder out = new StringBuilder();
        if ("zh".equals(from)) {
            int i = 0;
            while (i < line.length()) {
                String found = null;
                for (int end = line.length(); end > i; end--) {
                    if (words.containsKey(line.substring(i, end))) {
                        found = line.substring(i, end);
                        break;
                    }
                }
                String piece = found != null ? words.get(found) : line.substring(i, i + 1);
                if (out.length() > 0 && !Character.isWhitespace(piece.charAt(0))) {
                    out.append(' ');
                }
                out.append(piece.trim());
                i += found != null ? found.length() : 1;
            }
            return out.toString().replaceAll(" +", " ").trim();
        }
        String[] tokens = line.split(" ");
        String sep = "zh".equals(to) ? "" : " ";
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            String core = token.replaceAll("[\\p{Punct}]+$", "");
            String tail = token.substring(core.length());
            String t = words.get(core.toLowerCase(Locale.ROOT));
            if (i > 0) {
                out.append(t == null ? " " : sep);
            }
            out.append(t == null ? core : t).append(tail);
        }
        return out.toString();
    }

    /**
     * In the app's language codes: "zh-CHS" for text with Chinese characters, "fr" when a French
     * word of the list is in it, else "en".
     */
    public static String detect(String text) {
        if (text == null) {
            return "en";
        }
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript s = Character.UnicodeScript.of(text.charAt(i));
            if (s == Character.UnicodeScript.HAN) {
                return "zh-CHS";
            }
        }
        Map<String, String> fr = PAIRS.get("fr2en");
        for (String token : text.toLowerCase(Locale.ROOT).split("\\W+")) {
            if (fr.containsKey(token) && !PAIRS.get("en2zh").containsKey(token)) {
                return "fr";
            }
        }
        return "en";
    }

    /**
     * Words of the source language that start with the prefix.
     */
    public static java.util.List<String> suggest(String prefix, String from) {
        java.util.List<String> out = new java.util.ArrayList<>();
        Map<String, String> words = PAIRS.get(norm(from) + "2" + ("zh".equals(norm(from)) ? "en" : "zh"));
        if (words == null || prefix == null) {
            return out;
        }
        for (String w : words.keySet()) {
            if (w.startsWith(prefix.toLowerCase(Locale.ROOT))) {
                out.add(w);
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    /**
     * The multi-word entries of the list that hold the word, each with its translation.
     */
    public static Map<String, String> phrases(String word, String from, String to) {
        Map<String, String> out = new java.util.TreeMap<>();
        String f = norm("auto".equals(norm(from)) || norm(from).isEmpty() ? detect(word) : from);
        Map<String, String> words = PAIRS.get(f + "2" + norm(to));
        for (Map.Entry<String, String> e : words == null ? new HashMap<String, String>().entrySet() : words.entrySet()) {
            if ((e.getKey().contains(" ") || e.getValue().contains(" ")) && holds(e.getKey(), word, f)) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /**
     * The sentences of the sentence list that hold the word: each the sentence and its translation.
     */
    public static java.util.List<String[]> examples(String word, String from, String to) {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        String f = norm("auto".equals(norm(from)) || norm(from).isEmpty() ? detect(word) : from);
        String pair = f + "2" + norm(to);
        for (String[] s : SENTENCES_EN_ZH) {
            if ("en2zh".equals(pair) && holds(s[0], word, f)) {
                out.add(s);
            } else if ("zh2en".equals(pair) && holds(s[1], word, f)) {
                out.add(new String[]{s[1], s[0]});
            }
        }
        return out;
    }

    /**
     * Chinese text holds the word anywhere in it, other text as one of its words.
     */
    private static boolean holds(String text, String word, String lang) {
        if ("zh".equals(lang)) {
            return text.contains(word);
        }
        return java.util.Arrays.asList(text.toLowerCase(Locale.ROOT).split("[\\s\\p{Punct}]+"))
                .contains(word.toLowerCase(Locale.ROOT));
    }

    public static String[] languages() {
        return new String[]{"en", "zh-CHS", "fr"};
    }
}
