/*
 * Carries app and device identity for local vision work in two forms. LocalVisionContext is a
 * mutable bean filled through setters, and Params is a read-only snapshot assembled by its nested
 * Builder. The Builder collects values through chained with* calls, and build copies them into a
 * new Params. Two builder calls also pass values to LogUtils2 at once, not when build runs. Params
 * carries model, product and logLevel, which the outer bean has no fields for.
 */
package com.vivo.aisdk.cv.local;

import android.content.Context;

import com.vivo.aisdk.cv.local.util.LogUtils2;

/**
 * No constructor sets anything, so every field stays null, or zero for userVerCode, until its
 * setter is called.
 */
public class LocalVisionContext {

    private String appId;
    private String userPkg;
    private String userVer;
    private String fp;
    private String sysVer;
    private String androidVer;
    private Context context;
    private int userVerCode;
    private String appKey;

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

    /**
     * Stores the Context as given; unlike Builder.withContext, it does not switch to the
     * application context.
     */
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
     * Fields are set once in the constructor and have no setters, so changes to the builder after
     * build leave an existing Params unchanged.
     */
    public static final class Params {
        private String appId;
        private String userPkg;
        private String userVer;
        private String fp;
        private String sysVer;
        private String androidVer;
        private Context context;
        private int userVerCode;
        private int logLevel;
        private String model;
        private String product;
        private String appKey;

        /**
         * Copies each builder field; fields the builder never set arrive as null or zero.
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
         * Lists every field except fp and appKey.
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
         * Every with* method returns this so calls chain; build may be called with nothing set,
         * and any number of times.
         */
        public static final class Builder {

            private String appId;
            private String userPkg;
            private String userVer;
            private String fp;
            private String sysVer;
            private String androidVer;
            private Context context;
            private int userVerCode;
            private String model;
            private String product;
            private int logLevel;
            private String appKey;

            public Builder() {
            }

            /**
             * Each call makes a fresh Params from the builder's current values, so one builder can
             * produce several snapshots.
             */
            public Params build() {
                return new Params(this);
            }

            /**
             * Also calls LogUtils2.setLevel immediately, whether or not build is ever run.
             */
            public Builder witLogLevel(int logLevel) {
                this.logLevel = logLevel;
                LogUtils2.setLevel(logLevel);
                return this;
            }

            /**
             * Sets androidVer; withSysVer sets the separate sysVer field.
             */
            public Builder withAndVer(String ver) {
                this.androidVer = ver;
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
             * Keeps the application context rather than the passed one; a null argument throws
             * NullPointerException here.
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
             * Also hands the package name to LogUtils2.setTagPrefix at once, before build.
             */
            public Builder withPkgName(String pkgName) {
                this.userPkg = pkgName;
                LogUtils2.setTagPrefix(pkgName);
                return this;
            }

            /**
             * Sets userVer, the version string; the numeric code goes through withPkgVerCode.
             */
            public Builder withPkgVer(String pkgVer) {
                this.userVer = pkgVer;
                return this;
            }

            public Builder withPkgVerCode(int verCode) {
                this.userVerCode = verCode;
                return this;
            }

            public Builder withProduct(String product) {
                this.product = product;
                return this;
            }

            public Builder withSysVer(String ver) {
                this.sysVer = ver;
                return this;
            }
        }
    }
}
