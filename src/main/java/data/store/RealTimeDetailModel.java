/*
 * Stores the segments of real-time translation sessions under the real-time detail provider URI,
 * with rows keyed by id and grouped by parentId. saveDetails can first delete rows that share the
 * incoming ids and then insert. deleteByIds builds a parameterised IN clause, and the other query,
 * update and delete methods filter on id or parentId. readRow and the two ContentValues builders
 * use the same column names, so renaming a column in one place means changing all three.
 */
package data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.AppTranslator;

import com.vivo.translator.model.bean.RealTimeDetailBean;
import com.vivo.translator.model.provider.TranslateProvider;
import data.store.DataManager.InsertCallback;
import data.store.DataManager.LoadCallback;
import data.store.DataManager.DeleteCallback;
import data.store.DataManager.UpdateCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 实时翻译详情
 */
public class RealTimeDetailModel extends BaseModel<RealTimeDetailBean> {

    /**
     * 将详情列表保存到本地
     *
     * @param beans       详情列表
     * @param deleteBeams 是否先删除相同 id 的旧记录
     * @param callback    插入完成回调
     */
    public void saveDetails(final ArrayList<RealTimeDetailBean> beans, boolean deleteBeams, final InsertCallback callback) {
        // The insert starts inside the delete callback, so it begins only after the delete has
        // reported back. Both the success branch and the failure branch go on to insert, so a
        // failed delete still saves the new details.
        if (deleteBeams) {
            deleteByIds(beans, new DeleteCallback() {
                @Override
                public <T> void onDataDeleted(T data) {
                    insertDetails(beans, callback);
                }

                @Override
                public void onDataDeleteFail() {
                    insertDetails(beans, callback);
                }
            });
        } else {
            insertDetails(beans, callback);
        }
    }

    private void insertDetails(final ArrayList<RealTimeDetailBean> beans, final InsertCallback callback) {
        // Each bean becomes one row, in list order; date, startTime and endTime are written as the
        // bean returns them and read back as longs.
        ContentValues[] values = new ContentValues[beans.size()];
        int i = 0;
        for (RealTimeDetailBean bean : beans) {
            ContentValues value = new ContentValues();
            value.put("id", bean.getId());
            value.put("parentId", bean.getParentId());
            value.put("origin_text", bean.getOriginText());
            value.put("translate_text", bean.getTranslateText());
            value.put("date", bean.getDate());
            value.put("startTime", bean.getStartTime());
            value.put("endTime", bean.getEndTime());
            value.put("type", bean.getType());
            value.put("from_lan", bean.getFromLanCode());
            value.put("to_lan", bean.getToLanCode());
            values[i] = value;
            i++;
        }
        insertAsync(AppTranslator.application, TranslateProvider.realTimeDetailUri, values, callback);
    }

    /**
     * 删除detailList
     *
     * @param detailList 要删除的详情列表
     * @param callback   删除完成回调
     */
    public void deleteByIds(ArrayList<RealTimeDetailBean> detailList, DeleteCallback callback) {
        // A null list returns at once, and the callback is never called.
        if (detailList == null) {
            return;
        }
        // Adds one placeholder for each non-null bean: for ids a and b the selection becomes "id
        // in ( ? , ? )" with arguments a and b. An empty list adds no placeholder at all.
        StringBuilder selection = new StringBuilder("id");
        selection.append(" in (");
        // The array is sized for every entry, and count tracks how many slots are filled, because
        // null beans are skipped.
        String[] idArray = new String[detailList.isEmpty() ? 0 : detailList.size()];
        int count = 0;
        for (int i = 0; i < idArray.length; i++) {
            RealTimeDetailBean bean = detailList.get(i);
            if (bean == null) {
                continue;
            }
            if (count == 0) {
                selection.append(" ? ");
            } else {
                selection.append(" , ? ");
            }
            idArray[count++] = String.valueOf(bean.getId());
        }
        selection.append(" )");
        // Arrays.copyOf trims the arguments to count so their number matches the placeholders;
        // with three entries of which one is null, count is 2 and two ids are passed.
        deleteAsync(AppTranslator.application, TranslateProvider.realTimeDetailUri, selection.toString(), Arrays.copyOf(idArray, count), callback);
    }

    /**
     * 查询所有翻译详情
     *
     * @param callback 查询结果回调
     */
    public void queryAll(LoadCallback callback) {
        queryAsync(AppTranslator.application, TranslateProvider.realTimeDetailUri, null, null, null, null, callback);
    }

    public void deleteByParentId(String parentId, DeleteCallback callback) {
        // An empty or null parentId returns without deleting and without calling the callback.
        if (TextUtils.isEmpty(parentId)) {
            return;
        }
        deleteAsync(AppTranslator.application, TranslateProvider.realTimeDetailUri, "parentId= ?", new String[]{parentId}, callback);

    }

    public void queryByParentId(String parentId, LoadCallback callback) {
        // Unlike deleteByParentId, this method makes no empty check and binds the parentId as
        // given.
        queryAsync(AppTranslator.application, TranslateProvider.realTimeDetailUri, null, "parentId= ?", new String[]{parentId}, null, callback);
    }

    public void updateDetail(RealTimeDetailBean bean, final UpdateCallback callback) {
        ContentValues value = new ContentValues();
        value.put("id", bean.getId());
        value.put("parentId", bean.getParentId());
        value.put("origin_text", bean.getOriginText());
        value.put("translate_text", bean.getTranslateText());
        value.put("date", bean.getDate());
        value.put("startTime", bean.getStartTime());
        value.put("endTime", bean.getEndTime());
        value.put("from_lan", bean.getFromLanCode());
        value.put("to_lan", bean.getToLanCode());
        value.put("type", bean.getType());
        // The row is found by its id, and the id column itself is rewritten with the same value.
        String selection = "id= ?";
        String args[] = new String[]{
                bean.getId()
        };
        updateAsync(AppTranslator.application, TranslateProvider.realTimeDetailUri, value, selection, args, callback);
    }

    @Override
    public RealTimeDetailBean readRow(Context context, Cursor cursor) {
        // Each column is looked up by name, and getColumnIndexOrThrow throws
        // IllegalArgumentException when one is absent from the cursor.
        RealTimeDetailBean bean = new RealTimeDetailBean();
        bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        bean.setParentId(cursor.getString(cursor.getColumnIndexOrThrow("parentId")));
        bean.setOriginText(cursor.getString(cursor.getColumnIndexOrThrow("origin_text")));
        bean.setTranslateText(cursor.getString(cursor.getColumnIndexOrThrow("translate_text")));
        bean.setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
        bean.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("startTime")));
        bean.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("endTime")));
        bean.setFromLanCode(cursor.getString(cursor.getColumnIndexOrThrow("from_lan")));
        bean.setToLanCode(cursor.getString(cursor.getColumnIndexOrThrow("to_lan")));
        bean.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        return bean;
    }
}
