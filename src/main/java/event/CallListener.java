package event;

/**
 * Told of one HTTP call's progress by the interceptor that runs it: the response code, the
 * negotiated protocol, or the failure that ended it.
 */
public interface CallListener {
    void onResponseCode(int code);

    void onProtocol(String protocol);

    void onFailure(String reason);
}
