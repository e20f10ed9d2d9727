/*
 * Keeps the encrypted SQLite store of file events, whose tables all share the file_event_ prefix
 * and the columns listed in columnArgs. Database handles come from SqlCipherHelper, and a failure
 * to open returns null instead of throwing, so callers must check for it. Schema changes run in
 * onUpgrade as a fall-through chain, where each step adds one version's columns to every existing
 * file_event_ table. A downgrade drops those tables outright.
 */
package app.filedb;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.sqlcipher.interf.b_2;

import cipherdb.SqlCipherHelper;

import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 文件事件数据库
 *
 */
class FileDBHelper extends b_2 {
    private static final String TAG = RuleUtil.genTag(FileDBHelper.class);

    /**
     * 数据库版本号
     */
    private static final int VERSION = 6;

    FileDBHelper() {
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), VERSION);
        LogUtil.d(TAG, "FileDBHelper " + VERSION);
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        try {
            return SqlCipherHelper.getReadable(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            // Null signals the open failure to callers; the exception is logged, not rethrown.
            return null;
        }
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        try {
            return SqlCipherHelper.getWritable(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only logs; no table is created here.
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    protected String getTableName(String tableSuffix) {
        // For example, the suffix abc gives file_event_abc. The upgrade and downgrade steps find
        // tables by this same prefix.
        return "file_event_" + tableSuffix;
    }

    @Override
    protected LinkedHashMap<String, String> columnArgs() {
        // Insertion order is kept, so iteration yields the columns as listed.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(8);
        columns.put("event_id", "TEXT");
        columns.put("url", "TEXT");
        columns.put("start_time", "LONG");
        columns.put("file_retry", "INTEGER DEFAULT 0");
        columns.put("file_id", "TEXT UNIQUE");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("params", "TEXT");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER DEFAULT 0");
        return columns;
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tableNameList = getAllTablesName(db, "file_event_");
        // A null or empty list means there are no file event tables, so the step does nothing.
        if (tableNameList != null && tableNameList.size() != 0) {
            for (String tableName : tableNameList) {
                // The default 0 matches the DEFAULT 0 declared in columnArgs, so upgraded and new
                // tables agree.
                appendColumn(db, tableName, "deleted", "INTEGER", "0");
            }
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tableNameList = getAllTablesName(db, "file_event_");
        if (tableNameList != null && tableNameList.size() != 0) {
            for (String tableName : tableNameList) {
                appendColumn(db, tableName, "delay_time", "INTEGER", "0");
                appendColumn(db, tableName, "params", "TEXT");
            }
        }
    }

    private void upgradeToVersion6(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion6");
        List<String> tableNameList = getAllTablesName(db, "file_event_");
        if (tableNameList != null && tableNameList.size() != 0) {
            for (String tableName : tableNameList) {
                appendColumn(db, tableName, "rid", "TEXT");
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // Cases fall through. From 3, the steps for versions 4, 5 and 6 all run; from 5, only the
        // version 6 step runs; from 1, the database is dropped first and then the same three steps
        // run. Any other old version changes nothing.
        switch (oldVersion) {
            case 1:
                dropDb(db);
            case 2:
            case 3:
                upgradeToVersion4(db);
            case 4:
                upgradeToVersion5(db);
            case 5:
                upgradeToVersion6(db);
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every file_event_ table is dropped and onCreate, which only logs, is called; with no
        // such table nothing happens.
        List<String> tableNameList = getAllTablesName(db, "file_event_");
        if (tableNameList != null && tableNameList.size() != 0) {
            for (String tableName : tableNameList) {
                dropTable(db, tableName);
            }
            onCreate(db);
        }
    }

    @Override
    public String getDBName() {
        return "VCodeFileEvent.db";
    }
}
