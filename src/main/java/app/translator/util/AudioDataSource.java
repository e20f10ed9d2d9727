package app.translator.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Audio data that can be read from the start again: each openStream gives a fresh stream, and
 * close releases the last one.
 */
public interface AudioDataSource {
    InputStream openStream() throws FileNotFoundException;

    void close();
}
