/*
 * A ZipOutputStream whose close only closes and drops the target stream without finishing the zip.
 * Once the target is gone, finish does nothing.
 */
package transfer.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class SafeZipOutputStream extends ZipOutputStream {

    public SafeZipOutputStream(OutputStream out) {
        super(out);
    }

    // releases the deflater while the underlying stream is still open
    public void endDeflater() {
        if (out != null) {
            def.end();
        }
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
            out = null;
        }
    }

    @Override
    public void finish() throws IOException {
        if (out != null) {
            super.finish();
        }
    }
}
