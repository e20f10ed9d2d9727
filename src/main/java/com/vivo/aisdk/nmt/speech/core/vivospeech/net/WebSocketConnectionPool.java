/*
 * Keeps one process-wide list of WebSocketConnections for reuse, with a background cleaner that
 * destroys connections left unused too long or idle in excess. All list state is static and
 * guarded by the class lock, so every instance shares one pool, and each constructor call or
 * setter overwrites the shared limits. addConnection adds an opened connection only when the pool
 * is enabled and holds none for the same URL, and it starts the cleaner if none is running. The
 * cleaner repeatedly calls clean(), waits on mWaitLock for the time it returns, and stops on -1,
 * clearing mCleaning so that the next add starts it again.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadFactory;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WebSocketConnectionPool {

    /**
     * Defaults: at most 5 idle connections, and 50,000 ms (50 s) of no use before a connection is
     * dropped.
     */
    private static final int DEFAULT_MAX_CONN_NUM = 5;
    private static final long DEFAULT_CONN_KEEP_TIME = 1000 * 50;

    /**
     * Static although set through instance methods, so the most recent constructor or setter call
     * decides the limits for the whole pool.
     */
    private static int mMaxConnNum;
    private static long mConnKeepTime;
    private static final String TAG = "WebSocketConnectionPool";
    private CleanThread mCleanThread;

    /**
     * No core threads and a SynchronousQueue, so each execute gets its own thread, and idle
     * threads end after 60 s. mCleaning keeps this to a single cleaner task at a time.
     */
    private static final ExecutorService mCacheExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new DefaultThreadFactory("WebSocket Connection Pool, thread No.", true));
    /**
     * The cleaner waits on this between passes; destroyAllConn notifies it to run a pass early.
     */
    private static final Object mWaitLock = new Object();
    private static List<WebSocketConnection> mWebSocketConnList = new ArrayList<>();
    /**
     * True from the moment addConnection schedules the cleaner until clean() decides to stop; both
     * changes happen under the class lock.
     */
    private static AtomicBoolean mCleaning = new AtomicBoolean(false);
    /**
     * Off by default, so addConnection rejects every connection until setEnable(true).
     */
    private static boolean mEnable = false;


    public WebSocketConnectionPool() {
        this(DEFAULT_MAX_CONN_NUM, DEFAULT_CONN_KEEP_TIME);
    }

    /**
     * Creates the cleaner task here but does not start it; addConnection starts it.
     */
    public WebSocketConnectionPool(int maxConnNum, long connKeepTime) {
        this.mMaxConnNum = maxConnNum;
        this.mConnKeepTime = connKeepTime;
        mCleanThread = new CleanThread();
    }

    /**
     * 生命周期逻辑
     * <p>
     * 1. 只有 开启 Conn建立转写后，才能加入到Pool中
     * 2. 判断conn的条件，有webSocketCall引用， 或者 正在进行通信(info.isIdle = false)即不能被Pool关闭conn
     * 3. 条件2不满足，清理pool的最大空闲的，即最长没被用的conn
     * 4. 清理方案，如果Idle的，如果最长time > CONN_KEEP_TIME 或者 Idle个数 > Max_CONN_NUM
     * 则立即清理， 清理最长没被用的那个conn。 否则 则清除 CONN_KEEP_TIME-最长time 的时间.
     * 5. 该轮无法清理，则休眠 clean thread 以 CONN_KEEP_TIME为时间，再后进行清理工作
     * 6. 当步骤2要pool要关闭的时候， pool再次check pool的conn命名，看是否都没用用，
     * 如果未引用，则关闭pool。 否则使pool继续存在，并唤醒清理线程，再次执行步骤4.
     */
    static final class CleanThread implements Runnable {

        @Override
        public final void run() {
            // clean() returns -1 to stop, a positive number of milliseconds to wait, or 0 to scan
            // again at once. An interrupt only ends the wait early.
            while (true) {
                long waitTime = clean(System.currentTimeMillis());
                if (waitTime == -1) {
                    LogUtil.i(TAG, "Clean Thread Closed");
                    return;
                } else if (waitTime > 0) {
                    synchronized (mWaitLock) {
                        try {
                            LogUtil.i(TAG, "clean thread  waitNanos=" + waitTime);
                            mWaitLock.wait(waitTime);
                        } catch (InterruptedException e) {
                            // Will recheck for pending cleanables immediately.
                        }
                    }
                }
            }

        }

        /**
         * One pass under the class lock. It sorts each connection into in use, unhealthy, idle or
         * communicating, and then at most one connection is evicted.
         */
        protected static long clean(long now) {
            LogUtil.d(TAG, "clean thread function start now=" + now);
            int useCount = 0;
            int idleCount = 0;
            int unhealthyConnNums = 0;
            int communicationNum = 0;
            WebSocketConnection longestNoUseTimeConn = null;
            long longestNoUseTime = 0;
            synchronized (WebSocketConnectionPool.class) {
                //遍历是否有 引用数为0，则关闭。
                for (Iterator<WebSocketConnection> i = mWebSocketConnList.iterator(); i.hasNext(); ) {
                    WebSocketConnection connection = i.next();
                    // Connections with live call references are never removed here, whatever their
                    // health.
                    if (connection.checkAndGetCallsOnConn() > 0) {
                        useCount++;
                    } else {
                        // Unused and unhealthy, for example after onFailure or a close callback,
                        // so the connection is destroyed and dropped at once.
                        if (!connection.isHealthy()) {
                            LogUtil.i(TAG, "unhealthy conn destroy");
                            unhealthyConnNums++;
                            connection.destroy();
                            i.remove();
                        } else {
                            // A healthy unused connection is idle after an ended session;
                            // otherwise it is communicating, meaning it has no calls but its
                            // session was not ended.
                            if (connection.isIdle()) {
                                idleCount++;
                            } else {
                                communicationNum++;
                            }
                            // Only a strictly larger age replaces the candidate, so with every age
                            // at 0 or below no connection is picked.
                            long noUseAt = now - connection.getConnWithNoUserAtTime();
                            if (noUseAt > longestNoUseTime) {
                                longestNoUseTime = noUseAt;
                                longestNoUseTimeConn = connection;
                            }
                        }
                    }
                }
                LogUtil.i(TAG, "use =" + useCount + " idle =" + idleCount + " communicationNum =" + communicationNum + " longestIdleDur =" + longestNoUseTime
                        + " unhealthyConnNum =" + unhealthyConnNums + " mConnKeepTime =" + mConnKeepTime + " mMaxConnNum=" + mMaxConnNum + " now =" + now);

                // With a 50,000 ms keep time and one idle connection unused for 20,000 ms, the
                // pass returns 30,000. A pass at 50,001 ms finds the age too large, removes and
                // destroys that connection (idle or communicating), and returns 0 to rescan at
                // once.
                if (longestNoUseTime > mConnKeepTime || idleCount > mMaxConnNum) {
                    if (longestNoUseTimeConn != null) {
                        mWebSocketConnList.remove(longestNoUseTimeConn);
                        LogUtil.i(TAG, "clear longestNoUseTime conn");
                    }
                    if (longestNoUseTimeConn != null) {
                        longestNoUseTimeConn.destroy();
                    }
                    return 0;
                } else if (idleCount > 0) {
                    // Waits exactly until the oldest idle connection would pass the keep time.
                    return mConnKeepTime - longestNoUseTime;
                } else if (useCount > 0) {
                    // With only in-use or communicating connections left, the cleaner checks again
                    // after one full keep time.
                    return mConnKeepTime;
                }
                else if (communicationNum > 0) {
                    return mConnKeepTime;
                } else {
                    // Nothing was counted, so any connection still listed is logged, destroyed and
                    // removed before the cleaner stops.
                    if (!mWebSocketConnList.isEmpty()) {
                        LogUtil.e(TAG, "clean pool want to close, but conn list is not empty");
                        for (Iterator<WebSocketConnection> i = mWebSocketConnList.iterator(); i.hasNext(); ) {
                            WebSocketConnection connection = i.next();
                            if (connection != null) {
                                LogUtil.e(TAG, "error conn isHealthy =" + connection.isHealthy() + " isIdle =" + connection.isIdle() + " noUserAtTime=" + connection.getConnWithNoUserAtTime() + " idleTime =" + connection.getIdleAtTime() + " now =" + now);
                                connection.destroy();
                                i.remove();
                            }
                        }
                    }
                    // This and the add in addConnection both run under the class lock, so a
                    // connection added concurrently is either seen by this pass or starts a fresh
                    // cleaner.
                    mCleaning.set(false);
                    return -1;
                }
            }
        }
    }


    /**
     * Unused connections are destroyed. Connections still referenced by calls are only dropped
     * from the list, so they keep working for their users. The notify wakes the cleaner, which
     * then finds the list empty and stops.
     */
    public final void destroyAllConn() {
        synchronized (WebSocketConnectionPool.class) {
            closeAllConn();
            mWebSocketConnList.clear();
            synchronized (mWaitLock) {
                mWaitLock.notify();
            }
        }
    }

    /**
     * A connection counts as unused only when its reference list is empty. References whose call
     * was collected still count until checkAndGetCallsOnConn prunes them. The class lock is
     * reentrant, so this also works when called from destroyAllConn.
     */
    private void closeAllConn() {
        //关闭没人引用的Conn
        List<WebSocketConnection> needClose = new ArrayList<>();
        synchronized (WebSocketConnectionPool.class) {
            for (Iterator<WebSocketConnection> i = mWebSocketConnList.iterator(); i.hasNext(); ) {
                WebSocketConnection wsConn = i.next();
                if (wsConn.getWebSocketCalls().isEmpty()) {
                    needClose.add(wsConn);
                    i.remove();
                }
            }

            // Destroying happens after the list walk, once the connections are already out of the
            // list.
            for (WebSocketConnection needCloseConn : needClose) {
                needCloseConn.destroy();
            }
        }
    }


    /**
     * Membership is by identity, not by URL; a null connection is never in the pool.
     */
    public final boolean checkConnection(WebSocketConnection wsConn) {
        LogUtil.i(TAG, "checkConnection");
        if (wsConn != null) {
            synchronized (WebSocketConnectionPool.class) {
                for (WebSocketConnection connection : mWebSocketConnList) {
                    if (connection == wsConn) {
                        return true;
                    }
                    LogUtil.i(TAG, "this connection in pool");
                }
                LogUtil.i(TAG, "this connection not in pool");
                return false;
            }
        } else {
            LogUtil.i(TAG, "this connection not in pool");
            return false;
        }

    }


    public final int getConnNum() {
        synchronized (WebSocketConnectionPool.class) {
            return mWebSocketConnList.size();
        }
    }

    /**
     * Counts listed connections for the URL in any state; an empty or null URL gives 0.
     */
    public final int getConnectionNum(String handShakeUrl) {
        int cnt = 0;
        synchronized (WebSocketConnectionPool.class) {
            if (!TextUtils.isEmpty(handShakeUrl)) {
                for (WebSocketConnection conn : mWebSocketConnList) {
                    if (conn.isSameUrl(handShakeUrl)) {
                        cnt++;
                    }
                }
            }
            LogUtil.i(TAG, "connection num in list cnt = " + cnt);
        }
        return cnt;
    }


    /**
     * Returns the first idle, healthy connection for the URL in list order, or null. It does not
     * reserve the connection, which stays available until the caller marks it in use.
     */
    public final WebSocketConnection getAvailableConnection(String handShakeUrl) {
        synchronized (WebSocketConnectionPool.class) {
            if (!TextUtils.isEmpty(handShakeUrl)) {
                LogUtil.d(TAG, "check pool list to find a available connection");
                for (Iterator<WebSocketConnection> i = mWebSocketConnList.iterator(); i.hasNext(); ) {
                    WebSocketConnection conn = i.next();
                    if (conn.isAvailable(handShakeUrl)) {
                        LogUtil.i(TAG, "has find a available connection , id = " + conn.getConnId());
                        return conn;
                    }
                }
            }
            return null;
        }
    }

    public final boolean isEnable() {
        return mEnable;
    }

    public final void setEnable(boolean enable) {
        synchronized (WebSocketConnectionPool.class) {
            mEnable = enable;
        }
    }

    public final void setmMaxConnNum(int mMaxConnNum) {
        synchronized (WebSocketConnectionPool.class) {
            this.mMaxConnNum = mMaxConnNum;
        }
    }

    public final void setmConnKeepTime(long mConnKeepTime) {
        synchronized (WebSocketConnectionPool.class) {
            this.mConnKeepTime = mConnKeepTime;
        }
    }

    public final long getConnKeepTime() {
        return mConnKeepTime;
    }

    /**
     * Drops a closed connection from the pool so that it is never handed out again.
     */
    public final void removeConnection(WebSocketConnection connection) {
        synchronized (WebSocketConnectionPool.class) {
            // The connection is only unlisted here, not destroyed.
            mWebSocketConnList.remove(connection);
        }
    }

    public final void addConnection(WebSocketConnection connection) {
        if (connection != null) {
            synchronized (WebSocketConnectionPool.class) {
                if (!mEnable) {
                    LogUtil.i(TAG, "pool disable not add conn");
                    return;
                }
                // Together these checks keep at most one pooled connection per handshake URL. A
                // rejected connection still serves its own caller but is never reused or cleaned
                // by the pool.
                int num = this.getAvailableConnectionNum(connection.mHandShakeUrl);
                if (num > 0) {
                    LogUtil.i(TAG, "has a available url conn in conn list , not add conn into pool");
                    return;
                }

                int sameUrlCnt = this.getConnectionNum(connection.mHandShakeUrl);
                if (sameUrlCnt > 0) {
                    LogUtil.i(TAG, "has a same url conn in conn list , not add conn into pool");
                    return;
                }
                LogUtil.i(TAG, "addConnection");
                mWebSocketConnList.add(connection);
                // Starts a cleaner only when none is scheduled; the flag is cleared again by
                // clean() when it stops.
                if (!mCleaning.get()) {
                    mCleaning.set(true);
                    LogUtil.d(TAG, "execute CleanThread");
                    mCacheExecutor.execute(mCleanThread);
                }
            }

        }
    }

    public final int getAvailableConnectionNum(String url) {
        int num = 0;
        synchronized (WebSocketConnectionPool.class) {
            // Same matching as getAvailableConnection, but counts every match instead of returning
            // the first.
            if (!TextUtils.isEmpty(url)) {
                for (Iterator<WebSocketConnection> i = mWebSocketConnList.iterator(); i.hasNext(); ) {
                    WebSocketConnection connection = i.next();
                    if (connection.isAvailable(url)) {
                        num++;
                    }
                }
            }
            LogUtil.i(TAG, "available connection num = " + num);
            return num;
        }
    }


}
