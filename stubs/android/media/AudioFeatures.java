// Stands in for the phone maker's framework class android.media.AudioFeatures (a key=value channel
// to its audio HAL features), absent from stock Android: every query answers that the feature is
// not there (no "return=OK" in the reply).
package android.media;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioFeatures {
    public static final String VALUE_OK = "OK";

    public AudioFeatures(Context context, String name, String extra) {
    }

    /** Asks the audio HAL about a feature; the reply is "tag;key=value;..." text. */
    public String getAudioFeature(String request, String extra) {
        TagParameters asked = new TagParameters(request);
        TagParameters reply = new TagParameters(asked.tag);
        reply.put("return", "UNSUPPORTED");
        return reply.toString();
    }

    /** A feature tag with its parameters, written and read as "tag;key=value;key=value". */
    public static class TagParameters {
        final String tag;
        private final Map<String, String> values = new LinkedHashMap<>();

        public TagParameters(String text) {
            String[] parts = text == null ? new String[]{""} : text.split(";");
            String first = parts[0];
            int start = 0;
            if (!first.contains("=")) {
                tag = first;
                start = 1;
            } else {
                tag = "";
            }
            for (int i = start; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) {
                    values.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
            }
        }

        public void put(String key, String value) {
            values.put(key, value);
        }

        public void put(String key, boolean value) {
            values.put(key, String.valueOf(value));
        }

        public void put(String key, int value) {
            values.put(key, String.valueOf(value));
        }

        public String get(String key) {
            return values.get(key);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            String value = values.get(key);
            return value == null ? defaultValue : Boolean.parseBoolean(value);
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(tag);
            for (Map.Entry<String, String> entry : values.entrySet()) {
                text.append(';').append(entry.getKey()).append('=').append(entry.getValue());
            }
            return text.toString();
        }
    }
}
