/*
 * Makes JsonCache evict in insertion order: each stored key is appended to a synchronized list,
 * and evictOldest hands back the head of that list, while remove drops the key from the list only
 * when the entry exists.
 */
package jsoncache;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class FifoJsonCache extends JsonCache {

    private final List<String> keys = Collections.synchronizedList(new LinkedList<>());

    @Override
    protected int sizeOf(JSONObject value) {
        // Sizes a value by the byte length of its JSON text in the platform default charset.
        return value.toString().getBytes().length;
    }

    @Override
    public boolean put(String key, JSONObject value) {
        if (super.put(key, value)) {
            keys.add(key);
            return true;
        }
        return false;
    }

    @Override
    public JSONObject remove(String key) {
        // The key list is touched only for keys that are actually stored, so a remove of an
        // unknown key leaves it unchanged.
        if (super.get(key) != null) {
            keys.remove(key);
        }
        return super.remove(key);
    }

    @Override
    protected String evictOldest() {
        // Throws IndexOutOfBoundsException when no keys are left.
        return keys.remove(0);
    }
}
