/*
 * Holds the identity of the calling app and device for the local NMT client. LocalNmtContext is a
 * plain mutable bean, while the nested Params is a read-only snapshot made by Params.Builder that
 * adds model, product and log level; NmtLocalFrame and LocalNmtGlobalHolder take a Params, not a
 * LocalNmtContext. Two builder methods act on NmtLog at once: the log level and the package name,
 * used as log tag, take effect when set, not at build time.
 */
package com.vivo.aisdk.nmt.local;

import android.content.Context;

import com.vivo.aisdk.nmt.local.utils.NmtLog;

/**
 * 统一参数
 */
public class LocalNmtContext {

    /**
     * The setter stores whatever Context it gets, unlike Params.Builder.withContext, which keeps
     * only the application context.
     */
    private Context context;
    /**
     * 接入APP渠道ID
     */
    private String appId;

    /**
     * 接入APP秘钥
     */
    private String appKey;

    /**
     * 设备唯一码
     */
    private String fp;

    /**
     * 调用应用包名
     */
    private String userPkg;

    /**
     * 调用应用包名版本号
     */
    private String userVer;

    /**
     * 调用应用包名版本code
     */
    private int userVerCode;

    /**
     * 系统版本号
     */
    private String sysVer;

    /**
     * 安卓版本号
     */
    private String androidVer;

    public String getAndroidVer() {
        return androidVer;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getFp() {
        return fp;
    }

    public String getSysVer() {
        return sysVer;
    }

    public String getUserPkg() {
        return userPkg;
    }

    public String getUserVer() {
        return userVer;
    }

    public int getUserVerCode() {
        return userVerCode;
    }

    public void setAndroidVer(String androidVer) {
        this.androidVer = androidVer;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public void setUserPkg(String userPkg) {
        this.userPkg = userPkg;
    }

    public void setUserVer(String userVer) {
        this.userVer = userVer;
    }

    public void setUserVerCode(int userVerCode) {
        this.userVerCode = userVerCode;
    }

    /**
     * Has no setters, so a built instance never changes its field values; to change any value,
     * build a new Params and pass it to LocalNmtGlobalHolder.setParams or NmtLocalFrame.setParams.
     */
    public static final class Params {
        private Context context;
        private String appId;
        private String appKey;
        private String fp;
        private String userPkg;
        private String userVer;
        private int userVerCode;
        private String sysVer;
        private String androidVer;
        private String model;
        private String product;
        private int logLevel;

        /**
         * Copies each builder field once, so later calls on the same Builder don't reach this
         * instance; unset fields stay null, and userVerCode and logLevel stay 0.
         */
        public Params(Builder builder) {
            this.context = builder.context;
            this.appId = builder.appId;
            this.appKey = builder.appKey;
            this.fp = builder.fp;
            this.userPkg = builder.userPkg;
            this.userVer = builder.userVer;
            this.userVerCode = builder.userVerCode;
            this.model = builder.model;
            this.sysVer = builder.sysVer;
            this.androidVer = builder.androidVer;
            this.product = builder.product;
            this.logLevel = builder.logLevel;

        }

        public String getAndroidVer() {
            return androidVer;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public Context getContext() {
            return context;
        }

        public String getFp() {
            return fp;
        }

        public int getLogLevel() {
            return logLevel;
        }

        public String getModel() {
            return model;
        }

        public String getProduct() {
            return product;
        }

        public String getSysVer() {
            return sysVer;
        }

        public String getUserPkg() {
            return userPkg;
        }

        public String getUserVer() {
            return userVer;
        }

        public int getUserVerCode() {
            return userVerCode;
        }

        /**
         * Leaves out appKey and fp, so logging this string does not print those two values.
         */
        @Override
        public String toString() {
            return "Params{" +
                    "context=" + context +
                    ", appId='" + appId + '\'' +
                    ", userPkg='" + userPkg + '\'' +
                    ", userVer='" + userVer + '\'' +
                    ", userVerCode=" + userVerCode +
                    ", sysVer='" + sysVer + '\'' +
                    ", androidVer='" + androidVer + '\'' +
                    ", model='" + model + '\'' +
                    ", product='" + product + '\'' +
                    ", logLevel=" + logLevel +
                    '}';
        }

        /**
         * Fields may be set in any order and any subset; build checks nothing, so a Params may
         * lack an app id or a context.
         */
        public static final class Builder {
            private Context context;
            private String appId;
            private String appKey;
            private String fp;
            private String userPkg;
            private String userVer;
            private int userVerCode;
            private String sysVer;
            private String androidVer;
            private String model;
            private String product;
            private int logLevel;

            public Builder() {
            }

            /**
             * Can be called again after more setters to get a second, independent Params.
             */
            public Params build() {
                return new Params(this);
            }

            /**
             * Applies the level to NmtLog right away, even if build is never called, and the last
             * call from any Builder wins.
             */
            public Builder witLogLevel(int logLevel) {
                this.logLevel = logLevel;
                NmtLog.setLevel(logLevel);
                return this;
            }

            public Builder withAndVer(String androidVer) {
                this.androidVer = androidVer;
                return this;
            }

            public Builder withAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder withAppKey(String appKey) {
                this.appKey = appKey;
                return this;
            }

            /**
             * Keeps only the application context, so an Activity passed here isn't retained; a
             * null context throws NullPointerException.
             */
            public Builder withContext(Context context) {
                this.context = context.getApplicationContext();
                return this;
            }

            public Builder withFp(String fp) {
                this.fp = fp;
                return this;
            }

            public Builder withModel(String model) {
                this.model = model;
                return this;
            }

            /**
             * Also sets the NmtLog tag to the package name right away; a later call on any Builder
             * replaces it.
             */
            public Builder withPkgName(String userPkg) {
                this.userPkg = userPkg;
                // 设置log tag
                NmtLog.setTag(userPkg);
                return this;
            }

            public Builder withPkgVer(String userVer) {
                this.userVer = userVer;
                return this;
            }

            public Builder withPkgVerCode(int userVerCode) {
                this.userVerCode = userVerCode;
                return this;
            }

            public Builder withProduct(String product) {
                this.product = product;
                return this;
            }

            public Builder withSysVer(String sysVer) {
                this.sysVer = sysVer;
                return this;
            }

        }
    }
}
