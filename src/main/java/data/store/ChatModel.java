/*
 * Maps chat entries to rows under the voice translate history provider URI and back. insertAll
 * turns each bean into a ContentValues row and passes the whole array to insertAsync in one call.
 * readRow rebuilds a bean from the cursor's current row using the same column names. queryAll asks
 * for every row with no filter or sort order. Because readRow looks each column up by name, the
 * columns written and the columns read must stay in step.
 */
package data.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.AppTranslator;

import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.provider.TranslateProvider;
import data.store.DataManager.InsertCallback;
import data.store.DataManager.LoadCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatModel extends BaseModel<ChatBean> {

    /**
     * Suppresses the lint warning for building a SimpleDateFormat without an explicit locale; the
     * default constructor uses the default locale's pattern.
     */
    @SuppressLint("SimpleDateFormat")
    public void insertAll(List<ChatBean> chatHistoryBeans, InsertCallback callback) {
        // Each bean gets one slot, in list order; an empty list still reaches insertAsync with an
        // empty array.
        ContentValues[] values = new ContentValues[chatHistoryBeans.size()];
        int i = 0;
        for (ChatBean bean : chatHistoryBeans) {
            ContentValues value = new ContentValues();
            value.put("source", bean.getSource());
            value.put("dest", bean.getDest());
            value.put("type", bean.getType());
            value.put("visibleState", bean.getVisibleState());
            value.put("loadingType", bean.getLoadingType());
            value.put("sourceLan", bean.getSourceLan());
            value.put("answerLan", bean.getAnswerLan());
            // Booleans are stored as 1 or 0, and readRow treats only 1 as playing.
            value.put("isPlaying", bean.isPlaying() ? 1 : 0);
            value.put("currentMode", bean.getCurrentMode());
            value.put("checkedState", bean.getCheckedState());
            value.put("curCardState", bean.getCurCardState());
            value.put("time", bean.getTime());
            // The date column gets the current moment as formatted text, not a value from the
            // bean, so all rows of one call carry nearly the same stamp while time keeps each
            // bean's own value.
            value.put("date", new SimpleDateFormat().format(new Date()));
            values[i] = value;
            i++;
        }
        insertAsync(AppTranslator.application, TranslateProvider.voiceTranslateHistoryUri, values, callback);
    }

    @Override
    public ChatBean readRow(Context context, Cursor cursor) {
        ChatBean bean = new ChatBean();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from the
        // cursor, so every name here must exist in the provider's table.
        bean.setSource(cursor.getString(cursor.getColumnIndexOrThrow("source")));
        bean.setDest(cursor.getString(cursor.getColumnIndexOrThrow("dest")));
        bean.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        bean.setVisibleState(cursor.getInt(cursor.getColumnIndexOrThrow("visibleState")));
        bean.setLoadingType(cursor.getInt(cursor.getColumnIndexOrThrow("loadingType")));
        bean.setSourceLan(cursor.getString(cursor.getColumnIndexOrThrow("sourceLan")));
        bean.setAnswerLan(cursor.getString(cursor.getColumnIndexOrThrow("answerLan")));
        bean.setPlaying(cursor.getInt(cursor.getColumnIndexOrThrow("isPlaying")) == 1);
        bean.setCurrentMode(cursor.getInt(cursor.getColumnIndexOrThrow("currentMode")));
        bean.setCheckedState(cursor.getInt(cursor.getColumnIndexOrThrow("checkedState")));
        bean.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
        bean.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
        bean.setCurCardState(cursor.getInt(cursor.getColumnIndexOrThrow("curCardState")));
        return bean;
    }

    public void queryAll(LoadCallback callback) {
        queryAsync(AppTranslator.application, TranslateProvider.voiceTranslateHistoryUri, null, null, null, null, callback);
    }
}
