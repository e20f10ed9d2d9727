package account;

import android.app.Activity;
import android.os.Bundle;

/**
 * Account login state and data, as one of the account sources provides them (the account app as a
 * system or non-system caller, the Passport SDK, or the error source when there is none).
 */
public interface AccountLoginProvider {
    boolean login(Activity activity, String from, String fromDetail, int sceneCode,
                  Bundle customControlConfig, Bundle customTextConfig);

    String getOpenid();

    boolean isLogin();

    /** The account's current token. */
    String getNewToken();

    /** The older authentication token. */
    String getAuthToken();

    String getLoginName(boolean masked);
}
