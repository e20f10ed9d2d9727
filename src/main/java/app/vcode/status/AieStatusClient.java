/*
 * Reads status values that a system service publishes in shared memory, over one process-wide
 * connection. init checks a meta-data switch and, only when it equals 1, registers a handler for
 * message 1 on statusThread and schedules the first bind; the handler runs tryBindAie, which calls
 * doBind and reschedules itself with backoff on failure. doBind fetches the binder by reflection,
 * obtains the shared memory holder and links a DeathListener that clears the connection and
 * schedules a rebind. getEventStatus deserializes a string map from that memory and returns values
 * for the event's configured keys.
 */
package app.vcode.status;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodetransfer.EventTransferNative;
import com.vivo.vcodetransfer.IEventTransfer;
import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Aie status client. Responsible for bind and read status
 */
public class AieStatusClient {
    private static final String tag = RuleUtil.genTag(AieStatusClient.class);

    /**
     * Guards eventTransfer and shmHolder; tryBindAie holds it while doBind takes it again, which
     * works because Java monitors are reentrant.
     */
    private final static Object lock = new Object();
    private static IEventTransfer eventTransfer = null;
    /**
     * Consecutive failed binds, reset to zero on success but not on binder death.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    private static ASharedMemoryHolderCompat shmHolder;



    private void scheduleBind(int what, long timeout) {
        // Passes the thread name, message code and delay; registerStatusHandler handles code 1 on
        // the same thread name.
        com.vivo.vcodeimpl.core.b_2.a().a("statusThread", what, timeout);
    }

    private void tryBindAie() {

        LogUtil.d(tag, "try to bind aie. mRetryCount:" + retryCount.get());
        synchronized (lock) {
            boolean result = doBind();
            if (result) {
                retryCount.set(0);
                LogUtil.d(tag, "bind aie success!");
                com.vivo.vcodeimpl.core.b_2.a().g("statusThread", 1);
            } else {
                LogUtil.d(tag, "bind aie fail!");
                // growing delay for the first retries, then a fixed long one
                if (retryCount.get() <= 3) {
                    scheduleBind(1, retryCount.incrementAndGet() * 3000);
                } else {
                    scheduleBind(1, 1800000L);
                }
            }
        }
    }

    private boolean doBind() {

        LogUtil.i(tag, "dobind.");

        synchronized (lock) {
            try {
                // An existing eventTransfer is reused and only the shared memory holder is fetched
                // again.
                if (eventTransfer == null) {
                    IBinder binder;
                    try {
                        // ServiceManager is a hidden platform class, so checkService is reached by
                        // reflection; it returns null when no service is registered under the
                        // name.
                        Class<?> ServiceManager = Class.forName("android.os.ServiceManager");
                        Method checkService = ServiceManager.getDeclaredMethod("checkService", String.class);
                        binder = (IBinder) checkService.invoke(null, "vcode");
                    } catch (Exception e) {
                        LogUtil.e(tag, "getService error.");
                        return false;
                    }
                    if (binder != null) {
                        eventTransfer = EventTransferNative.asInterface(binder);
                        if (eventTransfer == null) {
                            return false;
                        }
                    } else {
                        LogUtil.e(tag, "getService error.");
                        return false;
                    }

                }
                shmHolder = eventTransfer.getASharedMemoryHolderCompat();
                if (shmHolder != null) {
                    // Each successful call links a new DeathListener to the binder.
                    eventTransfer.asBinder().linkToDeath(new DeathListener(), 0);
                } else {
                    // Clearing eventTransfer makes the next attempt look the service up again; the
                    // generic Exception branch below leaves it set instead.
                    eventTransfer = null;
                    return false;
                }
            } catch (RemoteException e) {
                LogUtil.e(tag, "get AShm error. " + e.getMessage());
                eventTransfer = null;
                return false;
            } catch (Exception e) {
                LogUtil.e(tag, "get AShm unexcepted error. " + e.getMessage());
                return false;
            }
            return true;
        }
    }

    private AieStatusClient() {
    }

    public static AieStatusClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Map<String, String> readStatusMap() {
        synchronized (lock) {
            // Stays null when not bound, when the memory holds no data or when reading fails;
            // getEventStatus turns that into -101 for every key.
            Map<String, String> map = null;
            if (eventTransfer != null && shmHolder != null) {
                ObjectInputStream ois = null;
                try {
                    byte[] data = shmHolder.getAshMemData();
                    if (data == null) return null;
                    ois = newStatusInputStream(data);
                    Object obj = ois.readObject();
                    if (obj != null) {
                        map = (Map<String, String>) obj;
                    }
                } catch (IOException e) {
                    LogUtil.e(tag, "getStatus error");
                } catch (ClassNotFoundException e) {
                    LogUtil.e(tag, "getStatus error");
                } catch (Exception e) {
                    LogUtil.e(tag, "getStatus error");
                } finally {
                    IoUtil.closeQuietly(ois);
                }
            }
            return map;
        }
    }

    private static ObjectInputStream newStatusInputStream(byte[] data) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // The class is loaded first and then checked: only String and java.util Map types
                // pass, and anything else throws InvalidClassException, which readStatusMap
                // catches as an IOException and answers with null.
                Class<?> cls = super.resolveClass(desc);
                if (cls == String.class
                        || (Map.class.isAssignableFrom(cls) && cls.getName().startsWith("java.util."))) {
                    return cls;
                }
                throw new InvalidClassException(desc.getName(), "unexpected class in status data");
            }
        };
    }

    private void registerStatusHandler() {
        com.vivo.vcodeimpl.core.b_2.a().b("statusThread", 1, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    if (msg.what == 1) {
                        tryBindAie();
                    }
                }
                // Every message is reported as handled, but only code 1 triggers a bind.
                return true;
            }
        });
    }

    public static int queryAieSwitch(Context context) {
        try {
            // Bundle.getInt returns 0 for a missing key, so an absent switch reads as 0; -1 means
            // the package is not installed or has no meta-data.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.vivo.aiengine", PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getInt("system_status_service_switch");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(tag, "aie not support mobile status");
        }
        return -1;
    }

    public Map<String, String> getEventStatus(String targetPackage, String targetEvent) {

        ModuleConfig.EventConfig config = com.vivo.vcodeimpl.config.b_2.c().a(
                targetPackage
                , targetEvent);
        // No event config or an empty key list yields null rather than an empty map.
        if (config == null) return null;

        List<String> list = config.g();
        if (list == null || list.size() == 0) return null;

        Map<String, String> statusMap = readStatusMap();

        Map<String, String> map = new ArrayMap<>();
        for (String key : list) {
            // Example: keys [a, b] with status {a=1} give {a=1, b=-100}; with no readable status
            // both keys get -101.
            String value = "";
            if (statusMap != null) {
                value = statusMap.get(key);
                if (value == null) value = "-100";
            } else {
                value = "-101";
            }
            map.put(key, value);
        }
        return map;
    }

    public void init() {
        int switchState = queryAieSwitch(com.vivo.vcodeimpl.TrackerConfigImpl.getInstance().getContext());
        // Any other value, including 0 for a missing key and -1 for a missing package, leaves the
        // client unbound.
        if (switchState == 1) {
            registerStatusHandler();
            scheduleBind(1, 1000L);
        } else {
            LogUtil.e(tag, "failed! aie not support mobile status");
        }
    }

    private static final class InstanceHolder {
        /**
         * Class initialization creates the single instance on the first getInstance call.
         */
        private static final AieStatusClient INSTANCE = new AieStatusClient();
    }

    /**
     * Under the lock, releases the shared memory and clears both fields, then schedules a rebind
     * after one second; the retry count is left as it was.
     */
    final class DeathListener implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            LogUtil.i(tag, "binderDied");
            synchronized (lock) {
                if (null != eventTransfer) {
                    shmHolder.release();
                    eventTransfer = null;
                    shmHolder = null;
                }
            }
            scheduleBind(1, 1000L);
        }
    }
}
