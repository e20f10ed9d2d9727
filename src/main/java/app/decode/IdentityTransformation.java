/*
 * Stateless Glide Transformation that returns each resource unchanged and adds nothing to the disk
 * cache key.
 */
package app.decode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

public final class IdentityTransformation<T> implements Transformation<T> {

    /**
     * One shared instance serves every type parameter; the unchecked cast in getInstance holds
     * because the class keeps no state.
     */
    private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    private IdentityTransformation() {
    }

    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    /**
     * Writes nothing, so applying this transformation leaves cache keys identical to untransformed
     * loads.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context,@NonNull Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

}
