/*
 * Sets the kit's application and fills the init params with id, key, open id, token and business
 * name. It then builds the account URL from urlParams and checks which values appear in it.
 */
package com.vivo.ai.gpt.kit.core.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vivo.ai.gpt.kit.core.KitContext;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The blacklist status query is built from the kit's init params as queryAuthStatus passes them on.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthStatusQueryTest {

    @Test
    public void theQueryNamesTheAppAndUserButNotTheKeyOrToken() {
        // The kit's application is set before the URL is built.
        KitContext.INSTANCE.setApp(RuntimeEnvironment.getApplication());
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "YOUR_APP_ID");
        params.put("appKey", "app-key-1234");
        params.put("openId", "open-5678");
        params.put("vivoToken", "token-9012");
        params.put("businessName", "translate");

        String url = AccountApi.INSTANCE.getUrl(AccountApi.INSTANCE.urlParams(params));

        // The query keys are expected in lower case (appid, openid) even though the map uses camel
        // case. Each assertion prints the whole URL if it fails.
        assertTrue(url, url.contains("appid=YOUR_APP_ID"));
        assertTrue(url, url.contains("openid=open-5678"));
        assertFalse(url, url.contains("app-key-1234"));
        assertFalse(url, url.contains("token-9012"));
    }
}
