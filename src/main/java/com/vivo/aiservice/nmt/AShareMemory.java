/*
 * Carries a byte array across a binder call by placing it in shared memory instead of copying it
 * into the parcel. writeToParcel writes a type int and the length, then, for a non-empty array,
 * either a SharedMemory object or a MemoryFile descriptor. The Parcel constructor reads the same
 * fields in the same order and copies the bytes into mData. Because getSharedType returns
 * TYPE_SHARED_MEMORY, writing goes through SharedMemory; the file-descriptor branch is reached
 * only when reading a parcel marked with type 0.
 */
package com.vivo.aiservice.nmt;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AShareMemory implements Parcelable {
    public static final Parcelable.Creator<AShareMemory> CREATOR = new Parcelable.Creator<AShareMemory>() {
        @Override
        public AShareMemory createFromParcel(Parcel p) {
            return new AShareMemory(p);
        }

        @Override
        public AShareMemory[] newArray(int size) {
            return new AShareMemory[size];
        }
    };
    /**
     * Written as the first int of the parcel to pick the transport; the reader switches on the
     * same value.
     */
    private static final int TYPE_FILE_DESCRIPTOR = 0;
    private static final int TYPE_SHARED_MEMORY = 1;
    private byte[] mData;
    private int mDataLen = 0;
    private ByteBuffer mMapping;
    private MemoryFile mMemoryFile;
    private ParcelFileDescriptor mPfd;
    private int mSharedType;
    private SharedMemory mSharedMemory;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Frees whichever resource matches mSharedType: the mapping and SharedMemory for type 1, or
     * the MemoryFile and duplicated descriptor for type 0. The fields are nulled, so a second call
     * does nothing more, and mData is kept.
     */
    public void close() {
        if (this.mSharedType == TYPE_SHARED_MEMORY && this.mSharedMemory != null) {
            SharedMemory.unmap(this.mMapping);
            this.mSharedMemory.close();
            this.mMapping = null;
            this.mSharedMemory = null;
        } else if (this.mSharedType == TYPE_FILE_DESCRIPTOR) {
            MemoryFile memoryFile = this.mMemoryFile;
            if (memoryFile != null) {
                memoryFile.close();
                this.mMemoryFile = null;
            }
            ParcelFileDescriptor parcelFileDescriptor = this.mPfd;
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                }
                this.mPfd = null;
            }
        }
    }

    public void release() {
        close();
        this.mData = null;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        this.mSharedType = getSharedType();
        if (out == null) {
            return;
        }
        out.writeInt(this.mSharedType);
        out.writeInt(this.mDataLen);
        // An empty payload ends after the two ints, and the reader stops at the same point.
        if (this.mDataLen == 0) {
            return;
        }
        int sharedType = this.mSharedType;
        if (sharedType == TYPE_SHARED_MEMORY) {
            writeToSharedMemory(out, flags);
        } else if (sharedType == TYPE_FILE_DESCRIPTOR) {
            writeToMemoryFile(out);
        }
    }

    private void writeToSharedMemory(Parcel out, int flags) {
        try {
            // Any region from an earlier write is released first, so writing the same object twice
            // leaves one live region. The new region is sized to mDataLen and filled through a
            // read-write mapping.
            close();
            this.mSharedMemory = SharedMemory.create("MemoryShare", this.mDataLen);
            this.mMapping = this.mSharedMemory.mapReadWrite();
            this.mMapping.put(this.mData);
        } catch (Exception e) {
        }
        // The region stays mapped and open on this side after it is written; only close, release
        // or finalization frees it.
        out.writeParcelable(this.mSharedMemory, flags);
    }

    private void writeToMemoryFile(Parcel out) {
        try {
            this.mMemoryFile = new MemoryFile("MemoryShare", this.mDataLen);
            this.mMemoryFile.writeBytes(this.mData, 0, 0, this.mDataLen);
            this.mPfd = getPfd();
            if (this.mPfd == null) {
                return;
            }
        } catch (IOException e) {
        }
        out.writeFileDescriptor(this.mPfd.getFileDescriptor());
    }

    private ParcelFileDescriptor getPfd() {
        try {
            // getFileDescriptor is looked up by reflection, and dup gives the ParcelFileDescriptor
            // its own descriptor that can be closed apart from the MemoryFile. Any lookup,
            // invocation or dup failure yields null.
            Method methodGetFileDescriptor = MemoryFile.class.getDeclaredMethod("getFileDescriptor", new Class[0]);
            return ParcelFileDescriptor.dup((FileDescriptor) methodGetFileDescriptor.invoke(this.mMemoryFile, new Object[0]));
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public AShareMemory() {
    }

    protected AShareMemory(Parcel in) {
        this.mSharedType = in.readInt();
        this.mDataLen = in.readInt();
        if (this.mDataLen == 0) {
            return;
        }
        int sharedType = this.mSharedType;
        if (sharedType == TYPE_SHARED_MEMORY) {
            readFromSharedMemory(in);
        } else if (sharedType == TYPE_FILE_DESCRIPTOR) {
            readFromMemoryFile(in);
        }
    }

    private void readFromSharedMemory(Parcel in) {
        // The reader maps the region read-only and copies getSize() bytes, so mData's length
        // follows the region's size. close in the finally block unmaps and closes the region
        // whether or not the copy succeeded.
        this.mSharedMemory = in.readParcelable(SharedMemory.class.getClassLoader());
        SharedMemory sharedMemory = this.mSharedMemory;
        if (sharedMemory == null) {
            return;
        }
        try {
            this.mMapping = sharedMemory.mapReadOnly();
            if (this.mMapping != null) {
                this.mData = new byte[this.mSharedMemory.getSize()];
                ((Buffer) this.mMapping).rewind();
                this.mMapping.get(this.mData);
            }
        } catch (ErrnoException e) {
        } finally {
            close();
        }
    }

    private void readFromMemoryFile(Parcel in) {
        FileInputStream inputStream = null;
        this.mPfd = in.readFileDescriptor();
        if (this.mPfd == null) {
            return;
        }
        try {
            inputStream = new FileInputStream(this.mPfd.getFileDescriptor());
            // The array is sized from the parcel's length field and filled from the descriptor;
            // afterwards the stream and the descriptor are both closed.
            this.mData = new byte[this.mDataLen];
            inputStream.read(this.mData);
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            close();
        }
    }

    /**
     * Keeps the caller's array itself, not a copy. null clears the data and sets the length to 0,
     * so the next write sends only the two ints.
     */
    public void setData(byte[] data) {
        if (data == null) {
            this.mData = null;
            this.mDataLen = 0;
            return;
        }
        this.mData = data;
        this.mDataLen = this.mData.length;
    }

    public byte[] getData() {
        return this.mData;
    }

    public int getSharedType() {
        return TYPE_SHARED_MEMORY;
    }
}
