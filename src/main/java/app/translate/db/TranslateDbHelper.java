/*
 * Creates and migrates the SQLite database AITranslate.db at schema version 8, holding translation
 * history, offline language entries, conversation and voice translation history, and real-time
 * translation records with their detail rows. onCreate builds every table with its full column
 * set, while onUpgrade starts at the stored version and, by falling through its switch cases,
 * applies each later step in order. The two paths must end at the same schema, so a column change
 * needs both the create statement and a new upgrade case.
 */
package app.translate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.LogUtil2;

public class TranslateDbHelper extends SQLiteOpenHelper {

    public TranslateDbHelper(Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so
        // each increase needs a matching case there.
        super(context, "AITranslate.db", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil2.logDebug("TranslateDBHelper","TranslateDBHelper onCreate");
        // Already includes from_lan_code, to_lan_code and mode, which upgrade steps 1 and 2 add to
        // older databases.
        String sql = "create table translate_history(_id integer primary key autoincrement not " +
                "null, from_lan text, to_lan text, from_lan_code text, to_lan_code text, " +
                "origin_text text, auto integer, time long, translate_text text, mode integer)";
        db.execSQL(sql);

        // offline_lan is created only here; no upgrade case creates it.
        String sql_offline_lan = "create table offline_lan(_id integer primary key autoincrement not " +
                "null, name text, size long, state integer)";
        db.execSQL(sql_offline_lan);

        // Same statement as upgrade step 3; IF NOT EXISTS lets it run on a database that already
        // has the table.
        String sql_conversation_lan = "create table IF NOT EXISTS conversation_history(_id integer primary key autoincrement not " +
                "null, source text, dest text, type integer, visibleState integer, loadingType " +
                "integer, sourceLan text, answerLan text, isPlaying integer, currentMode integer, " +
                "checkedState integer, time long, date text, curCardState integer)";
        db.execSQL(sql_conversation_lan);

        String sql_voicetranslate_lan = "create table IF NOT EXISTS voicetranslate_history(_id integer primary key autoincrement not " +
                "null, source text, dest text, type integer, visibleState integer, loadingType " +
                "integer, sourceLan text, answerLan text, isPlaying integer, currentMode integer, " +
                "checkedState integer, time long, date text, curCardState integer)";
        db.execSQL(sql_voicetranslate_lan);

        //history master data table
        String sql_real_time_history = "create table IF NOT EXISTS real_time_history(_id integer primary key autoincrement not " +
                "null, id text, from_lan_code text, to_lan_code text, title text, title_status " +
                "integer, origin_text text, translate_text text, date long, recordPath text, " +
                "exportTextPath text, exportRecordPath text, isRecorded integer, type integer, " +
                "recordDuration long)";
        db.execSQL(sql_real_time_history);

        //translate detail data table
        String sql_real_time_detail = "create table IF NOT EXISTS real_time_detail(_id integer primary key autoincrement not " +
                "null, id text, parentId text, origin_text text, translate_text text, " +
                "startTime long, endTime long, from_lan text, to_lan text, type integer, date long)";
        db.execSQL(sql_real_time_detail);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default downgrade throws, so opening with a lower version than the
        // stored one fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil2.logDebug("TranslateDBHelper","oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        // Cases have no break until step 4, so execution runs from oldVersion onward: oldVersion 2
        // runs steps 2, 3 and 4 then stops, while oldVersion 5 runs 5, 6 and 7.
        switch (oldVersion) {
            case 1:
                LogUtil2.logDebug("TranslateDBHelper","onUpgrade 1");
                // ALTER TABLE ADD appends a column without a default, so existing rows read null
                // in the new columns.
                db.execSQL("ALTER TABLE translate_history ADD from_lan_code TEXT ");
                db.execSQL("ALTER TABLE translate_history ADD to_lan_code TEXT");
            case 2:
                LogUtil2.logDebug("TranslateDBHelper","onUpgrade 2");
                db.execSQL("ALTER TABLE translate_history ADD mode INTEGER ");
            // The braces keep these locals scoped to this step.
            case 3: {
                LogUtil2.logDebug("TranslateDBHelper", "onUpgrade 3");
                String sql_conversation_lan = "create table IF NOT EXISTS conversation_history(_id integer primary key autoincrement not " +
                        "null, source text, dest text, type integer, visibleState integer, loadingType " +
                        "integer, sourceLan text, answerLan text, isPlaying integer, currentMode integer, " +
                        "checkedState integer, time long, date text, curCardState integer)";
                db.execSQL(sql_conversation_lan);

                String sql_voicetranslate_lan = "create table IF NOT EXISTS voicetranslate_history(_id integer primary key autoincrement not " +
                        "null, source text, dest text, type integer, visibleState integer, loadingType " +
                        "integer, sourceLan text, answerLan text, isPlaying integer, currentMode integer, " +
                        "checkedState integer, time long, date text, curCardState integer)";
                db.execSQL(sql_voicetranslate_lan);
            }
            case 4:
                //history master data table
                String sql_real_time_history = "create table IF NOT EXISTS real_time_history(_id integer primary key autoincrement not " +
                        "null, id text, from_lan_code text, to_lan_code text, title text, title_status " +
                        "integer, origin_text text, translate_text text, date long, recordPath text, " +
                        "exportTextPath text, exportRecordPath text, isRecorded integer, type integer, " +
                        "recordDuration long)";
                db.execSQL(sql_real_time_history);

                //translate detail data table
                String sql_real_time_detail = "create table IF NOT EXISTS real_time_detail(_id integer primary key autoincrement not " +
                        "null, id text, parentId text, origin_text text, translate_text text, " +
                        "startTime long, endTime long, from_lan text, to_lan text, type integer, date long)";
                db.execSQL(sql_real_time_detail);
                // the tables created above already have every column added by the later steps
                break;
            // Reached only when oldVersion is 5, 6 or 7, since lower versions stop at the break
            // above; ALTER TABLE ADD fails for a column that already exists, so these steps must
            // not run on tables step 4 just created.
            case 5:
                LogUtil2.logDebug("TranslateDBHelper","onUpgrade 5 to 6");
                db.execSQL("ALTER TABLE real_time_history ADD type INTEGER ");
                db.execSQL("ALTER TABLE real_time_detail ADD type INTEGER");
            case 6:
                LogUtil2.logDebug("TranslateDBHelper","onUpgrade 6 to 7");
                db.execSQL("ALTER TABLE real_time_detail ADD from_lan TEXT ");
                db.execSQL("ALTER TABLE real_time_detail ADD to_lan TEXT ");
            case 7:
                LogUtil2.logDebug("TranslateDBHelper","onUpgrade 7 to 8");
                db.execSQL("ALTER TABLE real_time_history ADD title_status INTEGER ");
            // oldVersion 8, or any value outside 1 to 7, changes nothing.
            default:
                break;
        }
    }

}
