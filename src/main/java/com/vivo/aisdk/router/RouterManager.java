/*
 * Maps an algorithm path to an IRouter by its prefix and forwards initialisation, release and
 * frame creation to that router. The singleton creates each router lazily on first use and caches
 * it in a field, so later calls with the same prefix reuse one instance. The cv, scenesys and
 * awareness routers are loaded by class name through reflection, while nlp and nmt use class
 * literals. An unknown prefix or a failed creation yields null, and the public methods then do
 * nothing or return null.
 */
package com.vivo.aisdk.router;

import com.vivo.aisdk.nlp.NLPRouter;
import com.vivo.aisdk.nmt.NmtRouter;
import com.vivo.aisdk.support.LogUtils;

public class RouterManager {

    public static final String CV_PREFIX = "cv/";
    public static final String NLP_PREFIX = "nlp/";
    public static final String NMT_PREFIX = "nmt/";
    public static final String SCENESYS_PREFIX = "scenesys/";
    public static final String AWARENESS_PREFIX = "awareness/";

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread never sees a
     * partially constructed instance.
     */
    private static volatile RouterManager instance;
    private IRouter cvRouter;
    private IRouter nlpRouter;
    private IRouter nmtRouter;
    private IRouter sceneRouter;
    private IRouter awarenessRouter;

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        if (instance == null) {
            synchronized (RouterManager.class) {
                if (instance == null) {
                    instance = new RouterManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param path alg path eg:cv/scr/xxx
     * @return the router for the path's prefix, or null
     */
    private synchronized IRouter getRouter(String path) {
        // Runs under the instance lock, so concurrent callers for one prefix create only one
        // router; a failed creation leaves the field null and the next call tries again.
        try {
            // Prefixes are tested in order, e.g. "nmt/trans" fails cv/ and nlp/ and then matches
            // nmt/; the path must be non-null, since startsWith on null throws an uncaught
            // NullPointerException.
            if (path.startsWith(CV_PREFIX)) {
                if (null == cvRouter) {
                    // Loaded by name, so if that class is not present at runtime the
                    // ClassNotFoundException is caught below and null is returned.
                    cvRouter = (IRouter) Class.forName("com.vivo.aisdk.cv.CVRouter").newInstance();
                }
                return cvRouter;
            } else if (path.startsWith(NLP_PREFIX)) {
                if (null == nlpRouter) {
                    nlpRouter = NLPRouter.class.newInstance();
                }
                return nlpRouter;
            } else if (path.startsWith(NMT_PREFIX)) {
                if (null == nmtRouter) {
                    nmtRouter = NmtRouter.class.newInstance();
                }
                return nmtRouter;
            } else if (path.startsWith(SCENESYS_PREFIX)) {
                if (null == sceneRouter) {
                    sceneRouter = (IRouter) Class.forName("com.vivo.aisdk.scenesys.SceneRouter").newInstance();
                }
                return sceneRouter;
            } else if (path.startsWith(AWARENESS_PREFIX)) {
                if (null == awarenessRouter) {
                    awarenessRouter = (IRouter) Class.forName("com.vivo.aisdk.awareness.AwarenessRouter").newInstance();
                }
                return awarenessRouter;
            }
        } catch (ClassNotFoundException e) {
            // Every failure is only logged, and control falls through to return null, which
            // callers treat the same as an unmatched prefix.
            LogUtils.e("class not found! " + e);
        } catch (IllegalAccessException e) {
            LogUtils.e("getRouter error: " + e);
        } catch (InstantiationException e) {
            LogUtils.e("getRouter error: " + e);
        }
        return null;
    }

    /**
     * 初始化
     */
    public void initRouter(String path) {
        // An unmatched or failing path is ignored silently, so the caller gets no sign that
        // nothing was initialised.
        IRouter aRouter = getRouter(path);
        if (aRouter == null) {
            return;
        }
        aRouter.initFrame();
    }

    /**
     * 释放
     */
    public void releaseRouter(String path) {
        IRouter aRouter = getRouter(path);
        if (aRouter == null) {
            return;
        }
        aRouter.releaseFrame();
    }

    public IFrame createFrame(String path) {
        IRouter aRouter = getRouter(path);
        if (aRouter == null) {
            return null;
        }
        // Returns whatever the matched router's createFrame returns, or null when no router
        // matched.
        return aRouter.createFrame();
    }

}
