/*
 * Runs one-time SDK setup in this order: store the app context and fill AppPackageInfo; register a
 * listener that clears cached account info on logout; preload the openid for listed packages on a
 * file-encrypted device that is still locked; rebuild login and account proxies that hold error
 * placeholders; then set up the device-protected domain context. The flag is set only at the end,
 * so an exception partway, such as the Passport version check, leaves it false and a later call
 * runs again.
 */
package account;

import android.accounts.Account;
import android.content.Context;

import account2.AccountUtils;
import account.AidlServiceHolder;
import account.AppContext;

/**
 * sdk init
 */
public class AccountSdkInitHelper {

  /**
   * Becomes true only after every step of init has completed.
   */
  private static boolean initialized;

  /**
   * sdk初始化
   */
  public static void init(Context context) {
    AccountLog.logDebug("AccountSdkInitHelper", "------ sdk init begin ------");
    if (initialized) {
      AccountLog.logError("AccountSdkInitHelper", "sdk has inited!");
      return;
    }

    // The steps below read AppContext.getContext(), so the context must be stored first.
    AppContext.init(context);

    // app信息设置
    AppPackageInfo packageInfo = AppPackageInfo.getInstance();
    Context appContext = AppContext.getContext();
    // With a null context, package info keeps its defaults, such as isSystemApp false.
    if (appContext != null) {
      packageInfo.context = appContext;
      packageInfo.packageName = AccountUtils.getPackageName(appContext);
      packageInfo.versionCode = AccountUtils.getAppVersionCode(packageInfo.context);
      packageInfo.versionName = AccountUtils.getAppVersionName(packageInfo.context);
      packageInfo.isDebug = AccountUtils.isDebuggable(packageInfo.context);
      packageInfo.sdkVersionName = "2.2.1.0";
      packageInfo.sdkVersionCode = 2210;
      packageInfo.isSystemApp = AccountUtils.isSystemSigned(appContext, packageInfo.packageName);
      packageInfo.passportSdkVersion = AidlServiceHolder.getInstance().getPassportSdkVersion();
      AccountLog.logInfo("AppPackageInfo",
          "AccountSDK init packageName:" + packageInfo.packageName + ", versionName:" + packageInfo.versionName
          + ", versionCode:" + packageInfo.versionCode + ", sdkVersionName:" + packageInfo.sdkVersionName
          + ", sdkVersionCode:" + packageInfo.sdkVersionCode + ", isSystemApp:" + packageInfo.isSystemApp
          + ", PassportSdkVersion:" + packageInfo.passportSdkVersion + ", isDebug:" + packageInfo.isDebug);
      AccountLog.logInfo("AppPackageInfo", "BBKAccount app versionName:" + AccountUtils.getAccountApkVersionName()
          + ", versionCode:" + AccountUtils.getAccountApkVersion());
      // 调试包要求 Passport SDK 不低于最低版本
      if (packageInfo.isDebug && !AccountUtils.isVivoDevice() && AccountUtils.isPassportSdkImported()
          && 1200 > packageInfo.passportSdkVersion) {
        throw new RuntimeException("Passport SDK version " + packageInfo.passportSdkVersion
            + ", lower than min version 1200");
      }
    }

    // 账户状态变更监听，用于更新账户信息缓存
    registerAccountExitListener();

    // FBE下预加载账户信息
    Context fbeContext = AppContext.getContext();
    AccountLog.logDebug("FBEAccountInfoPresenter", "fbeLoadAccountInfo");
    // Preloading applies only to packages in the list, only when ro.crypto.type is "file", and
    // only while the user is still locked.
    if (fbeContext != null && PackageWhitelist.allowedPackages.contains(fbeContext.getPackageName())) {
      String cryptoType = SystemPropertyUtils.get("ro.crypto.type", "unknown");
      boolean isFbe = "file".equals(cryptoType);
      AccountLog.logDebug("AccountFBEUtils", "isFBE=" + isFbe + ",prop=" + cryptoType);
      if (isFbe && !UserUnlockUtils.isUserUnlocked(fbeContext)) {
        if (AccountUtils.isAidlVerifyPasswordSupported()) {
          AccountLog.logDebug("FBEAccountInfoPresenter", "getAccountInfoByProviderForInit");
          // The provider path reads data on a pool thread and caches the openid on the main
          // thread.
          ExecutorProvider.getExecutor().execute(new FbeAccountInfoLoader());
        } else {
          AccountLog.logDebug("FBEAccountInfoPresenter", "getAccountInfoByService");
          AccountLog.logDebug("FBEAccountInfoPresenter", "getAccountInfoByService");
          GetOpenidAidl openidAidl = GetOpenidAidl.getInstance();
          AccountInfoServiceCallback callback = new AccountInfoServiceCallback();
          AccountLog.logDebug("GetOpenidAidl", "getAccountData start:, inMainThread:true");
          // The callback is stored before the bind so that it is in place when the service
          // delivers account info.
          openidAidl.listener = callback;
          AidlManager.getInstance().bindAccountInfoService();
          AccountLog.logDebug("GetOpenidAidl", "getAccountData end");
        }
      }
    }

    // 绑定账户信息服务
    LoginProxyHolder proxyHolder = LoginProxyHolder.getInstance();
    // Error placeholders made before the context and package info existed are rebuilt now that
    // both are set.
    if (proxyHolder.loginProxy instanceof AccountLoginErrorImpl) {
      proxyHolder.initLoginProxy();
    }
    AccountManagerProxy managerProxy = AccountManagerProxy.getInstance();
    if (managerProxy.delegate instanceof AccountInfoErrorImpl) {
      managerProxy.initDelegate();
    }

    // 域账户
    if (AccountDomainHelper.instance == null) {
      synchronized (AccountDomainHelper.class) {
        if (AccountDomainHelper.instance == null) {
          AccountDomainHelper.instance = new AccountDomainHelper();
        }
      }
    }
    // AccountDomainHelper keeps only the first context, so repeated calls leave it unchanged.
    AccountDomainHelper.instance.init(AppContext.getContext());


    initialized = true;
    AccountLog.logDebug("AccountSdkInitHelper", "------ sdk init end ------");
  }

  /**
   * 注册退出登录监听
   */
  private static void registerAccountExitListener() {
    AccountLog.logDebug("AccountSdkInitHelper", "registerAccountExitListener");

    AccountsUpdateListener listener = new AccountsUpdateListener() {

      // The accounts array is ignored. The delegate is asked whether anyone is logged in, and when
      // not, the whole cache is cleared so stale openid and tokens are not served.
      @Override public void onAccountsUpdated(Account[] accounts) {
        AccountManagerProxy proxy = AccountManagerProxy.getInstance();
        if (!proxy.delegate.isLogin()) {
          // 清除账户信息
          AccountLog.logInfo("AccountManagerProxy", "clearCache");
          AccountInfoCache.getInstance().clear();
        }
      }
    };
    // Passing false asks for no report of the initial state; AccountManagerLoginPresenter honours
    // this, while ProviderLoginPresenter ignores the flag.
    LoginProxyHolder.getInstance().loginProxy.registerAccountsUpdateListener(listener, false);
  }


}
