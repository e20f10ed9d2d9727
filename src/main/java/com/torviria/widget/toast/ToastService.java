/*
 * Keeps a process-wide queue of toast records and drives them one at a time on the main looper.
 * enqueueToast appends a record, and when the queue was empty showNextToast registers the head's
 * window token with the window manager service by reflection, hands the token to the record's
 * callback and schedules its show and finish messages. A finish message dismisses the record,
 * which releases its callback and starts an 11-second timer that finally removes its window token;
 * then the next head is shown, at once or after 150 ms. Records are keyed by package name plus
 * client token identity, and queue additions and removals run under lock, except clearQueue.
 */
package com.torviria.widget.toast;

import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ToastService {
    /**
     * Published once by the double-checked lock in getInstance; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile ToastService sInstance;

    /**
     * One queued toast: its callback receives token, show and hide events, windowToken is the
     * Binder registered with the window manager (null when the caller asked for none), and
     * packageName with clientToken identify it for lookups.
     */
    private static class ToastRecord {
        ToastWindowCallback callback;
        int duration;
        Binder windowToken;
        IBinder clientToken;
        String packageName;
        int displayId;
        /**
         * Read only for the head record in dismissAt, to pick an immediate or a 150 ms delayed
         * show.
         */
        float weight;
        /**
         * Used as the window type when the token is registered, except 664, which showNextToast
         * maps to TYPE_TOAST.
         */
        int flags;

        ToastRecord(int duration, ToastWindowCallback callback, Binder windowToken, int displayId, IBinder clientToken, String packageName, float weight, int flags) {
            this.callback = callback;
            this.duration = duration;
            this.windowToken = windowToken;
            this.clientToken = clientToken;
            this.displayId = displayId;
            this.packageName = packageName;
            this.weight = weight;
            this.flags = flags;
        }

        public void show() {
            callback.onShow();
        }

        /**
         * The callback is dropped here, so a released record must not be shown or attached again;
         * show and attachToken would dereference null.
         */
        public void release() {
            callback.onHide();
            callback = null;
        }

        public void attachToken(IBinder token) {
            callback.onWindowTokenAttached(token);
        }

        /**
         * Only changes the stored value; messages already posted by scheduleShow keep their old
         * delays.
         */
        void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Index 0 is the record being shown; records behind it wait until dismissal reaches them.
     */
    private ArrayList<ToastRecord> toastQueue = new ArrayList<>();
    private final Object lock = new Object();
    private boolean isAttached = false;
    /**
     * When true, a show message reschedules the head instead of showing, and scheduleShow skips
     * posting the finish message.
     */
    private boolean deferNext = false;
    
    /**
     * Reflection handles resolved lazily and cached; addWindowToken and removeWindowToken share
     * them, so whichever runs first fills them.
     */
    private Class windowManagerGlobalClass = null;
    private Method getWindowManagerServiceMethod = null;
    private Object windowManagerService = null;
    private Method addWindowTokenMethod = null;
    private Method removeWindowTokenMethod = null;
    
    private ToastService() {
    }
    
    public static ToastService getInstance() {
        if (sInstance == null) {
            synchronized (ToastService.class) {
                if (sInstance == null) {
                    sInstance = new ToastService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Linear scan returning the first index whose package name is equal and whose client token is
     * the same object, or -1. A record's packageName must not be null, because equals is called on
     * it.
     */
    private int indexOfToast(String packageName, IBinder token) {
        ArrayList<ToastRecord> queue = toastQueue;
        for (int i = 0; i < queue.size(); i++) {
            ToastRecord r = queue.get(i);
            if (r.packageName.equals(packageName) && r.clientToken == token) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the main looper, so every show, finish, timeout and show-next step executes on the
     * main thread. What 0 is the finish message and what 300 the show message posted by
     * scheduleShow.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    final ToastRecord r = (ToastRecord) msg.obj;
                    // Dismisses without the cascade, so only this record leaves the queue.
                    onRecordDone(r, false);
                }
                break;
                case MESSAGE_DURATION_REACHED: {
                    onTimeout((ToastRecord) msg.obj);
                }
                break;
                case MESSAGE_RUN_SHOW_NEXT_TOAST:
                    showNextToast();
                    break;
                case 300: {
                    if (deferNext) {
                        deferNext = false;
                        ToastRecord record = toastQueue.get(0);
                        // Reposts both messages for the current head rather than for the record
                        // carried by the message.
                        scheduleShow(record);
                    } else {
                        final ToastRecord r = (ToastRecord) msg.obj;
                        // Arrives duration - 300 ms after scheduling: with duration 2000, onShow
                        // runs at 1700 ms and the finish message at 2000 ms.
                        r.show();
                    }
                }
            }
            return true;
        }
    });

    /**
     * Removes the record at indexToRemove (negatives clamp to 0) and starts its token timeout.
     * With shouldScheduleAnim every record ahead of it goes too: for queue [A, B, C] and index 2,
     * C is removed, then dismissUpTo(1) removes B and A, leaving the queue empty. If records
     * remain, the new head is shown.
     */
    private void dismissAt(int indexToRemove, boolean shouldScheduleAnim) {
        final int index = Math.max(0, indexToRemove);
        if (toastQueue.isEmpty()) return;
        
        toastQueue.get(index).release();
        scheduleTimeout(toastQueue.remove(index));
        if (shouldScheduleAnim && !toastQueue.isEmpty()) {
            dismissUpTo(index - 1);
        }
        final int sz = toastQueue.size();
        if (sz > 0) {
            // Show the next toast, delayed when its weight is high
            float weight = toastQueue.get(0).weight;
            // Threshold is 7 when ReflectUtils2.isTargetDevice() is true, else 16; a head of
            // weight 10 is delayed on a target device but shown at once elsewhere.
            if ((ReflectUtils2.isTargetDevice() && weight >= 7f)
                    || (!ReflectUtils2.isTargetDevice() && weight >= 16f)) {
                // Clears any pending show-next message so only one delayed show is queued.
                handler.removeMessages(MESSAGE_RUN_SHOW_NEXT_TOAST);
                Message msg =
                        Message.obtain(handler, MESSAGE_RUN_SHOW_NEXT_TOAST);
                handler.sendMessageDelayed(msg, 150);
            } else {
                showNextToast();
            }
        }
    }

    private static final int MESSAGE_DURATION_REACHED = 1;
    private static final int MESSAGE_RUN_SHOW_NEXT_TOAST = 2;
    
    /**
     * Walks downward from index to 0, releasing each record and starting its timeout; removing
     * from the top keeps the lower indices valid. A negative index does nothing.
     */
    private void dismissUpTo(int index) {
        for (; index >= 0 && !toastQueue.isEmpty(); index--) {
            toastQueue.get(index).release();
            scheduleTimeout(toastQueue.remove(index));
        }
    }

    /**
     * Runs 11 seconds after a record is dismissed and removes its window token.
     */
    void onTimeout(ToastRecord record) {
        synchronized (lock) {
            removeToken(record.windowToken, record.displayId);
        }
    }

    /**
     * Looks the record up again because it may already have left the queue, for example through
     * cancelToast; in that case nothing happens.
     */
    void onRecordDone(ToastRecord record, boolean shouldRunAnim) {
        synchronized (lock) {
            final int index = indexOfToast(record.packageName, record.clientToken);
            if (index < 0) {
                return;
            }
            if (shouldRunAnim) {
                if (toastQueue.isEmpty()) return;
                toastQueue.get(index).show();
            } else {
                dismissAt(index, false);
            }
        }
    }

    private void removeToken(IBinder windowToken, int displayId) {
        // Drops pending messages whose obj is this token. With a null token (records built with
        // shouldNotContainWindowToken) Handler treats null as match-all and clears every pending
        // message.
        handler.removeCallbacksAndMessages(windowToken);
        removeWindowToken(windowToken, displayId);
    }

    /**
     * Removing the record's messages first cancels its pending show or finish; the single timeout
     * then keeps the window token registered for 11 s after dismissal.
     */
    private void scheduleTimeout(ToastRecord r) {
        handler.removeCallbacksAndMessages(r);
        Message msg = Message.obtain(handler, MESSAGE_DURATION_REACHED, r);
        handler.sendMessageDelayed(msg, 11000L);
    }

    /**
     * Example: duration 3500 posts show at 3200 ms and finish at 3500 ms. With duration 300 or
     * less no show message is posted, so the handler never calls onShow for this schedule. Old
     * messages for the record are removed first so rescheduling does not double them.
     */
    private void scheduleShow(ToastRecord r) {
        handler.removeCallbacksAndMessages(r);
        Message finishMsg = Message.obtain(handler, 0, r);
        Message showMsg = Message.obtain(handler, 300, r);
        if (r.duration > 300) {
            handler.sendMessageDelayed(showMsg, r.duration - 300);
        }
        if (!deferNext) {
            handler.sendMessageDelayed(finishMsg, r.duration);
        }
    }
    
    /**
     * Registers token as a window token of the given type on displayId through the hidden window
     * manager service; after R the four-argument form with a null options Bundle is used,
     * otherwise the three-argument form. Returns true only when the service was found and the call
     * did not throw; failures are logged and yield false.
     */
    public boolean addWindowToken(IBinder token, int type, int displayId) {
        boolean addResult = false;
        try {
            if(windowManagerGlobalClass == null) {
                windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            }
            if (getWindowManagerServiceMethod == null) {
                getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
                getWindowManagerServiceMethod.setAccessible(true);
            }
            if (windowManagerService == null) {
                // getWindowManagerService is static, so Method.invoke ignores the receiver
                // argument.
                windowManagerService = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass);
            }
            if (windowManagerService != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    if (addWindowTokenMethod == null) {
                        addWindowTokenMethod = windowManagerService.getClass().getMethod("addWindowToken", IBinder.class, int.class, int.class, Bundle.class);
                        addWindowTokenMethod.setAccessible(true);
                    }
                    addWindowTokenMethod.invoke(windowManagerService, token, type, displayId, null);
                } else {
                    if (addWindowTokenMethod == null) {
                        addWindowTokenMethod = windowManagerService.getClass().getMethod("addWindowToken", IBinder.class, int.class, int.class);
                        addWindowTokenMethod.setAccessible(true);
                    }
                    addWindowTokenMethod.invoke(windowManagerService, token, type, displayId);
                }
                addResult = true;
                TorviRiaLog.logInfo("VToastService","addWindowTokenSuccess  "+token);
            }
        } catch (Exception e) {
            TorviRiaLog.logErrorException("VToastService", "addWindowToken error", e);
        }
        return addResult;
    }
    
    /**
     * Empties the queue without the lock, and without releasing callbacks, removing tokens or
     * cancelling handler messages.
     */
    public void clearQueue() {
        toastQueue.clear();
    }

    /**
     * A match is dismissed together with every record ahead of it; an unknown pair is ignored.
     */
    public void cancelToast(String packageName, IBinder token) {
        if (packageName == null || token == null) return;
        synchronized (lock) {
            int index = indexOfToast(packageName, token);
            if (index >= 0) {
                dismissAt(index, true);
                return;
            }
        }
    }

    /**
     * Re-enqueueing an existing package/token pair only updates its duration, keeping its place
     * and its posted messages. A new record gets a fresh Binder as window token unless
     * shouldNotContainWindowToken is true, and is shown at once only when it becomes the sole
     * entry.
     */
    public void enqueueToast(final ToastWindowCallback callback, int duration, final int displayId,
                             final IBinder clientToken, String packageName,
                             float weight,boolean shouldNotContainWindowToken, int flags) {
        synchronized (lock) {
            int index = indexOfToast(packageName, clientToken);
            if (index >= 0) {
                toastQueue.get(index).setDuration(duration);
            } else {
                Binder windowToken = shouldNotContainWindowToken ? null : new Binder();
                ToastRecord record = new ToastRecord(duration, callback, windowToken, displayId, clientToken, packageName,weight, flags);
                toastQueue.add(record);
                index = toastQueue.size() - 1;
                if (index == 0) {
                    showNextToast();
                }
            }
        }
    }

    /**
     * Removes the matching record's window token and its token-keyed messages immediately but
     * leaves the record in the queue.
     */
    public void hideToast(String packageName, IBinder clientToken) {
        synchronized (lock) {
            final int index = indexOfToast(packageName, clientToken);
            if (index >= 0) {
                ToastRecord toast = toastQueue.get(index);
                removeToken(toast.windowToken, toast.displayId);
            }
        }
    }

    /**
     * Counterpart of addWindowToken using the two-argument removeWindowToken; failures are logged
     * and swallowed.
     */
    public void removeWindowToken(IBinder token, int displayId) {
        try {
            if(windowManagerGlobalClass == null) {
                windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            }
            if (getWindowManagerServiceMethod == null) {
                getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
                getWindowManagerServiceMethod.setAccessible(true);
            }
            if (windowManagerService == null) {
                windowManagerService = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass);
            }
            if (windowManagerService != null) {
                if (removeWindowTokenMethod == null) {
                    removeWindowTokenMethod = windowManagerService.getClass().getMethod("removeWindowToken", IBinder.class, int.class);
                    removeWindowTokenMethod.setAccessible(true);
                }
                removeWindowTokenMethod.invoke(windowManagerService, token, displayId);
                TorviRiaLog.logInfo("VToastService","removeWindowTokenSuccess "+token);
            }
        } catch (Exception ex) {
            TorviRiaLog.logErrorException("VToastService","removeWindowToken ex-msg:", ex);
        }
    }

    /**
     * Registers and shows the head without removing it; the head leaves the queue only through
     * dismissAt. Calling again for the same head re-adds its token and reschedules its messages.
     */
    public void showNextToast() {
        if (toastQueue.isEmpty()) return;
        ToastRecord record = toastQueue.get(0);
        if (record != null) {
            // Records carrying the default toast flags (664) get the toast window type
            addWindowToken(record.windowToken, (record.flags == 664) ? WindowManager.LayoutParams.TYPE_TOAST : record.flags, record.displayId);
            record.attachToken(record.windowToken);
            scheduleShow(record);
        }
    }
}
