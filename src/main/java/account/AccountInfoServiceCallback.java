/*
 * Caches the openid from the bound account service, but only when a non-empty token came with it;
 * displayName and crypted are ignored.
 */
package account;

import android.text.TextUtils;

public final class AccountInfoServiceCallback implements AccountInfoListener {
    @Override public final void onAccountInfoReceived(String openid, String token, String displayName, boolean crypted) {
        if(!TextUtils.isEmpty(token)){
            AccountLog.logDebug("FBEAccountInfoPresenter" ,"getAccountInfoByService success");
            AccountInfoCache.getInstance().put("openid",openid);
        }
    }
}
