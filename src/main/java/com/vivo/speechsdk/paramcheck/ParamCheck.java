/*
 * Validates TTS parameter Bundles and writes defaults or normalized values back into them,
 * returning 0 or the first non-zero error code met. checkInit runs the engine mode, resource path
 * and optional speaker checks; checkStart runs text, sample rate, play-sound default, speed, play
 * speed, volume, pitch, timeout and speaker checks, then fills the audio encode default, stopping
 * at the first failure. Since checks rewrite the Bundle, later steps read values fixed by earlier
 * ones; for example checkSpeaker falls back to the path type and path that checkResPath may have
 * defaulted or trimmed. Local resource files are checked only for engine mode 2.
 */
package com.vivo.speechsdk.paramcheck;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * api参数校验和初始化
 */
public class ParamCheck {

    private static final String LOG_TAG = "ParamCheck";
    public static final String RES_TYPE_ASSETS = "assets";
    public static final String RES_TYPE_PATH = "path";
    public static final String FRONT_DATA_FILE = "front.data";
    public static final int DEFAULT_SPEED = 50;
    public static final int MAX_VOLUME = 100;
    public static final int MIN_SPEED = 0;
    public static final int DEFAULT_VOLUME = 50;
    public static final int MAX_SPEED = 800;
    public static final int MIN_VOLUME = 0;
    public static final float DEFAULT_PLAY_SPEED = 1.0f;
    public static final float MAX_PLAY_SPEED = 2.0f;
    public static final float MIN_PLAY_SPEED = 0.0f;
    public static final int DEFAULT_PITCH = 50;
    public static final int MAX_PITCH = 100;
    public static final int MIN_PITCH = 0;
    public static final int DEFAULT_TTS_TIME_OUT = 5000;
    public static final int MAX_TTS_TIME_OUT = 60000;
    public static final int MIN_TTS_TIME_OUT = 500;
    public final static String ENCODING_UTF8 = "utf8";
    public final static String ENCODING_UTF16 = "utf16";
    public final static String ENCODING_GBK = "gbk";
    /**
     * Limits the encoded byte length, not the character count: 4000 Chinese characters take 8000
     * bytes in gbk and pass, but 12000 bytes in utf8 and fail.
     */
    public final static int MAX_TEXT_BYTES = 10240;

    /**
     * TTS语音合成初始化参数校验
     */
    public static int checkInit(Bundle input, Context context){
        LogUtil.i(LOG_TAG,"tts engine init bundle | " + BundleUtils.toString(input));
        // Runs first so that the later checks, which read key_engine_mode with getInt, see a value
        // known to be present and valid.
        int retrunCode = ParamCheck.checkEngineMode(input);
        if(retrunCode!= 0){
            return retrunCode;
        }
        retrunCode = ParamCheck.checkResPath(input,context);
        if(retrunCode != 0){
            return retrunCode;
        }
        // At init the speaker is checked only when one is given; if it is skipped, retrunCode is
        // still 0 from checkResPath.
        if(!TextUtils.isEmpty(input.getString("key_speaker"))){
            retrunCode = ParamCheck.checkSpeaker(input, context);
        }
        if(retrunCode != 0){
            return retrunCode;
        }
        return 0;
    }

    /**
     *  参数校验TTS语音资源路径
     */
    public static int checkResPath(Bundle input, Context context) {
        // Any other engine mode returns 0 and leaves the Bundle untouched.
        if (input.getInt("key_engine_mode") == 2) { // 仅引擎模式2校验本地资源
            String ttsResPathType = input.getString("key_res_path_type", "");
            // An empty type defaults to assets and is stored, so checkSpeaker later picks it up
            // through its fallback to key_res_path_type.
            if (TextUtils.isEmpty(ttsResPathType)) {
                ttsResPathType = RES_TYPE_ASSETS;
                input.putString("key_res_path_type", ttsResPathType);
            } else if (!RES_TYPE_ASSETS.equals(ttsResPathType) && !RES_TYPE_PATH.equals(ttsResPathType)) {
                return 40031;
            }
            String ttsResPath = input.getString("key_tts_res_path", "");
            // Only the path type demands a non-empty path; an empty assets path makes the listing
            // cover the assets root.
            if (RES_TYPE_PATH.equals(ttsResPathType) && TextUtils.isEmpty(ttsResPath)) {
                return 40031;
            }
            if (RES_TYPE_ASSETS.equals(ttsResPathType)) {
                // Drops one trailing separator before listing assets, e.g. "tts/" becomes "tts";
                // index > 0 leaves a lone "/" as it is.
                if (isSeparatorTerminated(ttsResPath)) {
                    int index = ttsResPath.lastIndexOf(File.separator);
                    if (index > 0) {
                        ttsResPath = ttsResPath.substring(0, index);
                        input.putString("key_tts_res_path", ttsResPath);
                    }
                }
                LogUtil.d(LOG_TAG, "assets path | " + ttsResPath);
                try {
                    String[] assetList = context.getAssets().list(ttsResPath);
                    int fronCount = 0;
                    for (int i = 0; i < assetList.length; i++) {
                        if (FRONT_DATA_FILE.equals(assetList[i])) {
                            fronCount++;
                        }
                    }
                    // front.data must appear directly in the listed folder; otherwise 40034.
                    if (fronCount != 1) {
                        LogUtil.w(LOG_TAG, "resource front.data not found");
                        return 40034;
                    }
                } catch (IOException e) {
                    LogUtil.w(LOG_TAG, "assets path illegal | " + ttsResPath);
                    return 40031;
                }
            } else {
                // For the path type, front.data must exist on the file system; the stored path
                // then gets a trailing separator, e.g. "/sdcard/tts" becomes "/sdcard/tts/".
                File front = new File(ttsResPath, FRONT_DATA_FILE);
                if (!front.exists()) {
                    LogUtil.w(LOG_TAG, "resource front.data not found");
                    return 40034;
                }
                LogUtil.d(LOG_TAG, "frontData path | " + front.getAbsoluteFile());
                if (!isSeparatorTerminated(ttsResPath)) { // 路径末尾补齐分隔符
                    input.putString("key_tts_res_path", ttsResPath + File.separator);
                }
            }
        }

        return 0;
    }

    public static int checkSpeaker(Bundle input, Context context) {
        String ttsSpeaker = input.getString("key_speaker");
        if (TextUtils.isEmpty(ttsSpeaker)) {
            // The same 30126 is returned for a missing speaker and for one not found in the
            // resources.
            return 30126;
        }
        if (input.getInt("key_engine_mode") == 2) { // 仅引擎模式2校验本地资源
            // Speaker-specific keys fall back to the general resource keys, so a speaker may sit
            // in the same folder as front.data.
            String ttsSpeakerResPathType = input.getString("key_speaker_res_path_type", input.getString("key_res_path_type", ""));
            if (TextUtils.isEmpty(ttsSpeakerResPathType)) {
                ttsSpeakerResPathType = RES_TYPE_ASSETS;
                // When defaulting, the general key is written, not key_speaker_res_path_type.
                input.putString("key_res_path_type", ttsSpeakerResPathType);
            } else if (!RES_TYPE_ASSETS.equals(ttsSpeakerResPathType) && !RES_TYPE_PATH.equals(ttsSpeakerResPathType)) {
                return 40031;
            }
            String ttsResPath = input.getString("key_tts_speaker_res_path", input.getString("key_tts_res_path", ""));
            if (RES_TYPE_PATH.equals(ttsSpeakerResPathType) && TextUtils.isEmpty(ttsResPath)) {
                return 40031;
            }
            if (RES_TYPE_ASSETS.equals(ttsSpeakerResPathType)) {
                if (isSeparatorTerminated(ttsResPath)) {
                    int index = ttsResPath.lastIndexOf(File.separator);
                    if (index > 0) {
                        ttsResPath = ttsResPath.substring(0, index);
                        // The trimmed path goes back to whichever key supplied it: the speaker key
                        // if present, else the general one.
                        input.putString(input.containsKey("key_tts_speaker_res_path") ? "key_tts_speaker_res_path" : "key_tts_res_path", ttsResPath);
                    }
                }
                LogUtil.d(LOG_TAG, "assets path | " + ttsResPath);
                try {
                    String[] assetList = context.getAssets().list(ttsResPath);
                    int fronCount = 0;
                    for (int i = 0; i < assetList.length; i++) {
                        // The speaker name must equal an entry of the folder listing exactly, case
                        // included.
                        if (assetList[i].equals(ttsSpeaker)) {
                            fronCount++;
                        }
                    }
                    if (fronCount != 1) {
                        LogUtil.w(LOG_TAG, "speaker " + ttsSpeaker + " not found");
                        return 30126;
                    }
                } catch (IOException e) {
                    LogUtil.w(LOG_TAG, "assets path illegal | " + ttsResPath);
                    return 40031;
                }

            } else {
                // Any existing file or directory named after the speaker under the path passes.
                File front = new File(ttsResPath, ttsSpeaker);
                if (!front.exists()) {
                    LogUtil.w(LOG_TAG, "speaker " + ttsSpeaker + " not found");
                    return 30126;
                }
            }
        }

        return 0;
    }

    public static int checkPlaySpeed(Bundle input) {
        // Play speed is not written back; a missing key reads as 1.0 and passes, and the range 0.0
        // to 2.0 is inclusive.
        float ttsSpeed = input.getFloat("key_play_speed", DEFAULT_PLAY_SPEED);
        if (ttsSpeed < MIN_PLAY_SPEED || ttsSpeed > MAX_PLAY_SPEED) {
            return 40038;
        }
        return 0;
    }

    public static int checkSampleRate(Bundle input) {
        // Absent means 24000 is stored; a given rate must be 8000, 16000, 24000 or 48000, else
        // 30103.
        if (!input.containsKey("key_sample_rate")) {
            input.putInt("key_sample_rate", 24000);
            return 0;
        } else {
            int sampleRate = input.getInt("key_sample_rate");
            if (sampleRate != 16000 && sampleRate != 8000 && sampleRate != 24000 && sampleRate != 48000) {
                return 30103;
            }
            return 0;
        }
    }

    public static int checkSpeed(Bundle input) {
        // Speed, volume, pitch and timeout follow one pattern: absent stores the default, present
        // is checked against an inclusive range, e.g. speed 800 passes and 801 returns 40038.
        if (!input.containsKey("key_speed")) {
            input.putInt("key_speed", DEFAULT_SPEED);
            return 0;
        } else {
            int speed = input.getInt("key_speed");
            if (speed < MIN_SPEED || speed > MAX_SPEED) {
                return 40038;
            }
            return 0;
        }
    }

    public static int checkTimeOut(Bundle input) {
        if (!input.containsKey("key_tts_time_out")) {
            input.putInt("key_tts_time_out", DEFAULT_TTS_TIME_OUT);
            return 0;
        } else {
            int timeout = input.getInt("key_tts_time_out");
            // For example 400 returns 30106, while 500 and 60000 pass.
            if (timeout < MIN_TTS_TIME_OUT || timeout > MAX_TTS_TIME_OUT) {
                return 30106;
            }
            return 0;
        }
    }

    public static int checkVolume(Bundle input) {
        if (!input.containsKey("key_volume")) {
            input.putInt("key_volume", DEFAULT_VOLUME);
            return 0;
        } else {
            int volume = input.getInt("key_volume");
            if (volume < MIN_VOLUME || volume > MAX_VOLUME) {
                return 40037;
            }
            return 0;
        }
    }

    /**
     * TTS语音合成参数校验
     */
    public static int checkStart(Bundle input, int mode, Context context) {
        LogUtil.i(LOG_TAG,"tts start bundle | " + BundleUtils.toString(input));
        // Runs first because it also normalizes key_text_encode, which its byte-length limit
        // depends on.
        int returnCode = ParamCheck.checkText(input, mode);
        if (returnCode != 0) {
            return returnCode;
        }

        returnCode = ParamCheck.checkSampleRate(input);
        if (returnCode != 0) {
            return returnCode;
        }
        // Runs before applyAudioEncodeDefault fills key_audio_encode, so it sees only the caller's
        // encode value.
        returnCode = ParamCheck.applyPlaySoundDefault(input);
        if (returnCode != 0) {
            return returnCode;
        }

        returnCode = ParamCheck.checkSpeed(input);
        if (returnCode != 0) {
            return returnCode;
        }

        returnCode = ParamCheck.checkPlaySpeed(input);
        if (returnCode != 0) {
            return returnCode;
        }
        returnCode = ParamCheck.checkVolume(input);
        if (returnCode != 0) {
            return returnCode;
        }

        returnCode = ParamCheck.checkPitch(input);
        if (returnCode != 0) {
            return returnCode;
        }

        returnCode = ParamCheck.checkTimeOut(input);
        if (returnCode != 0) {
            return returnCode;
        }
        // Unlike checkInit, start always checks the speaker, so a start without key_speaker fails
        // with 30126.
        returnCode = ParamCheck.checkSpeaker(input, context);
        if (returnCode != 0) {
            return returnCode;
        }
        // Fills the encode default last; returnCode is 0 at this point.
        applyAudioEncodeDefault(input, mode);
        return returnCode;
    }

    public static int checkEngineMode(Bundle input) {
        // A missing key and any value outside 1 to 6 both return 30113.
        if (!input.containsKey("key_engine_mode")) {
            return 30113;
        } else {
            int engineMode = input.getInt("key_engine_mode");
            if (engineMode != 1
                    && engineMode != 2
                    && engineMode != 4
                    && engineMode != 3
                    && engineMode != 5
                    && engineMode != 6) {
                return 30113;
            }
            return 0;
        }
    }

    public static void applyAudioEncodeDefault(Bundle input, int keIs) {
        // Sets encode 1 only when the caller set none and the mode passed from checkStart is 1, 3
        // or 5.
        if (!input.containsKey("key_audio_encode")
                && (keIs == 1
                || keIs == 3
                || keIs == 5)) {

            input.putInt("key_audio_encode", 1);
        }
    }

    /**
     * 是否以separator结尾
     * @param path
     * @return separator 结尾返回 true
     */
    private static boolean isSeparatorTerminated(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Only the last character is compared with the platform separator.
        char c = path.charAt(path.length() - 1);

        return c == File.separatorChar ? true : false;
    }


    public static int checkText(Bundle input, int api) {
        // A missing or empty text returns 40035.
        String text = input.getString("key_text", "");
        if (TextUtils.isEmpty(text)) {
            return 40035;
        }
        String textEncode = input.getString("key_text_encode", "");
        if (TextUtils.isEmpty(textEncode)) {
            // With no encoding given, gbk is stored and used for the byte count.
            input.putString("key_text_encode", ENCODING_GBK);
        } else {
            // Normalizes the name before matching, e.g. "UTF-8" becomes "utf8" and " GBK " becomes
            // "gbk"; the normalized name is then stored.
            textEncode = textEncode.toLowerCase().replace("-", "").trim();
            switch (textEncode) {
                case ENCODING_UTF8:
                    input.putString("key_text_encode", ENCODING_UTF8);
                    break;
                case ENCODING_UTF16:
                    input.putString("key_text_encode", ENCODING_UTF16);
                    break;
                case ENCODING_GBK:
                    input.putString("key_text_encode", ENCODING_GBK);
                    break;
                default:
                    return 40036;
            }
        }
        int textLength = 0;
        try {
            // Measures the text in the stored encoding; if the runtime does not support that
            // charset name, 40036 is returned.
            textLength = text.getBytes(input.getString("key_text_encode")).length;
        } catch (UnsupportedEncodingException e) {
            return 40036;
        }

        if (textLength > MAX_TEXT_BYTES) {
            return 40045;
        }

        // key_next_text is optional; when present it gets the same encoding and byte limit as
        // key_text.
        String nextText = input.getString("key_next_text");
        if (!TextUtils.isEmpty(nextText)) {
            int nextTextLength = 0;
            try {
                nextTextLength = nextText.getBytes(input.getString("key_text_encode")
                ).length;
            } catch (UnsupportedEncodingException e) {
                return 40036;
            }
            if (nextTextLength > MAX_TEXT_BYTES) {
                return 40045;
            }
        }
        return 0;
    }

    public static int applyPlaySoundDefault(Bundle input) {
        if (!input.containsKey("key_is_play_sound")) {
            int encode = input.getInt("key_audio_encode");
            // Play sound defaults to false only when key_audio_encode is 3; an absent encode reads
            // as 0 and gives true.
            input.putBoolean("key_is_play_sound", (encode != 3));
        }
        return 0;
    }

    public static int checkPitch(Bundle input) {
        // Pitch defaults to 50 when absent and must lie in 0 to 100, else 40046.
        if (!input.containsKey("key_pitch")) {
            input.putInt("key_pitch", DEFAULT_PITCH);
            return 0;
        } else {
            int pitch = input.getInt("key_pitch");
            if (pitch < MIN_PITCH || pitch > MAX_PITCH) {
                return 40046;
            }
            return 0;
        }
    }
}
