/*
 * A ZipInputStream that lets an entry be read through even when its data fails the CRC check.
 * remainingBytes tracks how much of the entry is left, so that a read whose base call throws the
 * CRC ZipException after filling the buffer can still report its count. getNextEntry retries once
 * after a ZipException, and close logs errors instead of throwing them.
 */
package transfer.zip;

import android.os.Build;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import app.util.LogUtil2;

public class ZipInputStreamWithoutCRC extends ZipInputStream {
    /**
     * Bytes of the current entry still to come, starting from the entry size. This relies on the
     * header giving that size, as the STORED entries from readFiles do.
     */
    private long remainingBytes = 0;
    private int lastReadCount = 0;

    public ZipInputStreamWithoutCRC(InputStream in) {
        super(in);
    }

    @Override
    public void close() {

        try {
            super.close();
        } catch (Exception e) {
            LogUtil2.logError("ZipInputStreamWithoutCRC", e.getMessage());
        }
    }

    @Override
    public ZipEntry getNextEntry() throws IOException {

        // On Android 14 and later, the platform's ZipPathValidator.clearCallback is called by
        // reflection before each entry, and any failure there is ignored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                Class<?> zipPathValidatorClass = Class.forName("dalvik.system.ZipPathValidator");
                Method clearCallbackMethod = zipPathValidatorClass.getMethod("clearCallback");
                clearCallbackMethod.invoke(null);
            } catch (Exception e) {
            }
        }

        try {
            ZipEntry ze = super.getNextEntry();
            if (ze != null) {
                remainingBytes = ze.getSize();
            }
            return ze;

        } catch (ZipException e) {
            LogUtil2.logError("ZipInputStreamWithoutCRC", e.getMessage());
            try {
                ZipEntry ze = super.getNextEntry();
                if (ze != null) {
                    remainingBytes = ze.getSize();
                }
                return ze;
            } catch (ZipException | EOFException ex) {
                LogUtil2.logError("ZipInputStreamWithoutCRC", ex.getMessage());
                return null;
            }
        } catch (Exception e2) {
            LogUtil2.logError("ZipInputStreamWithoutCRC", e2.getMessage());
            if (e2 instanceof IOException) {
                throw (IOException) e2;
            }
            return null;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            int readCount = super.read(b, off, len);
            lastReadCount = readCount;
            remainingBytes -= lastReadCount;
            return readCount;
        } catch (ZipException e) {
            // Only the CRC check fails after the read: the entry's last remainingBytes are in b.
            // Any other failure read nothing and is passed on.
            if (e.getMessage() == null || !e.getMessage().contains("CRC")) {
                throw e;
            }
            // remainingBytes has not yet been lowered for this read, and the base read stops at
            // the entry's end, so the value equals the count just placed in b. For example, a
            // 10000-byte entry read first as 8192 bytes returns 1808 here on the next read.
            return (int) remainingBytes;
        }
    }
}
