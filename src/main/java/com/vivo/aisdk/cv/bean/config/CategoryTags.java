/*
 * Holds four string lists read from the "general", "similar", "product" and "food" arrays of a
 * JSON object, and can write them back to JSON or turn a category string into numeric type codes.
 * The constructor fills each list through parseStringArray, and toJson reverses this through
 * toJsonArray. collectCategoryTypes checks the category against each list and adds one code per
 * list that contains it.
 */
package com.vivo.aisdk.cv.bean.config;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryTags {
    public static final String KEY_GENERAL = "general";
    public static final String KEY_FOOD = "food";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_SIMILAR = "similar";

    /**
     * A list stays null when the constructor got a null object, or when its key was missing or
     * held an empty array. The getters hand out these lists themselves, not copies.
     */
    private List<String> general;
    private List<String> similar;
    private List<String> product;
    private List<String> food;

    public CategoryTags(JSONObject object) {
        if (object == null) {
            return;
        }
        general = parseStringArray(object.optJSONArray(KEY_GENERAL));
        similar = parseStringArray(object.optJSONArray(KEY_SIMILAR));
        product = parseStringArray(object.optJSONArray(KEY_PRODUCT));
        food = parseStringArray(object.optJSONArray(KEY_FOOD));
    }

    /**
     * Returns null for a missing or zero-length array, so callers must null-check. Empty strings
     * are dropped, and an entry that getString rejects is logged and skipped. An array holding
     * only empty strings gives an empty but non-null list.
     */
    private List<String> parseStringArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String str = jsonArray.getString(i);
                if (!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            } catch (JSONException e) {
                LogUtils.e("DispatcherVO", "jsonArray parse error " + e);
            }
        }
        return list;
    }

    public List<String> getSimilar() {
        return similar;
    }

    public List<String> getProduct() {
        return product;
    }

    public List<String> getFood() {
        return food;
    }

    /**
     * Keys are written in the order general, similar, food, product. A list that is null or empty
     * is left out, so an empty list and a missing one serialize the same way. If a put throws, the
     * error is logged and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            JSONArray ja;
            if ((ja = toJsonArray(general)) != null) {
                object.put(KEY_GENERAL, ja);
            }
            if ((ja = toJsonArray(similar)) != null) {
                object.put(KEY_SIMILAR, ja);
            }
            if ((ja = toJsonArray(food)) != null) {
                object.put(KEY_FOOD, ja);
            }
            if ((ja = toJsonArray(product)) != null) {
                object.put(KEY_PRODUCT, ja);
            }
        } catch (JSONException e) {
            LogUtils.e("DispatcherVO", "json parse error " + e);
        }
        return object;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Returns null for a null or empty list so that toJson can skip the key entirely rather than
     * write an empty array.
     */
    private JSONArray toJsonArray(List<String> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        JSONArray ja = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            ja.put(list.get(i));
        }
        return ja;
    }

    public List<String> getGeneral() {
        return general;
    }

    /**
     * Adds codes to the given list, or to a new one when it is null, and returns that same list.
     * Lists are checked in a fixed order (general, similar, product, food), and a code already
     * present is never added twice. Example: a category found in both general and food, with
     * categoryTypes [5], gives [5, 18]: 18 is appended, and 5 is skipped because it is already
     * there.
     */
    public List<Integer> collectCategoryTypes(String category, List<Integer> categoryTypes) {
        if (categoryTypes == null) {
            categoryTypes = new ArrayList<>();
        }
        if (general != null && general.contains(category)
                && !categoryTypes.contains(18)) {
            categoryTypes.add(18);
        }
        if (similar != null && similar.contains(category)
                && !categoryTypes.contains(17)) {
            categoryTypes.add(17);
        }
        if (product != null && product.contains(category)
                && !categoryTypes.contains(13)) {
            categoryTypes.add(13);
        }
        if (food != null && food.contains(category)
                && !categoryTypes.contains(5)) {
            categoryTypes.add(5);
        }
        return categoryTypes;
    }
}
