package com.vivo.aisdk.cv.local;

public final class R {

    private R() {
    }

}
