/*
 * Receives the result of binding the model update service: success, or a failure code with a
 * message.
 */
package offlinemodel;

public interface OfflineModelCallback {
  void onSuccess();
  void onFail(int code, String msg);
}
