/*
 * Base request carrying a random non-negative id and a Bundle of extra parameters. Bundle is not
 * Serializable, so the field is transient. writeObject and readObject send it as a
 * Parcel-marshalled byte array after the default fields, written with its length first.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.request;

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
     * Because this field is transient, readObject must rebuild it; otherwise a deserialized
     * request would hold null.
     */
    private transient Bundle mBundle = new Bundle();
    private final long reqId ;
    
    public SpeechRequest() {
        this.reqId = makeReqId();
    }

    private long makeReqId() {
        // UUID.hashCode() is an int widened to long, so even negating Integer.MIN_VALUE gives
        // 2147483648 without overflow, and the id always lies in 0 to 2^31.
        long hashId = UUID.randomUUID().hashCode();
        return hashId >= 0 ? hashId : -hashId;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public long getReqId() {
        return reqId;
    }

    /**
     * Merges into the existing Bundle rather than replacing it; keys already present are
     * overwritten, and null is ignored.
     */
    public void putBundle(Bundle bundle) {
        if (bundle != null) {
            mBundle.putAll(bundle);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(mBundle);
            byte[] data = parcel.marshall();
            // The length prefix lets readObject size its buffer exactly; it must read in this same
            // order: default fields, int, bytes.
            out.writeInt(data.length);
            out.write(data);
        } finally {
            parcel.recycle();
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is reset before
            // readBundle.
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
}
