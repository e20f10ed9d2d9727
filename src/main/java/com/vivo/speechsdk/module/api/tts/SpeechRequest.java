/*
 * Carries a speech request's key-value parameters in an Android Bundle, together with a random
 * numeric id fixed at construction. Because Bundle is not Java-serializable, the bundle field is
 * transient. writeObject and readObject instead carry it as marshalled Parcel bytes after the
 * default fields. Callers add parameters by merging other bundles into the one the request owns.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

public class SpeechRequest implements Serializable {
    private static final long serialVersionUID = -6691027801883879179L;

    /**
     * Set once from generateId and written by the default serialization, so a deserialized copy
     * keeps the same id.
     */
    private final long reqId;
    /**
     * Skipped by default serialization; writeObject and readObject carry it separately.
     */
    private transient Bundle mBundle;

    public SpeechRequest() {
        mBundle = new Bundle();
        reqId = generateId();
    }

    public long getReqId() {
        return reqId;
    }


    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Merges keys into the existing bundle, overwriting any key already present; a null argument
     * leaves the request unchanged.
     */
    public void putBundle(Bundle bundle) {
        if (bundle != null) {
            mBundle.putAll(bundle);
        }
    }

    /**
     * Writes a length prefix, then the marshalled bundle bytes, after the default fields;
     * readObject must read them in this exact order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(mBundle);
            byte[] data = parcel.marshall();
            out.writeInt(data.length);
            out.write(data);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Reads the length, allocates exactly that many bytes and fills them fully before
     * unmarshalling. setDataPosition(0) rewinds the parcel so readBundle starts at the beginning
     * of the copied data.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            mBundle = parcel.readBundle(SpeechRequest.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public String toString() {
        return "SpeechRequest{" +
                "reqId=" + reqId +
                ", mBundle=" + mBundle.toString() +
                '}';
    }

    /**
     * Widens a random UUID's 32-bit hash to long and flips negatives. Since the value is a long,
     * even Integer.MIN_VALUE becomes 2147483648, so the id is always in 0..2147483648.
     */
    private long generateId() {
        long id = UUID.randomUUID().hashCode();
        id = id < 0 ? -id : id;
        return id;
    }
}
