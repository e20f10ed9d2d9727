/*
 * Persists connection-history records in the NetworkSDK_connect_historical_behavior SQLite table
 * and loads them back into ConnectInfoCache. Writes (insert, update, clear) go through
 * SqliteStore.openAsync, so each one runs inside a callback once the store is delivered, and any
 * exception is only logged. Reading is synchronous: restoreRecords opens the store on the calling
 * thread, trims the table once it holds 500 or more rows, then puts every remaining row into the
 * in-memory cache. ConnectInfoCache decides between saveRecord, which inserts a row for a key it
 * has not seen, and saveUpdatedRecord, which updates a row for a merged key.
 */
package network.history;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import database.SqliteCondition;
import database.SqliteRow;
import database.SqliteStore;

import netdb.DatabaseConfig;

import app.prefs.AppContext;
import app.prefs.Logger;

public class ConnectHistoryStore {

    // Keeps only the 300 newest entries.
    private void trimHistory(SqliteStore sqLiteWrapper, int maxRecords) {
        if (sqLiteWrapper == null) {
            return;
        }
        // Failures are logged and swallowed, so a failed trim leaves the table unchanged and
        // restoreRecords still goes on to load every row.
        try {
            // LIMIT -1 OFFSET 300 is SQLite's form for all rows after the first 300. With 520 rows
            // ordered by save_time newest first, the 220 oldest save_time values are selected and
            // their rows deleted.
            String sql = "DELETE FROM NetworkSDK_connect_historical_behavior WHERE save_time IN (SELECT save_time FROM NetworkSDK_connect_historical_behavior ORDER BY save_time DESC  LIMIT -1 OFFSET 300) ";
            sqLiteWrapper.getHelper().getDatabase().execSQL(sql);
        } catch (Exception e) {
            Logger.error("ConnectHistoricalBehaviorDataBase", "deleteOlderConnectHistoricalBehaviorEntries failed " + e.toString());
        }
    }

    private void withDatabase(ValueCallback<SqliteStore> callback) {
        // Callers treat a null store as unavailable and skip the write. Each caller returns before
        // the work runs, so the row may not exist yet when the method returns.
        SqliteStore.openAsync(DatabaseConfig.DEFAULT, AppContext.get(), callback);
    }

    private SqliteStore openDatabase() {
        // Synchronous counterpart, used only by restoreRecords, so the open happens on whatever
        // thread calls that method.
        return SqliteStore.open(DatabaseConfig.DEFAULT, AppContext.get());
    }

    /**
     * Holder-class singleton: the instance is built once, on the first call, under the JVM's
     * class-initialisation rules.
     */
    public static ConnectHistoryStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ConnectHistoryStore instance = new ConnectHistoryStore();
    }

    public void saveRecord(final ConnectRecord connectRecord) {
        // TextUtils.isEmpty covers both null and "", so such records are never written. ip is also
        // one half of the match used by updateRecord.
        if (TextUtils.isEmpty(connectRecord.getIp())) {
            return;
        }
        insertRecord(
                connectRecord.getIp(),
                connectRecord.getNetworkId(),
                connectRecord.getNum(),
                connectRecord.getSuccessNum(),
                connectRecord.getConnectNum(),
                connectRecord.getTcpConnectTime(),
                connectRecord.getReceiveResponseTime(),
                connectRecord.getSaveTime()
        );
    }

    /**
     * The values are captured by the anonymous callback and written only when the store is
     * delivered.
     */
    public void insertRecord(final String ip, final String networkId, final int num, final int successNum, final int connectNum, final long tcpConnectTime, final long receiveResponseTime, final long saveTime) {
        withDatabase(new ValueCallback<SqliteStore>() {
            @Override
            public void onReceiveValue(SqliteStore sqLiteWrapper) {
                if (sqLiteWrapper == null) {
                    Logger.debug("ConnectHistoricalBehaviorDataBase", "sqlites is null");
                    return;
                }
                try {
                    sqLiteWrapper.insertInto("NetworkSDK_connect_historical_behavior")
                            .put("ip", ip)
                            .put("network_id", networkId)
                            .put("num", num)
                            .put("success_num", successNum)
                            .put("connect_num", connectNum)
                            .put("tcp_connect_time", tcpConnectTime)
                            .put("receive_response_time", receiveResponseTime)
                            .put("save_time", saveTime)
                            .insert();
                } catch (Exception e) {
                    Logger.debug("ConnectHistoricalBehaviorDataBase", "exception" + e.toString());
                }
            }
        });
    }

    public void restoreRecords() {
        SqliteStore sqLiteWrapper = openDatabase();
        if (sqLiteWrapper == null) {
            Logger.debug("ConnectHistoricalBehaviorDataBase", "sqlites is null");
            return;
        }
        try {
            // All rows are counted first. At 500 or more, the table is cut back to the 300 newest
            // before loading, so a table of 620 rows loads only 300 into the cache unless the trim
            // fails.
            int totalCount = sqLiteWrapper.queryFrom("NetworkSDK_connect_historical_behavior").count();
            if (totalCount >= 500) {
                trimHistory(sqLiteWrapper, totalCount);
            }
            // A second query is issued after trimming so the loop sees only the surviving rows.
            // Each row is rebuilt into a ConnectRecord and stored under its ip^networkId key,
            // replacing any record already cached for that key.
            for (SqliteRow wrapper : sqLiteWrapper.queryFrom("NetworkSDK_connect_historical_behavior").query()) {
                String ip = wrapper.getString("ip");
                String networkId = wrapper.getString("network_id");
                int num = wrapper.getInt("num");
                int successNum = wrapper.getInt("success_num");
                int connectNum = wrapper.getInt("connect_num");
                long tcpConnectTime = wrapper.getLong("tcp_connect_time");
                long receiveResponseTime = wrapper.getLong("receive_response_time");
                long saveTime = wrapper.getLong("save_time");
                ConnectRecord record = new ConnectRecord(ip, networkId, num, successNum, connectNum, tcpConnectTime, receiveResponseTime, saveTime);
                ConnectInfoCache.getInstance().putRecord(record);
            }
        } catch (Exception e) {
            // An exception stops the loop; records put into the cache before it remain there.
            Logger.debug("ConnectHistoricalBehaviorDataBase", "restoreConnectionInfoToMemory failed" + e.toString());
        }
    }

    public void updateRecord(final String ip, final String networkId, final int num, final int successNum, final int connectNum, final long tcpConnectTime, final long receiveResponseTime, final long saveTime) {
        withDatabase(new ValueCallback<SqliteStore>() {
            @Override
            public void onReceiveValue(SqliteStore sqLiteWrapper) {
                if (sqLiteWrapper == null) {
                    Logger.debug("ConnectHistoricalBehaviorDataBase", "sqlites is null");
                    return;
                }
                try {
                    // Changes only rows whose ip and network_id both equal the arguments, and
                    // overwrites all six statistics columns, including save_time.
                    sqLiteWrapper.update("NetworkSDK_connect_historical_behavior").where(SqliteCondition.equalTo("ip", ip)).and(SqliteCondition.equalTo("network_id", networkId)).set("num", num).set("success_num", successNum).set("connect_num", connectNum).set("tcp_connect_time", tcpConnectTime).set("receive_response_time", receiveResponseTime).set("save_time", saveTime).execute();
                } catch (Exception e) {
                    Logger.warn("ConnectHistoricalBehaviorDataBase", "updateConnectHistoricalBehavior failed " + e.toString());
                }
            }
        });
    }

    public void clearHistory() {
        withDatabase(new ValueCallback<SqliteStore>() {
            @Override
            public void onReceiveValue(SqliteStore sqLiteWrapper) {
                if (sqLiteWrapper == null) {
                    Logger.debug("ConnectHistoricalBehaviorDataBase", "sqlites is null");
                    return;
                }
                try {
                    // Removes every row with no condition; the ConnectInfoCache map in memory is
                    // not touched here.
                    sqLiteWrapper.deleteFrom("NetworkSDK_connect_historical_behavior").delete();
                } catch (Exception e) {
                    Logger.debug("ConnectHistoricalBehaviorDataBase", "clear database failed");
                }
            }
        });
    }

    private ConnectHistoryStore() {
    }

    public void saveUpdatedRecord(final ConnectRecord connectRecord) {
        if (TextUtils.isEmpty(connectRecord.getIp())) {
            return;
        }
        // Reached when ConnectInfoCache already held this key, so a matching row is expected. The
        // same empty-ip guard as saveRecord applies.
        updateRecord(
                connectRecord.getIp(),
                connectRecord.getNetworkId(),
                connectRecord.getNum(),
                connectRecord.getSuccessNum(),
                connectRecord.getConnectNum(),
                connectRecord.getTcpConnectTime(),
                connectRecord.getReceiveResponseTime(),
                connectRecord.getSaveTime()
        );
    }
}
