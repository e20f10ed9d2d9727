/*
 * Asks a list of ImageHeaderParser objects, in order, for an image's orientation or encoding type,
 * and returns the first answer that is not unknown. Each public method wraps one source (an
 * InputStream, a ByteBuffer or a ParcelFileDescriptorRewinder) in an IntParser or TypeParser, and
 * getFirstResult or getFirstType runs that wrapper once per parser. Every parser reads the same
 * source, so each wrapper puts the source back at its start after a parser finishes. Streams are
 * marked and reset, buffers get their position restored, and descriptors are rewound and given a
 * fresh stream for each parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

public final class ImageHeaderUtils {

    /////  # getOrientation: 获取图像的方向

    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
            throws IOException {
        // A null stream gives UNKNOWN_ORIENTATION without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }

        // Only streams that cannot mark are wrapped, so the reset below works for every stream.
        final InputStream inputStream = !is.markSupported() ? new RecyclableBufferedInputStream(is, byteArrayPool) : is;
        // The mark limit is 5 MB (5 * 1024 * 1024 = 5242880 bytes). A parser must read no further
        // than this for reset to return to the mark.
        inputStream.mark(5242880);
        return getFirstResult(parsers, new IntParser() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(inputStream, byteArrayPool);
                } finally {
                    // Reset sits in finally so the next parser starts from the marked position
                    // even after this one read part of the header. An exception still escapes and
                    // ends the loop.
                    inputStream.reset();
                }
            }
        });
    }

    /**
     * Gives each parser its own buffered stream over the descriptor, opened only after a rewind so
     * reading starts at the beginning.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers,
                                     final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
            throws IOException {
        return getFirstResult(parsers, new IntParser() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                InputStream inputStream = null;
                try {
                    inputStream =
                            new RecyclableBufferedInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(inputStream, byteArrayPool);
                } finally {
                    // inputStream stays null if opening failed, so only a stream that was actually
                    // created is closed.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // Do nothing.
                        }
                    }
                    // Rewinds again after closing so the descriptor is left at its start for the
                    // next parser or any later reader.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Tries parsers in list order and stops at the first known answer. For example, parsers
     * returning UNKNOWN, 6 and 3 give 6, and the third parser never runs. An empty list, or all
     * unknown answers, gives UNKNOWN_ORIENTATION. An IOException from any parser escapes at once.
     */
    private static int getFirstResult(List<ImageHeaderParser> parsers, IntParser parser) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            int result = parser.parse(parsers.get(i));
            if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return result;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }


    /////  # getType: 获取图像编码格式类型

    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        // A null stream gives ImageType.UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Marks the stream the same way as the orientation overload, so each parser can be reset
        // to the same 5 MB window.
        final InputStream inputStream = !is.markSupported() ? new RecyclableBufferedInputStream(is, byteArrayPool) : is;
        inputStream.mark(5242880);
        return getFirstType(
                parsers,
                new TypeParser() {
                    @Override
                    public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(inputStream);
                        } finally {
                            inputStream.reset();
                        }
                    }
                });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer)
            throws IOException {
        // A null buffer gives ImageType.UNKNOWN.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return getFirstType(
                parsers,
                new TypeParser() {
                    @Override
                    public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                        // The buffer's position is restored here between parsers.
                        int position = byteBuffer.position();
                        try {
                            return parser.getType(byteBuffer);
                        } finally {
                            byteBuffer.position(position);
                        }
                    }
                });
    }

    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final ArrayPool byteArrayPool)
            throws IOException {
        return getFirstType(
                parsers,
                new TypeParser() {
                    @Override
                    public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                        // Opens a new stream per parser from a rewound descriptor, then closes it
                        // and rewinds again, as in the orientation overload.
                        InputStream inputStream = null;
                        try {
                            inputStream =
                                    new RecyclableBufferedInputStream(
                                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                            return parser.getType(inputStream);
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    // Do nothing
                                }
                            }
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * Uses the same first-known-wins loop as getFirstResult, with ImageType.UNKNOWN as the miss
     * value; an empty list returns it directly.
     */
    private static ImageHeaderParser.ImageType getFirstType(List<ImageHeaderParser> parsers, TypeParser parser) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser.ImageType result = parser.parse(parsers.get(i));
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Lets getFirstType ask any one parser for a type without knowing which kind of source sits
     * behind it.
     */
    private interface TypeParser {
        ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Does the same for orientation, for getFirstResult.
     */
    private interface IntParser {
        int parse(ImageHeaderParser parser) throws IOException;
    }

}
