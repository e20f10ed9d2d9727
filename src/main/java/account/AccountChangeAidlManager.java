/*
 * Relays account-change events from AidlManager to registered string listeners as JSON text. The
 * constructor adds the instance to AidlManager as an event listener, so an instance must exist
 * before onAccountsChange or reset can reach it. Both onAccountsChange and reset go through
 * notifyAccountsChange, which builds a map of stat, msg and fromcontext and posts delivery to the
 * main-thread handler. registerListener binds the normal service and unregisterListener unbinds
 * it, around changes to the shared copy-on-write list, whose size getState reports.
 */
package account;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountUtils;
import account.AccountAidlManager;

public class AccountChangeAidlManager implements AccountEventListener, AccountAidlManager{

    /**
     * Lazy singleton with double-checked locking; volatile makes the fully built instance visible
     * to threads that read it outside the lock.
     */
    public static volatile AccountChangeAidlManager instance;
    public static AccountChangeAidlManager watcherInstance;
    /**
     * Copy-on-write lets the main-thread loop in notifyAccountsChange iterate while other threads
     * add or remove listeners; each loop walks a snapshot and cannot hit a
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<StringResultListener> listeners = new CopyOnWriteArrayList();

    public static AccountChangeAidlManager getInstance() {
        if(instance == null){
            synchronized (AccountChangeAidlManager.class){
                if(instance == null){
                    instance = new AccountChangeAidlManager();
                }
            }
        }

        return instance;
    }



    /**
     * Only account-change and reset events are forwarded; this and the next two interface
     * callbacks do nothing.
     */
    @Override
    public final void onAccountTrustVerifyResult(int trustState, String auth, String password, String callerPkg) {

    }

    @Override
    public final void onAccountInfoResult(String userId, String displayId, String token, boolean isCryptoSupported) {

    }

    @Override
    public final void onAccountVerifyResult(int trustState, String auth, String callerPkg) {

    }

    @Override
    public final void onAccountsChange(int stat, String msg, String fromContext) {
        AccountLog.logDebug("AccountChangeAidlManager","----- onAccountsChange stat : " + stat + " -----");
        notifyAccountsChange(stat, msg, fromContext);
    }

    @Override
    public final void registerListener(StringResultListener listener) {
        // The service is bound on every call, even when the listener is null or already present. A
        // duplicate is not added, so each listener gets one callback per event.
        AidlManager.getInstance().bindNormalService();
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        AccountLog.logInfo("AccountChangeAidlManager", "----- registerOnAccountsChangeListeners size ：" + listeners.size() + " -----");
    }

    @Override
    public final void unregisterListener(StringResultListener listener) {
        AccountLog.logInfo("AccountChangeAidlManager", "----- unRegisterOnAccountsChangeListeners -----");
        if (listener != null) {
            listeners.remove(listener);
        }
        // Unbinds on every call, whether or not the listener was registered.
        AidlManager.getInstance().unbindService2();
    }

    @Override
    public final int getState() {
        // Returns the listener count, so zero means nobody is listening.
        return listeners.size();
    }

    public final void notifyAccountsChange(final int stat, final String msg, final String fcontext){
        final Map<String,String> map = new HashMap();
        AccountLog.logInfo("AccountChangeAidlManager", "----- onAccountsChange stat:" + stat + ", fromcontext: "+ fcontext +" -----");
        map.put("stat", String.valueOf(stat));
        map.put("msg", msg);
        map.put("fromcontext", fcontext);
        AccountLog.logInfo("AccountChangeAidlManager", "----- onAccountsChange mOnAccountsChangeListeners size: " + listeners.size() + " -----");
        // Listeners are called on the main thread. The map is filled before posting and is not
        // changed afterwards.
        MainThreadHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(listeners.size() > 0){
                    // The JSON is built once per event and shared by all listeners; if
                    // toJsonObject returns null, no listener is called.
                    Object jsonObject= AccountUtils.toJsonObject(map);
                    for(StringResultListener listener : listeners){
                        if(jsonObject != null){
                            listener.onStringResult(jsonObject.toString());
                            AccountLog.logInfo("AccountChangeAidlManager", "--------onAccountsChange callBack----------");
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void reset() {
        AccountLog.logDebug("AccountChangeAidlManager", "----- onServiceDisConnected -----");
        // A disconnect reaches listeners as an ordinary change event with stat -2 and both text
        // fields set to "service_disconnected".
        notifyAccountsChange(-2, "service_disconnected", "service_disconnected");
    }

    public AccountChangeAidlManager(){
        AccountLog.logInfo("AccountChangeAidlManager", "AccountChangeAidlManager init");
        // The constructor is public, so every instance registers itself with AidlManager,
        // including instances not made through getInstance.
        AidlManager.getInstance().addListener(this);
    }
}
