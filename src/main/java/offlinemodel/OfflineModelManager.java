/*
 * Keeps one process-wide connection to the local model update service and reports bind results to
 * callers. bindDownloadService answers at once when the service is connected. Otherwise
 * initAndBind creates a background handler thread and the update manager, then posts a check-bind
 * message. On that thread a bind is started only for the first waiter, and each waiter gets a
 * one-second TimeoutTask. A MSG_HANDLER_BIND message releases every waiter with success, while a
 * timeout that fires first fails only its own callback.
 */
package offlinemodel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.aisdk.mlupdate.local.LocalMlupdateContext;
import com.vivo.aisdk.mlupdate.local.MLUpdateLocalManager;
import com.vivo.aisdk.mlupdate.local.api.CommApiCallBack;
import com.vivo.aisdk.mlupdate.local.api.ResponseResult;
import com.vivo.aisdk.mlupdate.local.internal.IIpcConnListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

import account2.AccountUtils;
import app.caltatix.CallbackDispatcher;

import app.util.LogUtil2;

public class OfflineModelManager {

  /**
   * Callbacks waiting on the current bind. The set is copy-on-write, so entries can be removed
   * while looping, and an instance already present is not added again.
   */
  private final Set<OfflineModelCallback> callbacks = new CopyOnWriteArraySet<>();
  private final Set<TimeoutTask> timeouts = new CopyOnWriteArraySet<>();

  private MLUpdateLocalManager updateManager;
  private Handler handler;
  /**
   * Listener of the latest bind attempt. It is unregistered before a newer one is added, and
   * cleared once its own connect is handled.
   */
  private IIpcConnListener pendingConnListener;

  private final static int MSG_CHECK_BIND = 0X11;
  private final static int MSG_HANDLER_BIND = 0X12;

  private OfflineModelManager(){}

  /**
   * INSTANCE is created when this holder class is first initialized, which the JVM does only once.
   */
  public static class InstanceHolder {
    private final static OfflineModelManager INSTANCE = new OfflineModelManager();
    public static OfflineModelManager get() {
      return INSTANCE;
    }
  }

  public static OfflineModelManager getInstance() {
    return InstanceHolder.get();
  }

  /**
   * Synchronized so that concurrent first calls cannot create two handler threads or two update
   * managers. Every call still posts its own MSG_CHECK_BIND, so the check and the queueing happen
   * in order on the handler thread.
   */
  private synchronized void initAndBind(Context context, OfflineModelCallback callback) {
    if (handler == null) {
      HandlerThread handlerThread = new HandlerThread("OfflineModelManager");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case MSG_CHECK_BIND:
              if (msg.obj instanceof OfflineModelCallback) {
                handleBindService((OfflineModelCallback) msg.obj);
              }
              break;
            case MSG_HANDLER_BIND:
              if (msg.obj instanceof IIpcConnListener) {
                handleServiceConnect((IIpcConnListener) msg.obj);
              }
              break;
          }
        }
      };
    }

    if (updateManager == null) {
      LocalMlupdateContext.Params.Builder builder = new LocalMlupdateContext.Params.Builder();
      builder.withPkgName(context.getApplicationContext().getPackageName())
          .withPkgVer(AccountUtils.getAppVersionName(context))
          .withPkgVerCode(AccountUtils.getAppVersionCode(context))
          .withContext(context);
      updateManager = MLUpdateLocalManager.getInstance(builder.build());
    }
    Message msg = Message.obtain();
    msg.obj = callback;
    msg.what = MSG_CHECK_BIND;
    handler.sendMessage(msg);
  }

  /**
   * Returns a one-element array such as
   * [{"algorithmName":"llm_common_3b","algorithmResName":"llm_common_3b"}]. If a put throws, the
   * error is only logged and "[]" is returned.
   */
  private String buildInfoRequest() {
    JSONArray jSONArray = new JSONArray();
    try {
      JSONObject jSONObject = new JSONObject();
      jSONObject.put("algorithmName", "llm_common_3b");
      jSONObject.put("algorithmResName", "llm_common_3b");
      jSONArray.put(jSONObject);
    } catch (Exception e) {
      LogUtil2.logDebug("OfflineModelManager", "<getReqJsonForGetInfo> Exception:" + e);
    }

    return jSONArray.toString();
  }

   /**
    * Needs a service that is already bound. With no manager or no connection it reports -101 and
    * sends nothing; otherwise it passes the request to checkUpdate with 5000.
    */
   public void checkOfflineModelUpdate(CallbackDispatcher callback) {
    LogUtil2.logDebug("OfflineModelManager", "checkOfflineModelUpdate callback: " + callback);
    if (updateManager == null || !updateManager.isServiceConnected()) {
      callback.notifyFail(-101, "service not connect");
      return;
    }
    String reqStr = buildInfoRequest();
    updateManager.checkUpdate(reqStr, new CommApiCallBack<ResponseResult>() {
    }, 5000);
  }

   public void bindDownloadService(Context context, OfflineModelCallback callback) {
     LogUtil2.logDebug("OfflineModelManager", "bindDownLoadService callback: " + callback);
     if (updateManager != null && updateManager.isServiceConnected()) {
       callback.onSuccess();
       return;
     }

     initAndBind(context, callback);
  }

  /**
   * Runs on the handler thread, after initAndBind has set updateManager.
   */
  private void handleBindService(OfflineModelCallback callback) {
    LogUtil2.logDebug("OfflineModelManager", "handlerBindServiceMsg callback = " + callback + ", isServiceConnected: " + updateManager.isServiceConnected());
    if (updateManager.isServiceConnected()) {
      callback.onSuccess();
    } else {
      // Only the first waiter starts a bind; later callers join the queue and share its result. A
      // callback passed twice while waiting is stored once but gets two timeout tasks.
      if (callbacks.isEmpty()) {
        IIpcConnListener connListener = new IIpcConnListener() {
        };
        LogUtil2.logDebug("OfflineModelManager", "handlerBindServiceMsg connListener = " + connListener);
        if (pendingConnListener != null) {
          updateManager.removeServiceConnListener(pendingConnListener);
        }
        pendingConnListener = connListener;
        updateManager.addServiceConnListener(connListener);
        updateManager.bindService();
      }

      callbacks.add(callback);
      TimeoutTask task = new TimeoutTask(callback);
      timeouts.add(task);
      handler.postDelayed(task, 1000);
    }
  }

  /**
   * Notifies and clears every waiter, then cancels all timeouts. Because this runs on the same
   * thread as TimeoutTask, each waiter gets either onSuccess or the timeout failure.
   * pendingConnListener is cleared only if it still refers to this listener, so a newer one stays
   * registered.
   */
  private void handleServiceConnect(IIpcConnListener connListener) {
    LogUtil2.logDebug("OfflineModelManager", "handlerServiceConnectMsg connListener = " + connListener);
    for (OfflineModelCallback callback : callbacks) {
      callbacks.remove(callback);
      callback.onSuccess();
    }

    for (TimeoutTask task : timeouts) {
      timeouts.remove(task);
      handler.removeCallbacks(task);
    }

    updateManager.removeServiceConnListener(connListener);
    if (pendingConnListener == connListener) {
      pendingConnListener = null;
    }
  }

  /**
   * Removes its callback and itself before reporting -100, so a later connect no longer notifies
   * that callback; other waiters stay queued.
   */
  public class TimeoutTask implements Runnable {
    private final OfflineModelCallback callback;
    public TimeoutTask(OfflineModelCallback callback) {
      this.callback = callback;
    }

    @Override
    public void run() {
      callbacks.remove(callback);
      timeouts.remove(this);
      callback.onFail(-100, "bind galsaZa service overtime");
    }
  }
}
