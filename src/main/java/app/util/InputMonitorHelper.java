/*
 * Reaches the FtInputMonitorUtil input monitor purely by reflection. getFtInputMonitor builds one
 * from a Context. The register and unregister calls hand their work to TaskExecutor, so they
 * return before the monitor is touched. A listener is wrapped in an InputEventProxy and passed
 * where the monitor expects its MonitorInputListener type, which is named by string. Failures are
 * logged, and register and unregister failures are also sent to ErrorReporter with distinct
 * sub-event ids.
 */
package app.util;

import android.content.Context;

import app.translator.util.TaskExecutor;
import app.report.ErrorReporter;

public class InputMonitorHelper {
    public static Object getFtInputMonitor(Context context) {
        try {
            // Returns null when the class cannot be loaded or constructed.
            return ReflectUtils2.newInstance2("vivo.util.FtInputMonitorUtil", new Class[]{Context.class}, context);
        } catch (Exception e) {
            LogUtil2.logVerbose("ReflectHelper", "FtInputMonitorUtil getInstance ex:" + e.getMessage());
        }
        return null;
    }

    private static void registerInputMonitor(Object inputMonitor, InputEventProxy inputEventProxy) {
        try {
            LogUtil2.logInfo("ReflectHelper", "callObjectMethod registerInputMoniter");
            //此处由于是vivo内部隐藏的类，所以直接用类名代替类的Class
            ReflectUtils2.callWithProxyArg(inputMonitor, "registerInputMoniter",
                    "vivo.util.FtInputMonitorUtil$MonitorInputListener", inputEventProxy);
        } catch (Exception e) {
            LogUtil2.logError("ReflectHelper", "FtInputMonitorUtil registerInputMoniter ex:" + e.getMessage());
            ErrorReporter.newReport().setEventId("10064_9").setLevel(3).setSubEventId("10064_9_10").report();
        }
    }

    private static void unregisterInputMonitor(Object inputMonitor) {
        try {
            LogUtil2.logDebug("ReflectHelper", "callObjectMethod unRegisterInputMoniter");
            ReflectUtils2.invokeNoArg(inputMonitor, "unRegisterInputMoniter");
        } catch (Exception e) {
            LogUtil2.logError("ReflectHelper", "FtInputMonitorUtil unRegisterInputMoniter ex:" + e.getMessage());
            ErrorReporter.newReport().setEventId("10064_9").setLevel(3).setSubEventId("10064_9_200").report();
        }
    }

    public static void registerInputListener(Object inputMonitor, InputEventProxy.InputEventListener inputEventListener) {
        InputEventProxy inputEventProxy = new InputEventProxy(inputEventListener);
        TaskExecutor.getInstance().execute(() -> registerInputMonitor(inputMonitor, inputEventProxy));
    }

    public static void unregisterInputListener(Object inputMonitor) {
        TaskExecutor.getInstance().execute(() -> unregisterInputMonitor(inputMonitor));
    }

}
