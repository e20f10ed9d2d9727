/*
 * Holds one process-wide object that keeps the object-recognition dispatcher config and caches the
 * version numbers of the service app and of its algorithm parts. Each version starts at -1, is
 * read through CvHelper or PackageUtils on first request, and is read again whenever that value is
 * still -1. Installing the service package refreshes all versions at once. The dispatcher config
 * is loaded once from shared preferences, or from the built-in JSON, and is changed later only
 * through saveConfig, which updates memory and storage together.
 */
package com.vivo.aisdk.cv.capability;

import com.vivo.aisdk.cv.bean.DispatcherBean;
import com.vivo.aisdk.cv.util.CvHelper;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;
import com.vivo.aisdk.support.SPUtils;
import com.vivo.aisdk.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CVConfigHelper {

    private static final String TAG = "CVConfigHelper";

    /**
     * -1 marks a version not yet read; it stays -1 while no global context exists, so the getter
     * tries again on its next call.
     */
    private int cvVersion = -1;

    private int serviceVersion = -1;

    private int algorithmVersion = -1;

    private int vFaceAlgorithmVersion = -1;

    private int vsrAlgorithmVersion = -1;

    private int imgCaptionAlgorithmVersion = -1;

    private int mattingAlgorithmVersion = -1;

    /**
     * Shared-preferences key holding the JSON text of the dispatcher config, written by saveConfig
     * and read once in the constructor.
     */
    private static final String DISPATCHER_MODE_KEY = "aisdk_v3_dispatcher_mode";

    // 兜底策略
    private static final String DEFAULT_DISPATCHER_CONFIG = "{\"rough\":{\"general\":[\"标志\",\"瓶子\",\"袋装商品\",\"动物\",\"罐子\",\"盒子\",\"化妆品\",\"建筑\",\"交通工具\",\"昆虫\",\"猫\",\"鸟\",\"爬行动物\",\"犬\",\"人\",\"水生动物\",\"图文字画\",\"箱包\",\"鱼\",\"植物\"],\"similar\":[\"飞机\",\"船\",\"非机动车\",\"标志\",\"瓶子\",\"袋装商品\",\"动物\",\"罐子\",\"盒子\",\"化妆品\",\"建筑\",\"交通工具\",\"昆虫\",\"猫\",\"鸟\",\"爬行动物\",\"犬\",\"人\",\"水生动物\",\"图文字画\",\"箱包\",\"鱼\",\"植物\"],\"food\":[\"坚果\",\"食品\",\"食物\",\"蔬菜\",\"水果\"],\"product\":[\"办公用品\",\"标志\",\"表\",\"餐具\",\"船\",\"床上用品\",\"袋装商品\",\"灯\",\"电子产品\",\"飞机\",\"非机动车\",\"服装\",\"罐子\",\"盒子\",\"化妆品\",\"家电\",\"家具\",\"键盘\",\"洁具\",\"拉杆箱\",\"乐器\",\"瓶子\",\"生活杂物\",\"首饰配饰\",\"鼠标\",\"玩具\",\"下装\",\"箱包\",\"鞋袜\",\"婴儿车\",\"运动\",\"坚果\",\"食品\",\"食物\",\"蔬菜\",\"水果\"]},\"specific\":{\"similar\":[\"香烟\"],\"product\":[\"图文字画\",\"书画作品\",\"漫画\",\"书画\"]}}";

    /**
     * Runs once, on the first getInstance call, because the holder class creates the only
     * instance.
     */
    private CVConfigHelper() {
        PackageManager.getInstance().addPackageListener(new PackageManager.IPackageListener() {
            @Override
            public void onPackageAdded(String pkgName) {
                // Only a fresh install of the service package matters here; removals leave the
                // cached versions unchanged.
                if ("com.vivo.aiservice".equals(pkgName)) {
                    LogUtils.i(TAG + " onPackageAdded = " + pkgName);
                    checkAllMeta();
                }
            }

            @Override
            public void onPackageRemoved(String pkgName) {
                // do nothing.
            }
        });

        try {
            // The built-in default is only used when nothing has been saved under the key yet. If
            // a value is already stored, it is read back and used as the config.
            Object stored = SPUtils.readSp(DISPATCHER_MODE_KEY, null);
            // If the stored text or the default fails to parse, config stays null and getConfig
            // returns null until saveConfig is given a valid bean.
            JSONObject dispatcherConfig = new JSONObject(null == stored ? DEFAULT_DISPATCHER_CONFIG : stored.toString());
            config = new DispatcherBean(dispatcherConfig);
        } catch (JSONException e) {
            LogUtils.w(TAG, "json parse error " + e);
        } catch (Exception e) {
            LogUtils.w(TAG, "readSp error " + e);
        }
    }

    /**
     * Replaced only by saveConfig; starts out as whatever the constructor managed to parse.
     */
    private DispatcherBean config;

    public DispatcherBean getConfig() {
        return config;
    }

    public static CVConfigHelper getInstance() {
        return CVConfigHelper.SingletonHolder.instance;
    }

    /**
     * Reads all seven versions in a fixed order; each check catches its own exception, so one
     * failure does not stop the rest.
     */
    public void checkAllMeta() {
        checkServiceAppVersion();
        checkCvMeta();
        checkAlgorithmMeta();
        checkVFaceAlgorithmMeta();
        checkVsrAlgorithmMeta();
        checkImgCaptionAlgorithmMeta();
        checkMattingAlgorithmMeta();
    }

    public void checkServiceAppVersion() {
        try {
            // With no global context the field keeps its old value, so -1 stays -1 and no
            // exception is thrown.
            if (FbeCompat.getGlobalContext() != null) {
                serviceVersion = PackageUtils.getVersionCode(FbeCompat.getGlobalContext(), "com.vivo.aiservice");
            }
            LogUtils.i(TAG, "checkServiceAppVer, mServiceVersion == " + serviceVersion);
        } catch (Exception e){
            LogUtils.e(TAG, "checkServiceAppVer, exception: " + e.getMessage());
        }
    }

    public void checkCvMeta() {
        try {
            if(FbeCompat.getGlobalContext() != null) {
                cvVersion = CvHelper.getCvVersion(FbeCompat.getGlobalContext());
            }
            LogUtils.i(TAG, "checkCvMeta, mCvVersion == " + cvVersion);
        } catch (Exception e){
            LogUtils.e(TAG, "checkCvMeta, exception: " + e.getMessage());
        }
    }

    public void checkAlgorithmMeta() {
        try {
            if(FbeCompat.getGlobalContext() != null) {
                algorithmVersion = CvHelper.getAlgorithmInfoVersion(FbeCompat.getGlobalContext());
            }
            LogUtils.i(TAG, "checkAlgorithmMeta, mAlgorithmInfoVersion == " + algorithmVersion);
        } catch (Exception e){
            LogUtils.e(TAG, "checkAlgorithmMeta, exception: " + e.getMessage());
        }
    }

    public void checkVFaceAlgorithmMeta() {
        try {
            if(FbeCompat.getGlobalContext() != null) {
                vFaceAlgorithmVersion = CvHelper.getVFaceVersion(FbeCompat.getGlobalContext());
            }
            LogUtils.i(TAG, "checkVFaceAlgorithmMeta, mVFaceAlgorithmVersion == " + vFaceAlgorithmVersion);
        } catch (Exception e){
            LogUtils.e(TAG, "checkVFaceAlgorithmMeta, exception: " + e.getMessage());
        }
    }

    public void checkVsrAlgorithmMeta() {
        try {
            if(FbeCompat.getGlobalContext() != null) {
                vsrAlgorithmVersion = CvHelper.getVsrVersion(FbeCompat.getGlobalContext());
            }
            LogUtils.i(TAG, "checkVsrAlgorithmMeta, mVsrAlgorithmVersion == " + vsrAlgorithmVersion);
        } catch (Exception e){
            LogUtils.e(TAG, "checkVsrAlgorithmMeta, exception: " + e.getMessage());
        }
    }

    public void checkImgCaptionAlgorithmMeta() {
        try {
            if(FbeCompat.getGlobalContext() != null) {
                imgCaptionAlgorithmVersion = CvHelper.getImgCaptionVersion(FbeCompat.getGlobalContext());
            }
            LogUtils.i(TAG, "checkImgCaptionAlgorithmMeta, mImgCaptionAlgorithmVersion == " + imgCaptionAlgorithmVersion);
        } catch (Exception e){
            LogUtils.e(TAG, "checkImgCaptionAlgorithmMeta, exception: " + e.getMessage());
        }
    }

    public void checkMattingAlgorithmMeta() {
        try {
            if(FbeCompat.getGlobalContext() != null) {
                mattingAlgorithmVersion = CvHelper.getMattingVersion(FbeCompat.getGlobalContext());
            }
            LogUtils.i(TAG, "checkMattingAlgorithmMeta, mMattingAlgorithmVersion == " + mattingAlgorithmVersion);
        } catch (Exception e){
            LogUtils.e(TAG, "checkMattingAlgorithmMeta, exception: " + e.getMessage());
        }
    }

    /**
     * Returns the cached value, or reads it once more when it is still -1; a failed read still
     * returns -1.
     */
    public int getCvVersion() {
        if (cvVersion == -1) {
            checkCvMeta();
        }
        return cvVersion;
    }

    /**
     * Unlike the other getters, 0 also counts as unread here, and the refresh goes through
     * checkAllMeta, so every cached version is read again. For example, if the service version is
     * 0, calling this re-reads all seven values before returning.
     */
    public int getServiceVersion() {
        if (serviceVersion == -1 || serviceVersion == 0) {
            checkAllMeta();
        }
        return serviceVersion;
    }

    public int getAlgorithmVersion() {
        if (algorithmVersion == -1) {
            checkAlgorithmMeta();
        }
        return algorithmVersion;
    }

    public int getVFaceAlgorithmVersion() {
        if (vFaceAlgorithmVersion == -1) {
            checkVFaceAlgorithmMeta();
        }
        return vFaceAlgorithmVersion;
    }

    public int getVsrAlgorithmVersion() {
        if (vsrAlgorithmVersion == -1) {
            checkVsrAlgorithmMeta();
        }
        return vsrAlgorithmVersion;
    }

    public int getImgCaptionAlgorithmVersion() {
        if (imgCaptionAlgorithmVersion == -1) {
            checkImgCaptionAlgorithmMeta();
        }
        return imgCaptionAlgorithmVersion;
    }

    public int getMattingAlgorithmVersion() {
        if (mattingAlgorithmVersion == -1) {
            checkMattingAlgorithmMeta();
        }
        return mattingAlgorithmVersion;
    }

    /**
     * A null bean, or one whose JSON form is empty, is ignored; the current config and the stored
     * value both stay as they were.
     */
    public void saveConfig(DispatcherBean config) {
        if (config != null) {
            JSONObject dispatcherConfig = config.toJsonObject();
            // The emptiness check is made on the serialized form, so a bean that serializes to an
            // empty object never replaces the config.
            if (!StringUtils.isEmptyJSON(dispatcherConfig.toString())) {
                this.config = config;
                // The in-memory config is set before the write, so getConfig returns the new bean
                // even if the stored value later fails to load on the next start.
                SPUtils.writeSp(DISPATCHER_MODE_KEY, dispatcherConfig.toString());
            }
        }
    }

    /**
     * The JVM initializes this nested class on its first use, so the single instance is built
     * lazily and only once without explicit locking.
     */
    private static class SingletonHolder {
        private static CVConfigHelper instance = new CVConfigHelper();
    }
}
