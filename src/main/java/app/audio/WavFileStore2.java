/*
 * Writes PCM into a WAV container through the inherited file, using explicit seeks and
 * little-endian fields as the WAV format requires. On open it writes a 44-byte RIFF/WAVE header
 * with zero sizes, unless the file already starts with RIFF. On close it patches the RIFF size at
 * offset 4 and the data size at offset 40 from getWrittenBytes. When a header already existed,
 * both sizes are increased by the written bytes instead of overwritten.
 */
package app.audio;

import java.io.IOException;

import app.util.LogUtil2;

/**
 * WAV file store, which is helpful to record audio data to wav file.
 */
public class WavFileStore2 extends AbsFileStore2 {

    /**
     * Defaults match WavFormat.Builder; the constructor replaces them when a format is given.
     */
    private int sampleRate = 16000;
    private short channels = 1;
    private short bitsPerSample = 16;

    /**
     * Set by writeHeader from hasRiffHeader; on close it chooses between adding to the stored
     * sizes and writing fresh ones.
     */
    private boolean headerWritten = false;
    public static class WavFormat{
        private int bitsPerSample;
        private int channels;
        private int sampleRate;
        public WavFormat(int sampleRate,int bitsPerSample, int channels) {
            this.bitsPerSample = bitsPerSample;
            this.channels = channels;
            this.sampleRate = sampleRate;
        }

        public static class Builder {
            private int bitsPerSample = 16;
            private int channels = 1;
            /**
             * Defaults to 16000 unless it is set.
             */
            private int sampleRate = 16000;

            public WavFormat build() {
                return new WavFormat(sampleRate,bitsPerSample, channels);
            }

            public Builder setBitsPerSample(int bitsPerSample) {
                this.bitsPerSample = bitsPerSample;
                return this;
            }

            public Builder setChannels(int channelCount) {
                this.channels = channelCount;
                return this;
            }

            public Builder setSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
                return this;
            }
        }
    }

    /**
     * Forwards its second argument to the parent unchanged, with no file options.
     */
    public WavFileStore2(String filePath, boolean append, WavFormat format) {
        this(filePath,append,null,format);
    }

    private int readRiffSize() throws IOException {
        file.seek(4);
        return readInt();
    }

    /**
     * Offset 40 is the data size field in the 44-byte header that writeHeader produces.
     */
    private int readDataChunkSize() throws IOException {
        file.seek(40);
        return readInt();
    }

    /**
     * Assembles four bytes, least significant first: 0x24, 0, 0, 0 gives 36.
     */
    private int readInt() throws IOException {
        return file.read() + (file.read() << 8) + (file.read() << 16) + (file.read() << 24);
    }

    /**
     * Files shorter than 44 bytes cannot hold a full header and count as headerless; otherwise
     * only the first four bytes are compared with RIFF.
     */
    private boolean hasRiffHeader() throws IOException {
        long length = file.length();
        if (length < 44) {
            return false;
        }
        file.seek(0);
        byte r1 = file.readByte();
        byte r2 = file.readByte();
        byte r3 = file.readByte();
        byte r4 = file.readByte();
        return (r1 == "RIFF".charAt(0) && r2 == "RIFF".charAt(1)
                && r3 == "RIFF".charAt(2) && r4 == "RIFF".charAt(3));
    }

    /** Writes a 16-bit value in little-endian order at the current file pointer.
     */
    private void writeShort(short val) throws IOException {
        file.write(val);
        file.write(val >> 8);
    }

    /** Writes a 32-bit value in little-endian order at the current file pointer.
     */
    private void writeInt(int val) throws IOException {
        file.write(val);
        file.write(val >> 8);
        file.write(val >> 16);
        file.write(val >> 24);
    }

    private void writeFourCC(String fourCC) throws IOException {
        for (int i = 0; i < fourCC.length(); i++) {
            file.write(fourCC.charAt(i));
        }
    }

    /**
     * A fresh header gets the data bytes plus 36, the header size less the 8-byte RIFF tag and
     * size field: 32000 data bytes give 32036.
     */
    private void updateRiffSize() throws IOException {
        if (headerWritten) {
            int original = readRiffSize();
            file.seek(4);
            writeInt(original + super.getWrittenBytes());
        } else {
            file.seek(4);
            writeInt(super.getWrittenBytes() + 36);
        }

    }

    private void updateDataSize() throws IOException {
        if(headerWritten){
            int original = readDataChunkSize();
            file.seek(40);
            writeInt(original + super.getWrittenBytes());
        } else {
            file.seek(40);
            writeInt(super.getWrittenBytes());
        }

    }

    /**
     * A file that already starts with RIFF keeps its header. Otherwise, for 16000 Hz 16-bit mono,
     * byteRate is 16000 × 2 × 1 = 32000 and blockAlign is 2; both size fields start at 0 and
     * onClose fills them in.
     */
    private void writeHeader() throws IOException {
        headerWritten = hasRiffHeader();
        if (headerWritten) {
            return;
        }

        int byteRate = sampleRate * (bitsPerSample / 8) * channels;
        short blockAlign = (short) ((bitsPerSample * channels) / 8);

        // RIFF/WAVE header
        file.seek(0);
        writeFourCC("RIFF");
        writeInt(0);
        writeFourCC("WAVE");

        // 'fmt ' chunk
        writeFourCC("fmt ");
        writeInt(16);
        // Format code 1 is uncompressed PCM, following a 16-byte fmt chunk body size.
        writeShort((short) 1);
        writeShort(channels);
        writeInt(sampleRate);
        writeInt(byteRate);
        writeShort(blockAlign);
        writeShort(bitsPerSample);

        // data chunk
        writeFourCC("data");
        writeInt(0);
    }

    /**
     * IOException is logged and not rethrown.
     */
    @Override
    protected void onOpen() {
        try {
            writeHeader();
        } catch (IOException e) {
            LogUtil2.logError("WavFileStore", e.getMessage());
        }
    }

    @Override
    protected void onClose() {
        try {
            updateRiffSize();
            updateDataSize();
        } catch (IOException e) {
            LogUtil2.logError("WavFileStore", e.getMessage());
        }
    }

    /**
     * A null format keeps 16000 Hz, one channel and 16 bits; channels and bits are narrowed to
     * short for the header fields.
     */
    public WavFileStore2(String pathname, boolean delete,FileOptions fileOptions,WavFormat format) {
        super(pathname,delete,fileOptions);
        if (format != null) {
            bitsPerSample = (short) format.bitsPerSample;
            channels = (short) format.channels;
            sampleRate = format.sampleRate;
        }
    }
}
