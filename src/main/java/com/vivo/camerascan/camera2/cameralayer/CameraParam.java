/*
 * Holds camera-layer enums: engine types that each carry a fixed int code (ALL 0, BAR 1, QRCODE
 * 2), and a single camera config kind.
 */
package com.vivo.camerascan.camera2.cameralayer;

public class CameraParam {
    public enum MaEngineType {
        ALL(0),
        BAR(1),
        QRCODE(2);
        public int type;

        MaEngineType(int type) {
            this.type = type;
        }

        /**
         * Returns the same code passed to the constructor, for example 2 for QRCODE.
         */
        public int getType() {
            return type;
        }
    }

    public enum CameraConfigType {
        SET_PREVIEW_SIZE
    }
}
