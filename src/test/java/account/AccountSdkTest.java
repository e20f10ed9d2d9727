/*
 * Checks which account source the SDK settles on. With the account app installed and its info
 * provider reporting signed out, init routes the proxy to the system-app delegate, installs the
 * account-manager login presenter as the login proxy, and reports no login and no openid. With no
 * app set up, a proxy built directly falls back to the error delegate. The reset hook runs on both
 * sides of each test, so singletons filled by one test's init cannot decide the next test's
 * outcome.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.evmerel.account.provider.SignedOutAccountProvider;
import com.vivo.translator.view.activity.SmartNameDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {

    /** The program's start also starts the SDK; each test starts from a fresh process. */
    @Before
    @After
    public void freshProcess() throws Exception {
        SmartNameDevice.freshProcess();
    }

    @Test
    public void aDeviceWithTheAccountAppSignedOutReportsNoAccount() {
        // The manufacturer property, the installed package with its version code and the
        // registered info provider are all in place before init, the call whose choices the
        // assertions then inspect.
        ShadowSystemProperties.override("ro.product.manufacturer", "vivo");
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.evmerel.account";
        accountApp.versionCode = 6000000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(accountApp);
        Robolectric.setupContentProvider(SignedOutAccountProvider.class, SignedOutAccountProvider.AUTHORITY_ACCOUNT_INFO);

        AccountSdk.getInstance().init(RuntimeEnvironment.getApplication());

        // delegate and loginProxy are read as fields rather than through getters, which works
        // because the test shares the classes' package.
        assertEquals(AccountInfoSysAppImpl.class, AccountManagerProxy.getInstance().delegate.getClass());
        assertFalse(AccountSdk.getInstance().isLoggedIn());
        assertNull(AccountSdk.getInstance().getOpenid());
        assertTrue(LoginProxyHolder.getInstance().loginProxy instanceof AccountManagerLoginPresenter);
    }

    @Test
    public void withoutTheAccountAppTheErrorSourceAnswers() {
        // This test installs nothing, so a proxy built outside init holds the error delegate; it
        // reports not logged in, and decrypting an empty string gives an empty string.
        AccountManagerProxy proxy = new AccountManagerProxy();
        assertTrue(proxy.delegate instanceof AccountInfoErrorImpl);
        assertFalse(proxy.isLogin());
        assertEquals("", AccountCrypto.decryptAccountInfo(""));
    }
}
