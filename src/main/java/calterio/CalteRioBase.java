package calterio;

import com.vivo.security.protocol.exception.CryptoEntryParseException;

/**
 * Common part of the crypto entry versions. The header starts with the entry length (2 bytes), a
 * CRC (8 bytes) and the version (2 bytes); a subclass writes the rest in toBytes and reads it in
 * parseBody, which the parsing constructor runs. With useUDID the key is tied to the device id,
 * which the security library (native, outside this app) applies; this side encrypts no body.
 */
public abstract class CalteRioBase implements CalteRio {
    private final boolean useUDID;
    private byte[] rawBytes;
    private byte[] cachedBytes;
    private String keyToken;
    private int sequence;
    private int flags;

    protected CalteRioBase(boolean useUDID) {
        this.useUDID = useUDID;
    }

    protected CalteRioBase(byte[] rawBytes, boolean useUDID) {
        this.useUDID = useUDID;
        setRawBytes(rawBytes);
        parseBody();
    }

    public abstract int getVersion();

    protected abstract void parseBody();

    public boolean isUseUDID() {
        return useUDID;
    }

    @Override
    public void setRawBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 12) {
            throw new CryptoEntryParseException("crypto entry shorter than its header");
        }
        this.rawBytes = bytes;
    }

    protected byte[] getRawBytes() {
        return rawBytes;
    }

    /** The version written in bytes 10 and 11 of the parsed entry. */
    protected int getHeaderVersion() {
        return ByteUtils.toInt(new byte[]{rawBytes[10], rawBytes[11]});
    }

    /** Hook for body encryption; the header written here carries no body to encrypt. */
    protected void encryptBody(byte[] bytes) {
    }

    protected void cacheBytes(byte[] bytes) {
        this.cachedBytes = bytes;
    }

    @Override
    public byte[] getCachedBytes() {
        return cachedBytes;
    }

    @Override
    public byte[] getTrailer() {
        return null;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
        cachedBytes = null;
    }

    @Override
    public String getKeyToken() {
        return keyToken;
    }

    @Override
    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
        cachedBytes = null;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
        cachedBytes = null;
    }

    @Override
    public CalteRioInfo getEntryInfo() {
        return new CalteRioView(this);
    }
}
