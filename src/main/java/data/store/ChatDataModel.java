/*
 * Stores and reads chat messages (ChatBean) at TranslateProvider's conversation history URI,
 * always using the application context. Each method maps bean fields to columns of the same names
 * and hands them to BaseModel's async insert, update, delete or query. readRow does the reverse
 * mapping for each row read. Update and delete find a row by matching five columns (sourceLan,
 * answerLan, source, dest, time) instead of by a key.
 */
package data.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.AppTranslator;
import app.util.LogUtil2;

import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.provider.TranslateProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatDataModel extends BaseModel<ChatBean> {

    /**
     * 插入一条数据
     */
    @SuppressLint("SimpleDateFormat")
    public void insertChat(ChatBean bean, DataManager.InsertCallback callback) {
        // A one-element array lets a single message go through the same bulkInsert path as a
        // batch.
        ContentValues[] values = new ContentValues[1];

        values[0] = new ContentValues();
        values[0].put("source", bean.getSource());
        values[0].put("dest", bean.getDest());
        values[0].put("type", bean.getType());
        values[0].put("visibleState", bean.getVisibleState());
        values[0].put("loadingType", bean.getLoadingType());
        values[0].put("sourceLan", bean.getSourceLan());
        values[0].put("answerLan", bean.getAnswerLan());
        // The boolean is stored as 1 or 0; readRow turns it back with == 1.
        values[0].put("isPlaying", bean.isPlaying() ? 1 : 0);
        values[0].put("currentMode", bean.getCurrentMode());
        values[0].put("checkedState", bean.getCheckedState());
        values[0].put("curCardState", bean.getCurCardState());
        values[0].put("time", bean.getTime());
        SimpleDateFormat format = new SimpleDateFormat();
        // The date column is the current time when the row is written, formatted with
        // SimpleDateFormat's default-locale pattern, not the bean's time field.
        values[0].put("date", format.format(new Date()));
        insertAsync(AppTranslator.application, TranslateProvider.conversationHistoryUri, values, callback);
    }

    /**
     * 插入多条数据
     */
    @SuppressLint("SimpleDateFormat")
    public void insertChats(List<ChatBean> beans, DataManager.InsertCallback callback) {
        int count = 0;
        // The array is sized from the list, so a null list throws here. An empty list sends an
        // empty array to bulkInsert.
        ContentValues[] values = new ContentValues[beans.size()];
        for (ChatBean bean : beans) {
            ContentValues value = new ContentValues();
            value.put("source", bean.getSource());
            value.put("dest", bean.getDest());
            value.put("type", bean.getType());
            value.put("visibleState", bean.getVisibleState());
            value.put("loadingType", bean.getLoadingType());
            value.put("sourceLan", bean.getSourceLan());
            value.put("answerLan", bean.getAnswerLan());
            value.put("isPlaying", bean.isPlaying() ? 1 : 0);
            value.put("currentMode", bean.getCurrentMode());
            value.put("checkedState", bean.getCheckedState());
            value.put("curCardState", bean.getCurCardState());
            value.put("time", bean.getTime());
            SimpleDateFormat format = new SimpleDateFormat();
            value.put("date", format.format(new Date()));
            values[count] = value;
            count++;
        }
        insertAsync(AppTranslator.application, TranslateProvider.conversationHistoryUri, values, callback);
    }

    /**
     * 删除一条数据
     */
    public void deleteChat(ChatBean bean) {
        // Arguments are built with "" + value, so a null field becomes the text "null" and time is
        // compared as its decimal string. The callback is null, so the delete result is not
        // reported.
        deleteAsync(AppTranslator.application, TranslateProvider.conversationHistoryUri,
                "sourceLan= ? and answerLan= ? and source= ? and dest= ? and time= ? ",
                new String[]{"" + bean.getSourceLan(),"" + bean.getAnswerLan(),"" + bean.getSource(),
                        "" + bean.getDest(),"" + bean.getTime()}, null);
    }

    @Override
    public ChatBean readRow(Context context, Cursor cursor) {
        ChatBean bean = new ChatBean();
        // getColumnIndexOrThrow throws if a column is missing. queryRows catches that and returns
        // null for the whole load.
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

    /**
     * 加载所有历史会话数据
     */
    public void loadAllChats(DataManager.LoadCallback callback) {
        // Null projection, selection, arguments and sort order fetch every column of every row, in
        // the provider's default order.
        queryAsync(AppTranslator.application, TranslateProvider.conversationHistoryUri, null, null,
                null, null, callback);
    }

    /**
     * 分页加载会话数据
     */
    public void loadChatPage(int offset, int count, DataManager.LoadCallback callback) {
        StringBuilder stringBuilder = new StringBuilder();
        // Paging is written into the sort order text. For example, offset 20 and count 10 give
        // "time DESC limit 10 offset 20", which returns the newest rows first. This works only if
        // the provider puts the sort order into its SQL unchanged.
        stringBuilder.append("time").append(" DESC limit ").append(count).append(" offset ").append(offset);
        String limit = stringBuilder.toString();
        LogUtil2.logDebug("ConversationListByPage"  , "selection:"+limit);
        queryAsync(AppTranslator.application, TranslateProvider.conversationHistoryUri, null, null,
                null, limit, callback);
    }

    /**
     * 修改数据
     */
    public void updateChat(ChatBean sourceBean, ChatBean destBean, DataManager.UpdateCallback callback) {
        // Only these five columns are changed; the other columns of the matched row keep their
        // values.
        ContentValues values = new ContentValues();
        values.put("sourceLan", destBean.getSourceLan());
        values.put("answerLan", destBean.getAnswerLan());
        values.put("source", destBean.getSource());
        values.put("dest", destBean.getDest());
        values.put("time", destBean.getTime());
        // The where arguments come from sourceBean, so the row is matched by its old values and
        // rewritten with destBean's values.
        updateAsync(AppTranslator.application, TranslateProvider.conversationHistoryUri, values,
                "sourceLan= ? and answerLan= ? and source= ? and dest= ? and time= ? ",
                new String[]{"" + sourceBean.getSourceLan(),"" + sourceBean.getAnswerLan(),"" + sourceBean.getSource(),
                        "" + sourceBean.getDest(),"" + sourceBean.getTime()}, callback);
    }
}
