package account;

import account2.AccountUtils;

/**
 * Holds the Passport SDK, the account source of devices without the account app. It is there
 * only when the SDK is imported (its provider class can be loaded); this app does not import it,
 * so the holder is unavailable and every caller falls back to the error source.
 */
public final class AidlServiceHolder {
    private static final AidlServiceHolder INSTANCE = new AidlServiceHolder();

    /** What the Passport SDK provides: login data and change registration in one. */
    public interface PassportLoginProvider extends AccountLoginProvider, AccountsUpdateRegistrar {
    }

    private AidlServiceHolder() {
    }

    public static AidlServiceHolder getInstance() {
        return INSTANCE;
    }

    public boolean isSdkImported() {
        return AccountUtils.isPassportSdkImported();
    }

    /** The SDK is imported and has answered with a provider. */
    public boolean isAvailable() {
        return isSdkImported() && getLoginProvider() != null;
    }

    /** The Passport SDK version, 0 when it is not imported. */
    public int getPassportSdkVersion() {
        return 0;
    }

    /** The SDK's login source; null without the SDK. */
    public PassportLoginProvider getLoginProvider() {
        return null;
    }

    /** The SDK's change notifications; null without the SDK. */
    public AccountAidlManager getAidlManager() {
        return null;
    }
}
