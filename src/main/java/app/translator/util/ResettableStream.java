/*
 * Audio data source that keeps at most one open stream. Each openStream closes the previous stream
 * before asking the subclass for a new one, which it then tracks for close.
 */
package app.translator.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResettableStream implements AudioDataSource {

    private InputStream stream;

    public abstract InputStream createStream() throws FileNotFoundException;

    @Override
    public void close() {
        // Close errors are swallowed, and the finally clears the field so that a later close does
        // nothing.
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (IOException e) {
            } finally {
                this.stream = null;
            }
        }
    }

    @Override
    public InputStream openStream() throws FileNotFoundException {
        close();
        InputStream createStream = createStream();
        this.stream = createStream;
        return createStream;
    }
}
