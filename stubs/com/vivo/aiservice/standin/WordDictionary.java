// Stand-in for the translation models of the online translation server and of the system AI
// service: a small bilingual word list that translates word by word and echoes unknown words.
package com.vivo.aiservice.standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WordDictionary {
    private static final String[][] EN_ZH = {
            {"hello", "你好"}, {"world", "世界"}, {"good", "好"}, {"morning", "早上"},
            {"thank", "谢谢"}, {"you", "你"}, {"i", "我"}, {"love", "爱"}, {"cat", "猫"},
            {"dog", "狗"}, {"water", "水"}, {"book", "书"}, {"friend", "朋友"}, {"apple", "苹果"},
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
            f = detect(text);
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
     * "zh" for text with Chinese characters, "fr" when a French word of the list is in it, else
     * "en".
     */
    public static String detect(String text) {
        if (text == null) {
            return "en";
        }
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript s = Character.UnicodeScript.of(text.charAt(i));
            if (s == Character.UnicodeScript.HAN) {
                return "zh";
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

    public static String[] languages() {
        return new String[]{"en", "zh", "fr"};
    }
}
