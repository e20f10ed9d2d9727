// Stand-in for the system AI service app (com.vivo.aiservice, and com.vivo.ai.intellicore abroad)
// that the SDK binds: on-device translation (action vivo.intent.action.AI_NMT_SERVICE, binder
// interfaces com.vivo.aiservice.nmt.INMTRequest and the older engine's
// com.vivo.aiengine.remote.nmt.INmtRequest) and NLP (action com.vivo.aiservice.action.NLP_SERVICE,
// com.vivo.aiservice.nlp.NlpRequest) and on-device vision (action vivo.intent.action.AI_CV_SERVICE,
// com.vivo.aiservice.cv.ICVRequest; text detection finds the region of dark pixels, where text
// on a light picture is; OCR rectify reads the text lines with the picture reader of
// OcrTranslateServer; algorithm info names OCR and NER). One binder answers each interface by its descriptor.
// Translation and language detection work word by word with WordDictionary; segmentation cuts
// the text into words and tags them. Under Robolectric the test (or the app start) registers
// createBinder() for the service intents.
package com.vivo.aiservice.standin;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.vivo.aiengine.remote.nmt.INmtRequest;
import com.vivo.aiengine.remote.nmt.INmtResponse;
import com.vivo.aiservice.cv.ICVRequest;
import com.vivo.aiservice.cv.ICVResponse;
import com.vivo.aiservice.cv.VisionInfo;
import com.vivo.aiservice.cv.VisionInfoV2;
import com.vivo.aiservice.nlp.NlpRequest;
import com.vivo.aiservice.nlp.NlpResponse;
import com.vivo.aiservice.nmt.INMTRequest;
import com.vivo.aiservice.nmt.INMTResponse;
import com.vivo.aiservice.nmt.TranslatorInfo;
import com.vivo.aiservice.nmt.TranslatorInfoV2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiSystemService extends Service {
    public static final String PACKAGE = "com.vivo.aiservice";
    public static final String ACTION_NMT = "vivo.intent.action.AI_NMT_SERVICE";
    public static final String ACTION_NLP = "com.vivo.aiservice.action.NLP_SERVICE";
    public static final String ACTION_CV = "vivo.intent.action.AI_CV_SERVICE";
    /** Version the service reports (meta and getServiceInfo). */
    public static final int VERSION = 3000;

    @Override
    public IBinder onBind(Intent intent) {
        return createBinder();
    }

    /**
     * The service's binder: it hands out the local translation, engine translation and NLP
     * interfaces by their descriptors.
     */
    public static IBinder createBinder() {
        final INMTRequest nmt = new LocalNmt();
        final INmtRequest engine = new EngineNmt();
        final NlpRequest nlp = new Nlp();
        final ICVRequest cv = new Vision();
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if ("com.vivo.aiservice.nmt.INMTRequest".equals(descriptor)) {
                    return nmt;
                }
                if ("com.vivo.aiengine.remote.nmt.INmtRequest".equals(descriptor)) {
                    return engine;
                }
                if ("com.vivo.aiservice.nlp.INLPRequestNew".equals(descriptor)) {
                    return nlp;
                }
                if ("com.vivo.aiservice.cv.ICVRequest".equals(descriptor)) {
                    return cv;
                }
                return null;
            }
        };
    }

    /**
     * Answers one request of the local translation protocol: {"id","type","data":"{json}"} gives
     * {"ver","id","type","code","msg","jsonData"}.
     */
    static String answerLocal(String info) {
        JSONObject out = new JSONObject();
        try {
            JSONObject request = new JSONObject(info);
            String type = request.optString("type");
            JSONObject data = new JSONObject(request.optString("data", "{}"));
            out.put("ver", "1");
            out.put("id", request.optInt("id"));
            out.put("type", type);
            String text = data.optString("text", null);
            if (text == null) {
                out.put("code", 110002);
                out.put("msg", "text is null");
                return out.toString();
            }
            JSONObject result = new JSONObject();
            if ("translate".equals(type)) {
                String from = data.optString("from", "auto");
                String realFrom = "auto".equals(from) ? WordDictionary.detect(text) : from;
                result.put("translate", new JSONObject()
                        .put("from", realFrom)
                        .put("to", data.optString("to"))
                        .put("text", WordDictionary.translate(text, realFrom, data.optString("to"))));
            } else if ("langDetect".equals(type)) {
                result.put("language", WordDictionary.detect(text));
            } else {
                out.put("code", 110003);
                out.put("msg", "type not supported: " + type);
                return out.toString();
            }
            out.put("code", 0);
            out.put("msg", "success");
            out.put("jsonData", result.toString());
        } catch (Exception e) {
            try {
                out.put("code", 110002);
                out.put("msg", "bad request " + e.getMessage());
            } catch (Exception ignored) {
                // cannot happen with string values
            }
        }
        return out.toString();
    }

    /**
     * Cuts a text into words and tags them: m (number), email, url, w (punctuation), x (other).
     */
    static JSONArray segment(String text) throws Exception {
        JSONArray out = new JSONArray();
        Matcher m = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}|https?://\\S+|\\d+(?:[.,]\\d+)*|[\\p{L}']+|[\\p{P}\\p{S}]")
                .matcher(text == null ? "" : text);
        while (m.find()) {
            String word = m.group();
            String tag;
            if (word.contains("@")) {
                tag = "email";
            } else if (word.startsWith("http")) {
                tag = "url";
            } else if (Character.isDigit(word.charAt(0))) {
                tag = "m";
            } else if (!Character.isLetter(word.charAt(0))) {
                tag = "w";
            } else {
                tag = "x";
            }
            out.put(new JSONObject().put("word", word).put("tag", tag));
        }
        return out;
    }

    private static final class LocalNmt extends INMTRequest.Stub {
        @Override
        public Bundle getServiceInfo() {
            Bundle bundle = new Bundle();
            bundle.putInt("ver", VERSION);
            return bundle;
        }

        @Override
        public void translatorAsync(TranslatorInfo input, INMTResponse callback) throws RemoteException {
            callback.onNmtResult(translatorSyn(input));
        }

        @Override
        public void translatorAsyncV2(TranslatorInfoV2 input, INMTResponse callback) throws RemoteException {
            callback.onNmtResultV2(translatorSynV2(input));
        }

        @Override
        public TranslatorInfo translatorSyn(TranslatorInfo input) {
            TranslatorInfo out = new TranslatorInfo();
            out.setInfo(answerLocal(input.getInfo()));
            return out;
        }

        @Override
        public TranslatorInfoV2 translatorSynV2(TranslatorInfoV2 input) {
            TranslatorInfoV2 out = new TranslatorInfoV2();
            out.setInfo(answerLocal(input.getInfo()));
            return out;
        }
    }

    private static final class EngineNmt extends INmtRequest.Stub {
        private INmtResponse mCallback;

        @Override
        public void attach(INmtResponse callback) throws RemoteException {
            mCallback = callback;
            callback.onServiceReady();
        }

        @Override
        public void detach(INmtResponse callback) {
            mCallback = null;
        }

        @Override
        public void oneWayRequest(String text, String api) {
            // switching the engine or releasing its model needs no answer
        }

        /**
         * "translate" with a language pair index: the text (a JSON array of lines) is translated
         * line by line; the answer is {"errorCode":0,"translate":[..]}.
         */
        @Override
        public int callbackRequest(String text, int langIndex, String api, INmtResponse callback, int serial) throws RemoteException {
            try {
                String pair = com.vivo.aisdk.nmt.config.NmtLangCodes.getLangPairName(langIndex);
                String[] langs = pair.split("2");
                JSONArray lines = new JSONArray(text);
                JSONArray out = new JSONArray();
                for (int i = 0; i < lines.length(); i++) {
                    out.put(WordDictionary.translate(lines.getString(i), langs[0], langs.length > 1 ? langs[1] : ""));
                }
                callback.onJsonResult(new JSONObject().put("errorCode", 0).put("translate", out).toString(), serial);
            } catch (Exception e) {
                callback.onJsonResult("{\"errorCode\":-1}", serial);
            }
            return 1;
        }
    }

    private static final class Nlp extends NlpRequest.Stub {
        /**
         * Segments the "text" of the params: {"code":0,"msg":"success","participles":[..]}.
         */
        @Override
        public Bundle processSync(Bundle input) {
            Bundle out = new Bundle();
            try {
                String text = input.getString("text");
                out.putInt("code", text == null ? 1 : 0);
                out.putString("msg", text == null ? "text is null" : "success");
                if (text != null) {
                    out.putString("participles", segment(text).toString());
                }
            } catch (Exception e) {
                out.putInt("code", 2);
                out.putString("msg", String.valueOf(e));
            }
            return out;
        }

        @Override
        public void processAsync(Bundle input, NlpResponse callback, int id) throws RemoteException {
            callback.onResult(processSync(input), id);
        }

        @Override
        public int initSession(String text, String type, NlpResponse callback, int serial) throws RemoteException {
            Bundle in = new Bundle();
            in.putString("text", text);
            callback.onResult(processSync(in), serial);
            return 1;
        }

        @Override
        public int queryCandidates(String input, String bizCode, String areaCode, String bundleId, String from, String to, List<String> out) {
            for (String w : WordDictionary.suggest(input, "en")) {
                out.add(w);
            }
            return 0;
        }

        @Override
        public void registerCallback(NlpResponse callback) throws RemoteException {
            callback.onServiceReady();
        }

        @Override
        public void unregisterCallback(NlpResponse callback) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Answers one vision request {"id","type",..}: "offlineOcrDetect" gives the box
     * [left, top, right, bottom] around the dark pixels of the picture (no box on a blank one),
     * "offlineOcrRectify" the picture's text lines, "getAlgorithmInfo" the algorithms asked for.
     */
    static String answerVision(String info, Bitmap bitmap) {
        JSONObject out = new JSONObject();
        try {
            JSONObject request = new JSONObject(info);
            String type = request.optString("type");
            out.put("ver", "1").put("id", request.optInt("id")).put("type", type);
            if ("getAlgorithmInfo".equals(type)) {
                return out.put("code", 0).put("msg", "success").put("data", algorithmInfo(request.optString("data"))).toString();
            }
            if ("offlineOcrRectify".equals(type) && bitmap != null) {
                return out.put("code", 0).put("msg", "success").put("data", readLines(bitmap)).toString();
            }
            if (!"offlineOcrDetect".equals(type) || bitmap == null) {
                return out.put("code", 100003).put("msg", "not supported: " + type).toString();
            }
            int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int c = bitmap.getPixel(x, y);
                    if (Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 128) {
                        left = Math.min(left, x);
                        top = Math.min(top, y);
                        right = Math.max(right, x);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            JSONArray boxes = new JSONArray();
            if (right >= 0) {
                boxes.put(new JSONArray().put(left).put(top).put(right + 1).put(bottom + 1));
            }
            out.put("code", 0).put("msg", "success").put("data", new JSONObject().put("boxes", boxes).toString());
        } catch (Exception e) {
            try {
                out.put("code", 100002).put("msg", String.valueOf(e));
            } catch (Exception ignored) {
                // cannot happen with string values
            }
        }
        return out.toString();
    }

    /**
     * The algorithms asked for ([{"algorithmName":..},..]) that this service has, each with its
     * version: OCR (the picture reader, which reads Latin capitals) and NER (the segmentation).
     */
    static String algorithmInfo(String data) throws Exception {
        JSONArray asked = new JSONArray(data);
        JSONArray out = new JSONArray();
        String version = VERSION / 1000 + ".0.0." + VERSION % 1000;
        for (int i = 0; i < asked.length(); i++) {
            String name = asked.getJSONObject(i).optString("algorithmName");
            if (!"OCR".equals(name) && !"NER".equals(name)) {
                continue;
            }
            JSONObject info = new JSONObject().put("algorithmName", name).put("serviceVersion", version).put("algorithmVerCode", version);
            if ("OCR".equals(name)) {
                info.put("langList", new JSONArray().put(new JSONObject().put("lang", "en").put("cnName", "英语")));
            }
            out.put(info);
        }
        return out.toString();
    }

    /**
     * Reads the picture's text lines with the picture reader (OcrTranslateServer.recognise): each
     * line with its corners mDet (top-left, top-right, bottom-right, bottom-left), its text mRec
     * and one word per character (spaces too) with the character's cell, as the reader gives it, as corners.
     */
    static String readLines(Bitmap bitmap) throws Exception {
        long start = System.currentTimeMillis();
        JSONObject ocr = new JSONObject();
        List<List<int[]>> cells = new ArrayList<>();
        com.youdao.standin.OcrTranslateServer.recognise(bitmap, "en", "en", ocr, cells);
        JSONArray lines = ocr.getJSONArray("lines");
        JSONArray out = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            String text = line.getString("text");
            int[] box = parseBox(line.getString("boundingBox"));
            JSONArray chars = new JSONArray();
            for (int k = 0; k < text.length(); k++) {
                int[] cell = cells.get(i).get(k);
                chars.put(new JSONObject().put("wRec", String.valueOf(text.charAt(k))).put("wDet", corners(cell[0], cell[1], cell[2], cell[3])));
            }
            out.put(new JSONObject().put("mDet", corners(box[0], box[1], box[2], box[3])).put("mRec", text)
                    .put("mRot", "0").put("directFlag", 0).put("mWords", chars));
        }
        return new JSONObject().put("imgWidth", bitmap.getWidth()).put("imgHeight", bitmap.getHeight())
                .put("ocrCoastTime", String.valueOf(System.currentTimeMillis() - start)).put("offlineOcrRectify", out).toString();
    }

    /** The picture reader's "left,top,width,height" as left, top, right, bottom (the translation server reads it too). */
    static int[] parseBox(String box) {
        String[] p = box.split(",");
        int l = Integer.parseInt(p[0]), t = Integer.parseInt(p[1]);
        return new int[]{l, t, l + Integer.parseInt(p[2]), t + Integer.parseInt(p[3])};
    }

    private static JSONArray corners(int l, int t, int r, int b) {
        JSONArray out = new JSONArray();
        for (int v : new int[]{l, t, r, t, r, b, l, b}) {
            out.put(String.valueOf(v));
        }
        return out;
    }

    private static final class Vision extends ICVRequest.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void registerListener(ICVResponse callback) {
        }

        @Override
        public void unregisterListener(ICVResponse callback) {
        }

        @Override
        public VisionInfo processVision(VisionInfo input, String data) {
            VisionInfo out = new VisionInfo();
            out.setText(answerVision(input.getText(), input.getBitmap()));
            return out;
        }

        @Override
        public int processFile(ParcelFileDescriptor pfd, int soIndex, int flag, String api, ICVResponse callback, int serial) {
            return -1;
        }

        @Override
        public int sendRequest(String data, String api, ICVResponse callback, int serial) {
            return -1;
        }

        @Override
        public void oneWayRequest(String data, String api) {
        }

        @Override
        public void requestVisionAsync(VisionInfo input, String data, ICVResponse callback) throws RemoteException {
            callback.onVisionResult(processVision(input, data), data);
        }

        @Override
        public VisionInfoV2 processVisionV2(VisionInfoV2 input, String data) {
            VisionInfoV2 out = new VisionInfoV2();
            out.setText(answerVision(input.getText(), input.getBitmap()));
            return out;
        }

        @Override
        public void requestVisionAsyncV2(VisionInfoV2 input, String data, ICVResponse callback) throws RemoteException {
            callback.onVisionResultV2(processVisionV2(input, data), data);
        }
    }
}
