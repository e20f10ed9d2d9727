/*
 * Runs on a worker thread to read recovery info, which may query a content provider, then posts to
 * the main thread to cache the openid.
 */
package account;

import android.os.Bundle;

public final class FbeAccountInfoLoader implements Runnable {

    @Override
    public final void run() {
        AccountLog.logDebug("FBEAccountInfoPresenter","start getAccountInfoByProviderForInit");
        final Bundle  bundle= AccountRecoveryHelper.getRecoveryInfo();
        MainThreadHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // getRecoveryInfo stores only non-empty values, so containsKey here means a usable
                // openid.
                if(bundle != null && bundle.containsKey("openid")){
                    AccountLog.logDebug("FBEAccountInfoPresenter","getAccountInfoByProviderForInit"+" success");
                    AccountInfoCache.getInstance().put("openid",bundle.getString("openid"));
                }
            }
        });
    }
}
