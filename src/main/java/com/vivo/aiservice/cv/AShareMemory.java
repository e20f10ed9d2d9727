/*
 * Carries a byte array across a Parcel by copying it into a shared-memory region instead of the
 * parcel itself. writeToParcel writes the storage type and size, then a SharedMemory (type 1) or a
 * MemoryFile descriptor (type 0). The Parcel constructor reads the same layout, copies the region
 * into a heap array and releases the region at once. selectStorageType returns 1, so writing takes
 * the SharedMemory path. release chooses what to close from storageType, which must be set before
 * it runs.
 */
package com.vivo.aiservice.cv;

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
import java.nio.ByteBuffer;

public class AShareMemory implements Parcelable {

    /**
     * setData keeps the caller's array; the receiving side allocates its own.
     */
    private byte[] data;
    /**
     * Number of bytes sent. When it is 0, no region is created or read.
     */
    private int size = 0;
    private int storageType;
    private SharedMemory sharedMemory;
    private MemoryFile memoryFile;
    private ParcelFileDescriptor fileDescriptor;
    private ByteBuffer buffer;

    public AShareMemory(){}

    public int selectStorageType() {
        //use SharedMemory
        return 1;
    }

    /**
     * Gets MemoryFile's descriptor by reflection and dups it so the result has its own descriptor.
     * Any failure returns null.
     */
    private ParcelFileDescriptor dupFileDescriptor() {
        Method getFdMethod;

        ParcelFileDescriptor pfd = null;
        try {
            getFdMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fd = (FileDescriptor)getFdMethod.invoke(memoryFile);
            pfd = ParcelFileDescriptor.dup(fd);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | IOException e) {
            return null;
        }
        return pfd;
    }

    private void readFromFileDescriptor(Parcel dest) {
        fileDescriptor = dest.readFileDescriptor();
        if(fileDescriptor != null) {
            FileInputStream fins = null;
            try {
                long statSize = fileDescriptor.getStatSize();
                // Rejects a negative size or one larger than the file. When statSize is -1 the
                // size is unknown, so only the negative check applies.
                if (size < 0 || (statSize >= 0 && size > statSize))
                    return;
                fins = new FileInputStream(fileDescriptor.getFileDescriptor());
                data = new byte[size];
                fins.read(data);
            } catch(IOException ex) {

            } finally {
                if(fins != null) {
                    try { fins.close(); } catch (IOException e) {}
                }
                // Also runs after the early return, closing the received descriptor because
                // storageType was read as 0.
                release();
            }
        }
    }

    private void readFromSharedMemory(Parcel dest) {
        sharedMemory = dest.readParcelable(SharedMemory.class.getClassLoader());
        if(sharedMemory != null) {
            try {
                buffer = sharedMemory.mapReadOnly();
                if(buffer != null) {
                    // The array length comes from the region's own size, not the size field.
                    // rewind makes the bulk get start at offset 0.
                    data = new byte[sharedMemory.getSize()];
                    buffer.rewind();
                    buffer.get(data);
                }
            } catch(ErrnoException ex) {
            } finally {
                // The region is unmapped and closed straight after copying, so only the heap copy
                // remains. On ErrnoException, data stays null.
                release();
            }
        }
    }

    private void writeFileDescriptor(Parcel dest) {
        try {
            memoryFile = new MemoryFile("MemoryShare", size);
            memoryFile.writeBytes(data, 0, 0, size);
            fileDescriptor = dupFileDescriptor();
            if (fileDescriptor == null)
                return;
        } catch(IOException ex) {
        }
        dest.writeFileDescriptor(fileDescriptor.getFileDescriptor());
    }

    private void writeSharedMemory(Parcel dest, int flags) {
        try {
            // Drops any region left from an earlier write. storageType is already 1 at this point,
            // so release takes the SharedMemory branch.
            release();
            sharedMemory = SharedMemory.create("MemoryShare", size);
            buffer = sharedMemory.mapReadWrite();
            buffer.put(data);
        } catch(Exception ex) {
        }
        dest.writeParcelable(sharedMemory, flags);
    }

    /**
     * Fields are nulled once closed, so further calls skip what is already released.
     */
    public void release() {
        if (storageType == 1) {
            if (sharedMemory != null) {
                SharedMemory.unmap(buffer);
                sharedMemory.close();
                buffer = null;
                sharedMemory = null;
            }
        }else if(storageType == 0) {
            if(memoryFile != null) {
                memoryFile.close();
                memoryFile = null;
            }
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch(IOException ex) {}
                fileDescriptor = null;
            }
        }
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public void clear() {
        release();
        data = null;
    }

    /**
     * size follows the array length. Null clears both, so a later write sends only the two header
     * ints.
     */
    public void setData(byte[] data) {
        if(data == null) {
            this.data = null;
            size = 0;
        } else {
            this.data = data;
            size = data.length;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        storageType = selectStorageType();
        if(dest != null) {
            dest.writeInt(storageType);
            dest.writeInt(size);
            // An empty payload ends after the header. The constructor makes the same size check,
            // so both sides stay aligned.
            if(size == 0)
                return;

            if(storageType == 1) {
                writeSharedMemory(dest, flags);
            }else if(storageType == 0) {
                writeFileDescriptor(dest);
            }
        }
    }

    protected AShareMemory(Parcel in) {
        storageType = in.readInt();
        size = in.readInt();
        if(size == 0)
            return;

        if(storageType == 1) {
            readFromSharedMemory(in);
        }else if(storageType == 0) {
            readFromFileDescriptor(in);
        }
    }

    public static final Creator<AShareMemory> CREATOR = new Creator<AShareMemory>() {
        @Override
        public AShareMemory createFromParcel(Parcel in) {
            return new AShareMemory(in);
        }

        @Override
        public AShareMemory[] newArray(int size) {
            return new AShareMemory[size];
        }
    };
}
