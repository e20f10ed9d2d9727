package com.vivo.speechsdk.core.vivospeech.ttsoffline.impl;

import android.content.Context;
import android.os.Bundle;

import com.vivo.speechsdk.core.internal.exception.IllegalParamException;
import com.vivo.speechsdk.core.internal.exception.InitException;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;
import com.vivo.speechsdk.paramcheck.ParamCheck;

/**
 * Checks the offline engine's init and synthesis bundles (ParamCheck's rules for engine mode 2)
 * and fills what the engine needs and the caller left out. The caller's bundle is not changed.
 */
public final class BundleVerifier {

    /** The business name the reports carry: the init bundle's, else the app's package. */
    public static volatile String fallbackPackage = "";

    private static volatile String sPackageName = "";

    /** The verified init bundle: its resource settings hold for every synthesis. */
    private static volatile Bundle sInitBundle = new Bundle();

    public static Bundle verifyInitBundle(Context context, Bundle bundle) throws InitException {
        Bundle verified = new Bundle(bundle);
        int code = ParamCheck.checkInit(verified, context);
        if (code != 0) {
            throw new InitException(code, "init params illegal | " + code);
        }
        sInitBundle = verified;
        sPackageName = context.getPackageName();
        fallbackPackage = verified.getString("key_business_name", sPackageName);
        return verified;
    }

    /**
     * The engine's init settings (resource type and folders) fill in what the request leaves out.
     * For a synthesis that is not played (synthesizeOnly) the sound is turned off.
     */
    public static Bundle verifySynthesisBundle(Bundle bundle, boolean synthesizeOnly) {
        if (bundle == null) {
            throw new IllegalParamException(40100, "request can not be null");
        }
        Bundle verified = new Bundle(sInitBundle);
        verified.putAll(bundle);
        verified.putInt("key_engine_mode", 2);
        int code = ParamCheck.checkStart(verified, 2, VivoTtsSpeechCore.getContext());
        if (code != 0) {
            throw new IllegalParamException(code, "synthesis params illegal | " + code);
        }
        if (!verified.containsKey("key_text_encode")) {
            verified.putString("key_text_encode", "UTF-8");
        }
        if (synthesizeOnly) {
            verified.putBoolean("key_is_play_sound", false);
        }
        return verified;
    }

    public static String getEffectivePackageName() {
        return sPackageName;
    }
}
