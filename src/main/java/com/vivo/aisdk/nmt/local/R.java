package com.vivo.aisdk.nmt.local;

public final class R {

    private R() {

    }

}
