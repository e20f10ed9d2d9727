package com.vivo.aisdk.mlupdate.local;

import android.content.Context;

/**
 * The calling app's identity for the local model-update client (package, version, context).
 * Written from OfflineModelManager, its only caller.
 */
public final class LocalMlupdateContext {

    private LocalMlupdateContext() {
    }

    public static final class Params {
        final String pkgName;
        final String pkgVer;
        final int pkgVerCode;
        final Context context;

        Params(Builder builder) {
            pkgName = builder.pkgName;
            pkgVer = builder.pkgVer;
            pkgVerCode = builder.pkgVerCode;
            context = builder.context;
        }

        public static final class Builder {
            private String pkgName;
            private String pkgVer;
            private int pkgVerCode;
            private Context context;

            public Builder withPkgName(String pkgName) {
                this.pkgName = pkgName;
                return this;
            }

            public Builder withPkgVer(String pkgVer) {
                this.pkgVer = pkgVer;
                return this;
            }

            public Builder withPkgVerCode(int pkgVerCode) {
                this.pkgVerCode = pkgVerCode;
                return this;
            }

            public Builder withContext(Context context) {
                this.context = context == null ? null : context.getApplicationContext();
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }
}
