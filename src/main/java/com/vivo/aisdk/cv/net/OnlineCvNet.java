package com.vivo.aisdk.cv.net;

import com.vivo.aisdk.cv.util.CvHelper;
import com.vivo.aisdk.support.SystemPropertiesUtils;

/**
 * Where the online vision server is: the picture-analysis host, or the debug url property.
 */
public class OnlineCvNet {
    public static String getSchemeAndHostUrl() {
        return SystemPropertiesUtils.getSystemProperty("persist.aisdk.ir.debugPicUrl", "https:" + CvHelper.getPicAnalysisHost());
    }

    /**
     * The server of one algorithm type.
     */
    public static String getSchemeAndHostUrl(int algorithmType) {
        return CvHelper.getServiceUrl(algorithmType);
    }
}
