/*
 * Wraps one recommendation card's raw JSON text and its typeId, and orders cards so that preferred
 * types come first. Equality and hashing rest on the stored JSON text. compareTo delegates to
 * compareWith, which uses isPreferred and getSortWeight to rank typeIds "101", "4", "0" and "8"
 * ahead of any other typeId.
 */
package com.vivo.aisdk.cv.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐卡片数据，可按typeId的优先级排序
 *
 */
public class RecommendBean implements Comparable {
    protected static final String TYPE_ID_KEY = "typeId";
    protected String jsonData;
    protected String typeId;

    /**
     * A higher weight sorts earlier: "101" is 10001, "4" is 1001, "0" is 101, "8" is 11 and any
     * other id is 1.
     */
    private int getSortWeight() {
        int weight;
        switch (typeId) {
            case "0":
                weight = 101;
                break;
            case "4":
                weight = 1001;
                break;
            case "8":
                weight = 11;
                break;
            case "101":
                weight = 10001;
                break;
            default:
                weight = 1;
        }
        return weight;
    }

    public RecommendBean() {
    }

    /**
     * The whole object is kept as text in jsonData so that toJsonObject can rebuild it later. A
     * missing typeId key gives "" through optString, which isPreferred treats as not preferred.
     */
    public RecommendBean(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            throw new JSONException("RecommendBean json data should not be null!");
        }
        this.jsonData = jsonObj.toString();
        typeId = jsonObj.optString(TYPE_ID_KEY);
        if (typeId == null) {
            int intTypeId = jsonObj.optInt(TYPE_ID_KEY);
            if (intTypeId != 0) {
                typeId = String.valueOf(intTypeId);
            }
        }
        if (typeId == null) {
            typeId = "";
        }
    }

    public String getTypeId() {
        return typeId;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * 转化为json实体
     *
     * @return json实例，解析失败时为null
     */
    public JSONObject toJsonObject() {
        // Reparses the stored text on every call, so each caller gets its own JSONObject.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            // 解析失败时返回null
        }
        return jsonObject;
    }

    /**
     * 用户判断卡片类型的优先级，优先级高的在前面
     *
     * @param other RecommendBean子类
     * @return 比较结果, 参考Comparator的返回值定义
     */
    public int compareWith(RecommendBean other) {
        // A null card makes this one compare as greater, returning 1 without reading any type.
        if (other == null) {
            return 1;
        }

        // Identical JSON text short-circuits to 0 before any weight lookup.
        if (equals(other)) {
            return 0;
        }

        int result;
        // When both cards are preferred, the result is the other weight minus this weight. For
        // example, this "101" (10001) against other "4" (1001) gives 1001 - 10001 = -9000, which
        // places this card first.
        if (this.isPreferred() && other.isPreferred()) {
            if (other.getSortWeight() == getSortWeight()) {
                result = 0;
            } else {
                result = other.getSortWeight() - getSortWeight();
            }
        } else if (this.isPreferred()) {
            result = -1;
        } else if (other.isPreferred()) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    public boolean isPreferred() {
        boolean result;
        switch (typeId) {
            case "0":
                result = true;
                break;
            case "101":
                result = true;
                break;
            case "4":
                result = true;
                break;
            case "8":
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public int compareTo(Object other) {
        // The cast means that comparing against anything that is not a RecommendBean throws
        // ClassCastException.
        return compareWith((RecommendBean) other);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof RecommendBean) {
            RecommendBean otherRecommend = (RecommendBean) other;
            if (TextUtils.equals(jsonData, otherRecommend.jsonData)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same JSON text that equals compares, and falls back to the identity hash when
        // no text is stored.
        return jsonData == null ? super.hashCode() : jsonData.hashCode();
    }

    @Override
    public String toString() {
        return getJsonData();
    }
}
