/*
 * Process-wide holder for the token and open id that AIArtEngine.setParams stores and
 * AIPaintingService.buildHeaders reads. Both start null, and a null or empty value keeps its
 * header out of requests.
 */
package com.vivo.aisdk.aigc;

public class AIAuthInfo {
    private String vivoToken;
    private String openId;

    private static volatile AIAuthInfo sInstance;

    public static AIAuthInfo getInstance() {
        if (sInstance == null) {
            synchronized (AIAuthInfo.class) {
                if (sInstance == null) {
                    sInstance = new AIAuthInfo();
                }
            }
        }
        return sInstance;
    }

    public String getOpenId() {
        return openId;
    }

    public String getVivoToken() {
        return vivoToken;
    }

    public void setVivoToken(String token) {
        vivoToken = token;
    }

    public void setOpenId(String id) {
        openId = id;
    }
}
