package app.audio;

/**
 * Options of a file store (AbsFileStore2, WavFileStore2); the stores take them as given and read
 * none yet.
 */
public class FileOptions {
}
