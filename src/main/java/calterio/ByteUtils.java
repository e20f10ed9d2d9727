package calterio;

/**
 * Little-endian conversions for the crypto entry header: the low byte comes first, so copying the
 * first two bytes of intToBytes(202) keeps the value (the header stores the magic in two bytes).
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToBytes(int value) {
        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    public static byte[] longToBytes(long value) {
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    /** Reads up to four bytes as an unsigned little-endian number. */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            value |= (bytes[i] & 0xff) << (8 * i);
        }
        return value;
    }
}
