/*
 * Glide decoder for ImageDecoder sources in which subclasses do the actual decode, and this class
 * supplies the header listener that configures it. decode reads Glide's format, downsample,
 * hardware and color space options once. It then captures them in a listener that runs once the
 * image size and color space are known. The listener picks the allocator and memory policy, makes
 * partial images fail, and computes the target size from the downsample strategy. It also chooses
 * sRGB or Display P3 output.
 */
package app.decode;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public abstract class AbstractImageDecoder<T> implements ResourceDecoder<android.graphics.ImageDecoder.Source, T> {

    /**
     * Glide's shared state that decides whether a hardware bitmap may be used for a given size.
     */
    final HardwareConfigState helper = HardwareConfigState.getInstance();

    /**
     * Decodes the source; the listener configures the decoder once the image header is known.
     */
    protected abstract @NonNull
    Resource<T> decodeInternal(
            @NonNull ImageDecoder.Source source, int targetWidth, int targetHeight,
            @NonNull ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;

    /**
     * Accepts every source regardless of options, so this decoder is always tried for ImageDecoder
     * sources.
     */
    @Override
    public final boolean handles(@NonNull ImageDecoder.Source source, @NonNull Options options) {
        return true;
    }

    /**
     * Options are read here rather than in the listener, so the values are fixed before the
     * subclass starts decoding and then captured by the callback.
     */
    @Override
    public final Resource<T> decode(@NonNull final ImageDecoder.Source source,
                                    final int width,
                                    final int height,
                                    @NonNull Options options) throws IOException {
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy strategy = options.get(DownsampleStrategy.OPTION);
        // A missing ALLOW_HARDWARE_CONFIG option counts as false, which avoids unboxing null.
        final boolean isHardwareConfigSafe =
                options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null
                        && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
        final PreferredColorSpace preferredColorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeInternal(
                source,
                width,
                height,
                new ImageDecoder.OnHeaderDecodedListener() {
                    @SuppressLint("Override")
                    @Override
                    public void onHeaderDecoded(@NonNull ImageDecoder decoder,
                                                @NonNull ImageDecoder.ImageInfo info,
                                                @NonNull ImageDecoder.Source source) {
                        // Passes the requested width and height, not the decoded size, with no
                        // EXIF rotation needed; when Glide's state refuses hardware, the software
                        // allocator is used.
                        if (helper.isHardwareConfigAllowed(width, height, isHardwareConfigSafe, /*isExifOrientationRequired=*/ false)) {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                        } else {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                        }
                        // The low-RAM memory policy is requested only when RGB_565 is preferred;
                        // other formats keep the decoder's default policy.
                        if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                        }
                        decoder.setOnPartialImageListener(
                                new ImageDecoder.OnPartialImageListener() {
                                    @Override
                                    public boolean onPartialImage(
                                            @NonNull ImageDecoder.DecodeException e) {
                                        // Returning false makes a truncated or corrupt image raise
                                        // the decode exception instead of yielding a partially
                                        // filled bitmap.
                                        return false;
                                    }
                                });

                        Size size = info.getSize();
                        // Integer.MIN_VALUE is Glide's original-size marker, so in that case the
                        // image's own dimension becomes the target.
                        int targetWidth =
                                width == Integer.MIN_VALUE ? size.getWidth() : width;
                        int targetHeight =
                                height == Integer.MIN_VALUE ? size.getHeight() : height;
                        float scaleFactor =
                                strategy.getScaleFactor(
                                        size.getWidth(), size.getHeight(), targetWidth, targetHeight);

                        // The strategy's factor is applied to the source size and rounded. For
                        // example, a 4000x3000 image with a factor of 0.25 is decoded at 1000x750.
                        int targetSampledWidth = Math.round(size.getWidth() * scaleFactor);
                        int targetSampledHeight = Math.round(size.getHeight() * scaleFactor);

                        if (Log.isLoggable(ImageDecoder.class.getSimpleName(), Log.VERBOSE)) {
                            Log.v(
                                    ImageDecoder.class.getSimpleName(),
                                    "Resizing from ["
                                            + size.getWidth()
                                            + "x"
                                            + size.getHeight()
                                            + "] to ["
                                            + targetSampledWidth
                                            + "x"
                                            + targetSampledHeight
                                            + "] scaleFactor: "
                                            + scaleFactor);
                        }

                        decoder.setTargetSize(targetSampledWidth, targetSampledHeight);
                        // From Android P the output is sRGB unless Display P3 is preferred and the
                        // image's own color space is wide gamut. A missing color space also falls
                        // back to sRGB.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            ColorSpace.Named namedColorSpace = ColorSpace.Named.SRGB;
                            if (preferredColorSpace == PreferredColorSpace.DISPLAY_P3) {
                                ColorSpace colorSpace = info.getColorSpace();
                                if (colorSpace != null && colorSpace.isWideGamut()) {
                                    namedColorSpace = ColorSpace.Named.DISPLAY_P3;
                                }
                            }
                            decoder.setTargetColorSpace(ColorSpace.get(namedColorSpace));
                        } else {
                            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                        }
                    }
                });
    }
}
