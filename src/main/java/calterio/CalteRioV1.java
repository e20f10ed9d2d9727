package calterio;

/**
 * Version 1 of the crypto entry: the version 2 header layout with version number 1.
 */
public class CalteRioV1 extends CalteRioV2 {
    public CalteRioV1(boolean useUDID) {
        super(useUDID);
    }

    public CalteRioV1(byte[] rawBytes, boolean useUDID) {
        super(rawBytes, useUDID);
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
