/*
 * Keeps a capped FIFO queue of active SessionInfo objects beside a pool of reset ones kept for
 * reuse. Callers add sessions to the active queue while under the cap, read the head with
 * peekSession, then either recycleSession, which resets the head and moves it into the pool, or
 * removeActiveSession, which drops it. takeIdleSession hands a pooled session back out. Each list
 * is guarded by locking on the list itself, and a counter beside each list tracks its size under
 * that same lock.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.session;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.module.ttsoffline.session.SessionInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 内部会话管理
 */
public final class SessionManager2 implements SessionManager {

    public static final int SESSION_FIRST = 0;
    public static final int SESSION_SECOND = 1;
    private static String LOG_TAG = "SessionManager";


    /**
     * Caps both the active queue and the idle pool; the public constructor keeps it at 1, so only
     * one session can be active at a time.
     */
    private int maxSessions = 1;
    /**
     * Counts active sessions; changed only while holding the activeSessions lock.
     */
    private int sessionCount = 0;
    /**
     * 待操作的session
     */
    private LinkedList<SessionInfo> idleSessions = new LinkedList<>();
    /**
     * Counts pooled sessions; changed only while holding the idleSessions lock.
     */
    private int idleCount = 0;
    /**
     * 执行操作的session
     */
    private LinkedList<SessionInfo> activeSessions = new LinkedList<>();

    public SessionManager2() {
    }

    private SessionManager2(int maxSessions) {
        this.maxSessions = maxSessions;
    }

    @Override
    public final int getSessionCount() {
        synchronized (activeSessions) {
            return sessionCount;
        }
    }

    @Override
    public final boolean isFull() {
        return sessionCount >= maxSessions;
    }

    @Override
    public final SessionInfo takeIdleSession() {
        synchronized (idleSessions) {
            // The counter, not the list, decides emptiness; null means the pool is empty and the
            // caller must supply a fresh session.
            if (idleCount > 0) {
                --idleCount;
                return idleSessions.poll();
            }
            return null;
        }
    }

    @Override
    public final SessionInfo removeActiveSession() {
        synchronized (activeSessions) {
            --sessionCount;
            // poll takes the oldest active session, so sessions leave in the order addSession
            // queued them.
            return activeSessions.poll();
        }
    }

    @Override
    public final void clearSessions() {
        // The two locks are taken one after the other, never nested, as in recycleSession.
        synchronized (activeSessions) {
            activeSessions.clear();
            sessionCount = 0;
        }

        synchronized (idleSessions) {
            idleSessions.clear();
            idleCount = 0;
        }
    }

    @Override
    public final SessionInfo peekSession() {
        synchronized (activeSessions) {
            return activeSessions.peek();
        }
    }

    @Override
    public final void recycleSession() {
        SessionInfo session;
        synchronized (activeSessions) {
            session = activeSessions.poll();
            if (session != null) {
                // Marks the session with status 3 and zeroes its error, progress, duration, word
                // offset and count, and drops its text, so a reused session starts with no
                // leftover state.
                session.mStatus = 3;
                session.mErrorCode = 0;
                session.mAudioProgress = 0;
                session.mAudioDuration = 0;
                session.mWordOffset = 0;
                session.mWordCount = 0;
                session.mText = null;
                --sessionCount;
            }
        }

        synchronized (idleSessions) {
            // The pool holds at most maxSessions entries; a recycled session beyond that is not
            // kept.
            if (session != null && idleCount < maxSessions) {
                if (idleSessions.offer(session)) {
                    ++idleCount;
                }
            }
        }
    }

    @Override
    public final boolean hasSessions() {
        synchronized (activeSessions) {
            return activeSessions.size() > 0;
        }
    }

    @Override
    public final List<SessionInfo> getSessions() {
        return this.activeSessions;
    }

    @Override
    public final int addSession(SessionInfo sessionInfo) {
        synchronized (activeSessions) {
            // Returns 0 when queued and -1002 when full; with the default cap of 1, a second add
            // fails until the first is recycled or removed.
            if (sessionCount < maxSessions) {
                activeSessions.offer(sessionInfo);
                ++sessionCount;
                LogUtil.d(LOG_TAG, "addSession " + " mSessionCount | " + sessionCount);
                return 0;
            }
            return -1002;
        }
    }
}
