/*
 * Plugs the NLP module into the router: it builds an NLPFrame, logs its start, and on release
 * drops the connection NlpManager holds.
 */
package com.vivo.aisdk.nlp;

import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.IRouter;
import com.vivo.aisdk.support.LogUtils;

/**
 * The NLP module of the SDK.
 */
public class NLPRouter implements IRouter {
    @Override
    public IFrame createFrame() {
        return new NLPFrame();
    }

    @Override
    public void initFrame() {
        LogUtils.i("init nlp");
    }

    @Override
    public void releaseFrame() {
        NlpManager.getInstance().release();
    }
}
