/*
 * Merges product recommendations into one RecommendBean whose JSON lists product groups under
 * "products". Callers feed beans through setTbProduct and addOtherProduct; each accepts a bean
 * only if CvHelper.isSpecialCode approves its type id, then converts it back to JSON and parses it
 * into a nested holder. TbProduct holds a single group with its own parsed item list, and
 * OtherProduct holds groups whose product array is kept as raw JSON. toJsonObject emits the
 * TbProduct group first, then the OtherProduct groups in the order they were added, each tagged
 * with a "source". An instance holding neither serialises to an empty object.
 */
package com.vivo.aisdk.cv.model;

import android.text.TextUtils;

import com.vivo.aisdk.cv.bean.RecommendBean;
import com.vivo.aisdk.cv.util.CvHelper;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsRecResult extends RecommendBean {
    private static final String PRODUCTS_KEY = "products";
    private static final String POSITION_KEY = "position";
    private static final String ITEMS_KEY = "items";
    private static final String SOURCE_KEY = "source";
    private static final String TB_SOURCE = "tb";

    private static final String PRODUCTS_REC_RESULT_TAG = "ProductsRecResult";

    /**
     * At most one is held; a later setTbProduct call replaces it.
     */
    private TbProduct tbProduct;
    /**
     * Created lazily when the first group is accepted, so it stays null until then.
     */
    private List<OtherProduct> otherProducts;

    /**
     * The type id is fixed at construction, and toJsonObject writes it back out.
     */
    public ProductsRecResult() {
        this.typeId = "3004";
    }

    public void addOtherProduct(RecommendBean recommendBean) {
        if (recommendBean == null) {
            return;
        }

        if (!CvHelper.isSpecialCode(recommendBean.getTypeId())) {
            return;
        }

        JSONObject jsonObject = recommendBean.toJsonObject();
        if (jsonObject == null) {
            return;
        }

        OtherProduct otherProduct = new OtherProduct(jsonObject);
        // A group is kept only if it has a non-empty product array and a source was found inside
        // it. For example, a group whose products all lack "source" ends with an empty source and
        // is dropped with a warning.
        if (otherProduct.products == null || otherProduct.products.length() == 0
                || TextUtils.isEmpty(otherProduct.source)) {
            LogUtils.w(PRODUCTS_REC_RESULT_TAG, "product is invalid !!");
            return;
        }

        if (otherProducts == null) {
            otherProducts = new ArrayList<>();
        }

        otherProducts.add(otherProduct);
    }

    /**
     * Unlike addOtherProduct, no content check runs here, so a group with no items is still stored
     * and later serialised with an empty items array.
     */
    public void setTbProduct(RecommendBean recommendBean) {
        if (recommendBean == null) {
            return;
        }

        if (!CvHelper.isSpecialCode(recommendBean.getTypeId())) {
            return;
        }

        JSONObject jsonObject = recommendBean.toJsonObject();
        if (jsonObject == null) {
            return;
        }
        tbProduct = new TbProduct(jsonObject);
    }

    /**
     * True when at least one group is held; && binds tighter than ||, so this reads as (other list
     * non-empty) or (tbProduct set). toJsonObject uses it to choose between an empty object and
     * the full one.
     */
    public boolean getSortWeight() {
        return otherProducts != null && otherProducts.size() != 0 || tbProduct != null;
    }

    @Override
    public JSONObject toJsonObject() {
        // Returning an empty object here also drops typeId, so callers see no keys at all rather
        // than a typed result with no products.
        if (!getSortWeight()) {
            return new JSONObject();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("typeId", this.typeId);

            JSONArray jsonArray = new JSONArray();
            if (tbProduct != null) {
                jsonArray.put(tbProduct.toJson());
            }

            if (otherProducts != null && otherProducts.size() != 0) {
                for (int i = 0; i < otherProducts.size(); i++) {
                    jsonArray.put(otherProducts.get(i).toJson());
                }
            }

            jsonObject.put(PRODUCTS_KEY, jsonArray);
        } catch (JSONException e) {
            LogUtils.e(PRODUCTS_REC_RESULT_TAG, "json build error !!", e);
        }
        return jsonObject;
    }

    /**
     * Flat copy of one product's string fields, read from JSON and written back only where
     * non-empty.
     */
    private static class Product {

        private String thumbnail;
        private String order;
        private String detailToH5;
        private String detailToApp;
        private String title;
        private String price;
        private String tag;
        private String storeName;
        private String itemId;
        private String sold;
        private String address;
        private String packageName;
        private JSONObject productDto;

        private static final String THUMBNAIL_KEY = "thumbnail";
        private static final String ORDER_KEY = "order";
        private static final String DETAIL_TO_H5_KEY = "detailToH5";
        private static final String DETAIL_TO_APP_KEY = "detailToApp";
        private static final String TITLE_KEY = "title";
        private static final String PRICE_KEY = "price";
        private static final String TAG_KEY = "tag";
        private static final String STORE_NAME_KEY = "storeName";
        private static final String ITEM_ID_KEY = "itemId";
        private static final String SOLD_KEY = "sold";
        private static final String ADDRESS_KEY = "address";
        private static final String PACKAGE_NAME_KEY = "packageName";
        private static final String PRODUCT_DTO_KEY = "productDto";
        private static final String NAME_KEY = "name";

        /**
         * A null object leaves every field null, and TbProduct relies on this by using a null
         * title to spot array entries that were not objects. optString gives an empty string,
         * never null, for absent keys.
         */
        private Product(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            thumbnail = jsonObject.optString(THUMBNAIL_KEY);
            order = jsonObject.optString(ORDER_KEY);
            detailToH5 = jsonObject.optString(DETAIL_TO_H5_KEY);
            detailToApp = jsonObject.optString(DETAIL_TO_APP_KEY);
            // Falls back to "url" when "detailToH5" is absent or empty, and to "name" for the
            // title below, so either input key fills the same field.
            if (TextUtils.isEmpty(detailToH5)) {
                detailToH5 = jsonObject.optString("url");
            }
            title = jsonObject.optString(TITLE_KEY);
            if (TextUtils.isEmpty(title)) {
                title = jsonObject.optString(NAME_KEY);
            }

            price = jsonObject.optString(PRICE_KEY);
            tag = jsonObject.optString(TAG_KEY);
            storeName = jsonObject.optString(STORE_NAME_KEY);
            itemId = jsonObject.optString(ITEM_ID_KEY);
            sold = jsonObject.optString(SOLD_KEY);
            address = jsonObject.optString(ADDRESS_KEY);
            packageName = jsonObject.optString(PACKAGE_NAME_KEY);

            productDto = jsonObject.optJSONObject(PRODUCT_DTO_KEY);
        }

        /**
         * Empty fields are omitted, and the output always uses the primary key names, never "url"
         * or "name".
         */
        private JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(thumbnail)) {
                    jsonObject.put(THUMBNAIL_KEY, thumbnail);
                }

                if (!TextUtils.isEmpty(itemId)) {
                    jsonObject.put(ITEM_ID_KEY, itemId);
                }

                if (!TextUtils.isEmpty(price)) {
                    jsonObject.put(PRICE_KEY, price);
                }

                if (!TextUtils.isEmpty(sold)) {
                    jsonObject.put(SOLD_KEY, sold);
                }

                if (!TextUtils.isEmpty(address)) {
                    jsonObject.put(ADDRESS_KEY, address);
                }

                if (!TextUtils.isEmpty(order)) {
                    jsonObject.put(ORDER_KEY, order);
                }

                if (!TextUtils.isEmpty(detailToH5)) {
                    jsonObject.put(DETAIL_TO_H5_KEY, detailToH5);
                }

                if (!TextUtils.isEmpty(detailToApp)) {
                    jsonObject.put(DETAIL_TO_APP_KEY, detailToApp);
                }

                if (!TextUtils.isEmpty(title)) {
                    jsonObject.put(TITLE_KEY, title);
                }

                if (!TextUtils.isEmpty(tag)) {
                    jsonObject.put(TAG_KEY, tag);
                }

                if (!TextUtils.isEmpty(storeName)) {
                    jsonObject.put(STORE_NAME_KEY, storeName);
                }

                if (!TextUtils.isEmpty(packageName)) {
                    jsonObject.put(PACKAGE_NAME_KEY, packageName);
                }

                if (productDto != null) {
                    jsonObject.put(PRODUCT_DTO_KEY, productDto);
                }

            } catch (JSONException e) {
                LogUtils.e("tag", "Product toJson parse error " + e);
            }
            return jsonObject;
        }
    }

    /**
     * One group with image info, a position and its own parsed Product list; it always serialises
     * with the fixed TB_SOURCE value as its source.
     */
    private static class TbProduct {
        private String imageKey;
        private String imageUrl;
        private int position;
        private List<Product> items;
        private static final String IMAGE_KEY_NAME = "imageKey";
        private static final String IMAGE_URL_NAME = "imageUrl";
        private static final String ITEMS_NAME = "items";

        /**
         * The only caller checks for null first, so jsonObject is not null here.
         */
        private TbProduct(JSONObject jsonObject) {
            imageKey = jsonObject.optString(IMAGE_KEY_NAME);
            imageUrl = jsonObject.optString(IMAGE_URL_NAME);
            position = jsonObject.optInt(POSITION_KEY);
            JSONArray array = jsonObject.optJSONArray(ITEMS_NAME);
            if (array != null && array.length() != 0) {
                items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Product product = new Product(array.optJSONObject(i));
                    // optJSONObject yields null for non-object entries, which leaves Product with
                    // a null title, so those entries are dropped here. Any object entry passes,
                    // even one with no title, because optString gives it an empty string.
                    if (product.title != null) {
                        items.add(product);
                    }
                }
            }
        }

        private JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(IMAGE_KEY_NAME, imageKey);
                json.put(IMAGE_URL_NAME, imageUrl);
                json.put(POSITION_KEY, position);

                JSONArray array = new JSONArray();
                // items stays null when the input array was missing or empty; the loop condition
                // covers that case and an empty items array is written.
                for (int i = 0; items != null && i < items.size(); i++) {
                    Product product = items.get(i);
                    if (product != null && product.title != null) {
                        array.put(product.toJson());
                    }
                }

                json.put(ITEMS_NAME, array);
                json.put(SOURCE_KEY, TB_SOURCE);
            } catch (JSONException e) {
                LogUtils.e(PRODUCTS_REC_RESULT_TAG, "TBProduct toJson parse error " + e);
            }
            return json;
        }
    }

    /**
     * Keeps a group's products as the raw JSON array and extracts only a position and a source
     * from it.
     */
    private static class OtherProduct {

        private int position;
        private JSONArray products;
        private String source;

        private OtherProduct(JSONObject jsonObject) {
            // A missing position reads as 0 through optInt.
            this.position = jsonObject.optInt(POSITION_KEY);
            this.products = jsonObject.optJSONArray(PRODUCTS_KEY);
            if (products == null || products.length() == 0) {
                return;
            }

            // the first product with a non-empty source decides the source
            for (int i = 0; i < products.length(); i++) {
                JSONObject productJsonObject = products.optJSONObject(i);
                if (productJsonObject == null) {
                    continue;
                }

                // If no entry has a non-empty source, source ends as the last object entry's empty
                // string, or null if no entry is an object; addOtherProduct rejects both.
                this.source = productJsonObject.optString(SOURCE_KEY);
                if (!TextUtils.isEmpty(source)) {
                    return;
                }
            }
        }

        private JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(POSITION_KEY, position);
                // The array read from "products" is written out under "items", not "products".
                json.put(ITEMS_KEY, products);
                json.put(SOURCE_KEY, source);
            } catch (JSONException e) {
                LogUtils.e(PRODUCTS_REC_RESULT_TAG, "OtherProduct toJson parse error " + e);
            }
            return json;
        }
    }

}
