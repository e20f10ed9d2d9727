package app.report;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import java.util.HashMap;
import java.util.Map;

import app.util.LogUtil2;

/**
 * One error report, built in a chain and sent with {@link #report()} as an analytics single event
 * of the app's module: the event id is the error's root code, and the sub code, level (type),
 * failing module and detail go along as parameters. Each getInstance/newReport starts a new
 * report. The callers name the same parts in several ways (root code, event id, error code;
 * sub code, sub event id, detail...); each pair of names sets the same part.
 */
public class ErrorReporter {
    static final String MODULE_ID = "086";
    private String eventId;
    private String subCode;
    private int level = -1;
    private int failureModule = -1;

    public static ErrorReporter getInstance() {
        return new ErrorReporter();
    }

    public static ErrorReporter newReport() {
        return new ErrorReporter();
    }

    public ErrorReporter setRootCode(String code) {
        this.eventId = code;
        return this;
    }

    public ErrorReporter setEventId(String code) {
        return setRootCode(code);
    }

    public ErrorReporter setEvent(String code) {
        return setRootCode(code);
    }

    public ErrorReporter setErrorCode(String code) {
        return setRootCode(code);
    }

    public ErrorReporter withCode(String code) {
        return setRootCode(code);
    }

    public ErrorReporter setSubCode(String code) {
        this.subCode = code;
        return this;
    }

    public ErrorReporter setSubEventId(String code) {
        return setSubCode(code);
    }

    public ErrorReporter setSubId(String code) {
        return setSubCode(code);
    }

    public ErrorReporter setDetail(String code) {
        return setSubCode(code);
    }

    public ErrorReporter withDetail(String code) {
        return setSubCode(code);
    }

    public ErrorReporter setLevel(int level) {
        this.level = level;
        return this;
    }

    public ErrorReporter setType(int type) {
        return setLevel(type);
    }

    public ErrorReporter setErrorType(int type) {
        return setLevel(type);
    }

    public ErrorReporter setFailureModule(int module) {
        this.failureModule = module;
        return this;
    }

    /** The parameters the event carries. */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (subCode != null) {
            params.put("sub_code", subCode);
        }
        if (level >= 0) {
            params.put("level", String.valueOf(level));
        }
        if (failureModule >= 0) {
            params.put("module", String.valueOf(failureModule));
        }
        return params;
    }

    /** Sends the report; one without a root code is dropped. */
    public boolean report() {
        if (eventId == null) {
            LogUtil2.logError("ErrorReporter", "report without an event id dropped");
            return false;
        }
        LogUtil2.logInfo("ErrorReporter", "report " + eventId + " " + getParams());
        return Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0, getParams()));
    }
}
