/*
 * Records single text translations under the translate history provider URI and looks them up by
 * source text, target language code and mode. Both insert methods stamp each row with the current
 * time, which queryAll and queryPage use for newest-first order, and updateHistory moves that time
 * forward on a matching entry. Every query and delete that filters on mode treats mode 0 as also
 * covering rows whose mode is NULL, except updateHistory, which matches mode exactly.
 */
package data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.AppTranslator;
import app.util.LogUtil2;

import com.vivo.translator.model.bean.TranslateBean;
import com.vivo.translator.model.provider.TranslateProvider;
import data.store.DataManager.InsertCallback;
import data.store.DataManager.LoadCallback;
import data.store.DataManager.UpdateCallback;

import java.util.List;

/**
 * 翻译历史记录数据仓库
 */
public class TranslateHistoryModel extends BaseModel {

    public void insertBean(TranslateBean bean, InsertCallback callback) {
        ContentValues[] values = new ContentValues[]{new ContentValues()};
        values[0].put("from_lan", bean.getFromLan());
        values[0].put("to_lan", bean.getToLan());
        values[0].put("from_lan_code", bean.getFromLanCode());
        values[0].put("to_lan_code", bean.getToLanCode());
        values[0].put("origin_text", bean.getOriginText());
        values[0].put("translate_text", bean.getTranslateText());
        // The stored time is the moment of insertion, not a value taken from the bean.
        values[0].put("time", System.currentTimeMillis());
        values[0].put("auto", bean.isAutoOn() ? 1 : 0);
        values[0].put("mode", bean.getMode());
        insertAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, values, callback);
    }

    public void insertAll(List<TranslateBean> beans, InsertCallback callback) {
        ContentValues[] values = new ContentValues[beans.size()];
        // With an empty list the array stays empty, and insertAsync is still called.
        if (beans.size() > 0) {
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < beans.size(); i++) {
                values[i] = new ContentValues();
                TranslateBean bean = beans.get(i);
                values[i].put("from_lan", bean.getFromLan());
                values[i].put("to_lan", bean.getToLan());
                values[i].put("from_lan_code", bean.getFromLanCode());
                values[i].put("to_lan_code", bean.getToLanCode());
                values[i].put("origin_text", bean.getOriginText());
                values[i].put("translate_text", bean.getTranslateText());
                // Adding i keeps times distinct and rising in list order: with a base of 1000,
                // three beans get 1000, 1001 and 1002, so under "time DESC" the last bean of the
                // list sorts first.
                values[i].put("time", currentTime + i);
                values[i].put("auto", bean.isAutoOn() ? 1 : 0);
                values[i].put("mode", bean.getMode());
            }
        }
        insertAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, values, callback);
    }

    public void queryByOriginAndMode(int mode, String queryText, String lanCode, LoadCallback callback) {
        if (mode == 0) {
            // Joining with "" turns a null text or code into the literal argument "null" instead
            // of passing null.
            queryAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, null, "origin_text= ? and " +
                    "to_lan_code= ? and (mode= ? or mode IS NULL)", new String[]{"" + queryText, "" + lanCode, "" + mode}, null, callback);
        } else {
            queryAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, null, "origin_text= ? and " +
                    "to_lan_code= ? and mode= ?", new String[]{"" + queryText, "" + lanCode, "" + mode}, null, callback);
        }
    }

    @Override
    public TranslateBean readRow(Context context, Cursor cursor) {
        TranslateBean bean = new TranslateBean();
        bean.setFromLan(cursor.getString(cursor.getColumnIndexOrThrow("from_lan")));
        bean.setToLan(cursor.getString(cursor.getColumnIndexOrThrow("to_lan")));
        bean.setFromLanCode(cursor.getString(cursor.getColumnIndexOrThrow("from_lan_code")));
        bean.setToLanCode(cursor.getString(cursor.getColumnIndexOrThrow("to_lan_code")));
        bean.setOriginText(cursor.getString(cursor.getColumnIndexOrThrow("origin_text")));
        bean.setTranslateText(cursor.getString(cursor.getColumnIndexOrThrow("translate_text")));
        // auto holds 1 or 0, and only 1 reads back as on.
        bean.setAutoOn(cursor.getInt(cursor.getColumnIndexOrThrow("auto")) == 1);
        bean.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("mode")));
        return bean;
    }

    public void deleteHistory(int mode, String fromText, String lanCode) {
        LogUtil2.logDebug("TranslateHistoryModel", "deleteHistory:mode = " + mode + ",source =" + fromText + ",toLan = " + lanCode);
        if (mode == 0) {
            // No callback is passed, so the caller gets no report of whether or how the delete
            // finished.
            deleteAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, "origin_text= ? and " +
                    "to_lan_code= ? and (mode= ? or mode IS NULL)", new String[]{"" + fromText, "" + lanCode, "" + mode}, null);
        } else {
            deleteAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, "origin_text= ? and " +
                    "to_lan_code= ? and mode= ?", new String[]{"" + fromText, "" + lanCode, "" + mode}, null);
        }
    }

    public void queryPage(int mode, int pageCount, int pageNum, LoadCallback callback) {
        if (mode == 0) {
            // Returns at most 50 rows, newest time first. The offset is pageNum itself, so it
            // counts rows to skip rather than pages. Mode is an int joined into the SQL text, as
            // in deleteByMode.
            queryAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, null, "mode= " + mode + " or mode IS NULL", null, "time DESC limit 50 offset " + pageNum, callback);
        } else {
            queryAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, null, "mode= ?", new String[]{"" + mode}, "time DESC limit 50 offset " + pageNum, callback);
        }
    }

    public void queryAll(LoadCallback callback) {
        queryAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, null, null, null, "time DESC", callback);
    }

    public void updateHistory(TranslateBean bean, final UpdateCallback callback) {
        LogUtil2.logDebug("TranslateHistoryModel", "updateHistoryBean");
        ContentValues value = new ContentValues();
        // Only translate_text and time are written; all other columns keep their values.
        value.put("translate_text", bean.getTranslateText());
        value.put("time", System.currentTimeMillis());
        // Rows are found by their current translate_text, which equals the value written, so in
        // effect only time moves forward and the entry rises to the top of the time DESC order.
        String selection = "origin_text= ? and " +
                "translate_text= ? and mode= ?";
        String args[] = new String[]{
                "" + bean.getOriginText(),
                "" + bean.getTranslateText(),
                bean.getMode() + ""};
        updateAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, value, selection, args, callback);
    }

    public void deleteByMode(int mode) {
        if (mode == 0) {
            // For mode 0, rows with a NULL mode are cleared too; no callback is given, so
            // completion is not reported.
            deleteAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, "mode= " + mode + " or mode IS NULL", null, null);
        } else {
            deleteAsync(AppTranslator.application, TranslateProvider.translateHistoryUri, "mode= ?", new String[]{"" + mode}, null);
        }
    }
}
