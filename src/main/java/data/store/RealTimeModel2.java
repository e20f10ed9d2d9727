/*
 * Keeps the list of real-time translation sessions under the real-time history provider URI, one
 * row per session keyed by id. insertBean, insertAll and updateBean each turn a bean into the same
 * thirteen columns that readRow reads back by name, so all four must change together. Queries
 * fetch one row by id, all rows, or a page ordered by date. count returns its total directly from
 * countRowsPublic, while every other method hands a callback to one of the async helpers.
 */
package data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.AppTranslator;
import app.util.LogUtil2;

import com.vivo.translator.model.bean.RealTimeBean;
import com.vivo.translator.model.provider.TranslateProvider;
import data.store.DataManager.InsertCallback;
import data.store.DataManager.LoadCallback;
import data.store.DataManager.DeleteCallback;
import data.store.DataManager.UpdateCallback;

import java.util.List;

/**
 * 实时翻译数据仓库
 */
public class RealTimeModel2 extends BaseModel<RealTimeBean> {

    /**
     * 插入bean
     *
     * @param bean     实时翻译bean
     * @param callback 插入完成回调
     */
    public void insertBean(RealTimeBean bean, InsertCallback callback) {
        // A one-element array lets a single bean go through the same bulk insertAsync that
        // insertAll uses.
        ContentValues[] values = new ContentValues[]{new ContentValues()};
        values[0].put("id", bean.getId());
        values[0].put("from_lan_code", bean.getFromLanCode());
        values[0].put("to_lan_code", bean.getToLanCode());
        values[0].put("title", bean.getTitle());
        values[0].put("title_status", bean.getTitleState());
        values[0].put("origin_text", bean.getOriginText());
        values[0].put("translate_text", bean.getTranslateText());
        values[0].put("date", bean.getDate());
        values[0].put("recordPath", bean.getRecordPath());
        values[0].put("exportTextPath", bean.getExportTextPath());
        values[0].put("exportRecordPath", bean.getExportRecordPath());
        values[0].put("recordDuration", bean.getRecordDuration());
        // isRecorded is stored as 1 or 0; both count(false) and readRow rely on 1 meaning
        // recorded.
        values[0].put("isRecorded", bean.isRecorded() ? 1 : 0);
        insertAsync(AppTranslator.application, TranslateProvider.realTimeHistoryUri, values, callback);
    }

    public void insertAll(List<RealTimeBean> beans, InsertCallback callback) {
        // Builds the same columns as insertBean, one row per bean in list order; an empty list
        // still calls insertAsync with an empty array.
        ContentValues[] values = new ContentValues[beans.size()];
        int i = 0;
        for (RealTimeBean bean : beans) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", bean.getId());
            contentValues.put("from_lan_code", bean.getFromLanCode());
            contentValues.put("to_lan_code", bean.getToLanCode());
            contentValues.put("title", bean.getTitle());
            contentValues.put("title_status", bean.getTitleState());
            contentValues.put("origin_text", bean.getOriginText());
            contentValues.put("translate_text", bean.getTranslateText());
            contentValues.put("date", bean.getDate());
            contentValues.put("recordPath", bean.getRecordPath());
            contentValues.put("exportTextPath", bean.getExportTextPath());
            contentValues.put("exportRecordPath", bean.getExportRecordPath());
            contentValues.put("recordDuration", bean.getRecordDuration());
            contentValues.put("isRecorded", bean.isRecorded() ? 1 : 0);
            values[i] = contentValues;
            i++;
        }
        insertAsync(AppTranslator.application, TranslateProvider.realTimeHistoryUri, values, callback);
    }

    /**
     * @param id       实时翻译bean id
     * @param callback 查询结果回调
     */
    public void queryById(String id, LoadCallback callback) {
        // The id is bound as a selection argument rather than joined into the SQL text.
        queryAsync(AppTranslator.application, TranslateProvider.realTimeHistoryUri, null, "id= ?", new String[]{id}, null, callback);
    }

    /**
     * 删除实时翻译
     */
    public void deleteBean(RealTimeBean bean, DeleteCallback callback) {
        // Deletes by the bean's id, so the bean must be non-null and carry the id its row was
        // stored with.
        deleteAsync(AppTranslator.application, TranslateProvider.realTimeHistoryUri, "id= ?", new String[]{bean.getId()}, callback);
    }

    @Override
    public RealTimeBean readRow(Context context, Cursor cursor) {
        // Each column is looked up by name with getColumnIndexOrThrow, which throws
        // IllegalArgumentException if the cursor lacks it; date and recordDuration are read as
        // longs.
        RealTimeBean bean = new RealTimeBean();
        bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        bean.setTitleState(cursor.getInt(cursor.getColumnIndexOrThrow("title_status")));
        bean.setFromLanCode(cursor.getString(cursor.getColumnIndexOrThrow("from_lan_code")));
        bean.setToLanCode(cursor.getString(cursor.getColumnIndexOrThrow("to_lan_code")));
        bean.setOriginText(cursor.getString(cursor.getColumnIndexOrThrow("origin_text")));
        bean.setTranslateText(cursor.getString(cursor.getColumnIndexOrThrow("translate_text")));
        bean.setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
        bean.setRecordPath(cursor.getString(cursor.getColumnIndexOrThrow("recordPath")));
        bean.setExportTextPath(cursor.getString(cursor.getColumnIndexOrThrow("exportTextPath")));
        bean.setExportRecordPath(cursor.getString(cursor.getColumnIndexOrThrow("exportRecordPath")));
        bean.setRecordDuration(cursor.getLong(cursor.getColumnIndexOrThrow("recordDuration")));
        bean.setRecorded(cursor.getInt(cursor.getColumnIndexOrThrow("isRecorded")) == 1);
        return bean;
    }

    public void queryAll(LoadCallback callback) {
        queryAsync(AppTranslator.application, TranslateProvider.realTimeHistoryUri, null, null, null, null, callback);
    }

    public void queryPage(int pageNum, int PAGE_MAX_COUNT, LoadCallback callback) {
        // The limit and offset travel inside the sort-order string. The offset is pageNum itself,
        // so it counts rows to skip: pageNum 20 with PAGE_MAX_COUNT 10 gives "date DESC limit 10
        // offset 20", which returns rows 21 to 30, newest first.
        String sortOrder = "date DESC limit " + PAGE_MAX_COUNT + " offset " + pageNum;
        LogUtil2.logDebug("RealTimeHistoryModel", "selection:" + sortOrder);
        queryAsync(AppTranslator.application, TranslateProvider.realTimeHistoryUri, null, null, null, sortOrder, callback);
    }

    /**
     * @param countAll true 统计全部记录，false 只统计已录音的记录
     */
    public int count(boolean countAll) {
        // Unlike the other methods, this one returns its count directly and takes no callback; the
        // false branch matches the 1 that the inserts write for recorded sessions.
        if (countAll) {
            return countRowsPublic(AppTranslator.application, TranslateProvider.realTimeHistoryUri, null, null, null, null);
        } else {
            return countRowsPublic(AppTranslator.application, TranslateProvider.realTimeHistoryUri, null, "isRecorded= ?", new String[]{"1"}, null);
        }
    }

    public void updateBean(RealTimeBean bean, UpdateCallback callback) {
        // Rewrites all thirteen columns of the row whose id matches the bean, id included with the
        // same value, so every field on the bean must hold its wanted value or the stored one is
        // overwritten.
        ContentValues value = new ContentValues();
        value.put("id", bean.getId());
        value.put("from_lan_code", bean.getFromLanCode());
        value.put("to_lan_code", bean.getToLanCode());
        value.put("title", bean.getTitle());
        value.put("title_status", bean.getTitleState());
        value.put("origin_text", bean.getOriginText());
        value.put("translate_text", bean.getTranslateText());
        value.put("date", bean.getDate());
        value.put("recordPath", bean.getRecordPath());
        value.put("exportTextPath", bean.getExportTextPath());
        value.put("exportRecordPath", bean.getExportRecordPath());
        value.put("recordDuration", bean.getRecordDuration());
        value.put("isRecorded", bean.isRecorded() ? 1 : 0);
        String selection = "id= ?";
        String args[] = new String[]{bean.getId()};
        updateAsync(AppTranslator.application, TranslateProvider.realTimeHistoryUri, value, selection, args, callback);
    }
}
