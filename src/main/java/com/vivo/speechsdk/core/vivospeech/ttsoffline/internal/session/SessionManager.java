package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.session;

import com.vivo.speechsdk.module.ttsoffline.session.SessionInfo;

import java.util.List;

/**
 * Keeps the offline engine's synthesis sessions: the active ones and those idle for reuse.
 */
public interface SessionManager {

    int getSessionCount();

    boolean isFull();

    SessionInfo takeIdleSession();

    SessionInfo removeActiveSession();

    void clearSessions();

    SessionInfo peekSession();

    void recycleSession();

    boolean hasSessions();

    List<SessionInfo> getSessions();

    int addSession(SessionInfo sessionInfo);
}
