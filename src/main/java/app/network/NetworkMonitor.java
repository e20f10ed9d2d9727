/*
 * Static entry points that pass listeners to the shared network receiver; a null listener is
 * refused with false and never reaches the receiver.
 */
package app.network;

/**
 * 网络变化监听器，将任务放到异步线程执行
 *
 */
public class NetworkMonitor {

    public static boolean addListener(NetworkChangeListener listener) {
        return listener != null && NetworkChangeListener.NetworkChangeReceiver.getInstance().addListener(listener);
    }

    public static boolean removeListener(NetworkChangeListener listener) {
        return listener != null && NetworkChangeListener.NetworkChangeReceiver.getInstance().removeListener(listener);
    }
}
