/*
 * Lazily created singleton holding the NmtFrame that AISdkManager returns when the instance is
 * first built.
 */
package app.translator.util;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.nmt.NmtFrame;

public class NmtManager {

    private static int initFlag;
    private static volatile NmtManager instance;
    private static Object lock = new Object();
    private NmtFrame frame = null;

    /**
     * Maps only code 2105 to 17; every other code gives 0.
     */
    public static int codeFor(int code) {
        if (code == 2105) {
            return 17;
        } else {
            return 0;
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls build a single instance, and initFlag
     * is set to 0 only at that point.
     */
    public static synchronized NmtManager getInstance() {
        if (instance == null) {
            instance = new NmtManager();
            initFlag = 0;
        }
        return instance;
    }

    private NmtManager() {
        frame = (NmtFrame) AISdkManager.useNmt();
    }

    public NmtFrame getFrame() {
        return frame;
    }

}
