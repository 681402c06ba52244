/*
 * Carries an MMKV instance across a Binder boundary as its mmap ID, two ashmem file descriptors
 * and its crypt key. The public constructor captures these from a live MMKV. writeToParcel writes
 * the ID, data fd, meta fd and key in that order, and CREATOR reads them back in the same order
 * into a new instance. On the receiving side, toMMKV reopens the instance from those descriptors.
 */
package com.galtenor.lbsdk.preferences.mmkv;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.jetbrains.annotations.Contract;

/**
 * <pre>
 *     desc   : 用于通过Binder传递MMKV实例
 * </pre>
 */
public final class ParcelableMMKV implements Parcelable {

    public static final Creator<ParcelableMMKV> CREATOR = new Creator<ParcelableMMKV>() {
        @Nullable
        @Override
        public ParcelableMMKV createFromParcel(@NonNull Parcel source) {
            String mmapId = source.readString();
            // Fields are read in exactly the order writeToParcel writes them, so changing one side
            // without the other misaligns the parcel.
            ParcelFileDescriptor ashmemFd = ParcelFileDescriptor.CREATOR.createFromParcel(source);
            ParcelFileDescriptor meteaFd = ParcelFileDescriptor.CREATOR.createFromParcel(source);
            String cryptKey = source.readString();
            if (ashmemFd != null && meteaFd != null) {
                // detachFd hands the raw descriptor to this object, so the ParcelFileDescriptor
                // wrapper no longer owns or closes it.
                return new ParcelableMMKV(mmapId, ashmemFd.detachFd(), meteaFd.detachFd(), cryptKey);
            }
            // If either descriptor did not come back, no instance is built.
            return null;
        }

        @NonNull
        @Contract(pure = true, value = "_ -> new")
        @Override
        public ParcelableMMKV[] newArray(int size) {
            return new ParcelableMMKV[size];
        }
    };
    private final String mmapId;
    /**
     * -1 marks a missing descriptor; toMMKV treats any negative value as unusable.
     */
    private int ashmemFd = -1;
    private int ashmemMetaFd = -1;
    private String cryptKey = null;

    public ParcelableMMKV(@NonNull MMKV mmkv) {
        this.mmapId = mmkv.mmapID();
        this.ashmemFd = mmkv.ashmemFD();
        this.ashmemMetaFd = mmkv.ashmemMetaFD();
        this.cryptKey = mmkv.cryptKey();
    }

    private ParcelableMMKV(String mmapId, int ashmemFd, int ashmemMetaFd, String cryptKey) {
        this.mmapId = mmapId;
        this.ashmemFd = ashmemFd;
        this.ashmemMetaFd = ashmemMetaFd;
        this.cryptKey = cryptKey;
    }

    @Override
    public int describeContents() {
        // Declares file descriptors in the parcel, matching the two that writeToParcel writes.
        return Parcelable.CONTENTS_FILE_DESCRIPTOR;
    }

    @Nullable
    public MMKV toMMKV() {
        // Both descriptors must be non-negative; for example, a -1 left in either field yields
        // null instead of an MMKV.
        if (ashmemFd >= 0 && ashmemMetaFd >= 0) {
            return MMKV.mmkvWithAshmemFD(mmapId, ashmemFd, ashmemMetaFd, cryptKey);
        }
        return null;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        try {
            dest.writeString(mmapId);
            ParcelFileDescriptor ashmemParcelFd = ParcelFileDescriptor.fromFd(ashmemFd);
            ParcelFileDescriptor ashmemMetaPFd = ParcelFileDescriptor.fromFd(ashmemMetaFd);
            // fromFd duplicates each descriptor, and the return-value flag makes each wrapper
            // close its duplicate once written, leaving the fields' own descriptors open.
            ashmemParcelFd.writeToParcel(dest, flags | Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            ashmemMetaPFd.writeToParcel(dest, flags | Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            // Written even when null, as the reader always reads the key.
            dest.writeString(cryptKey);
        } catch (IOException e) {
            // An IOException from fromFd is logged and not rethrown.
            e.printStackTrace();
        }
    }
}
