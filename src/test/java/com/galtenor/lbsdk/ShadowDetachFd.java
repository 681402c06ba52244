/*
 * A Robolectric shadow for ParcelFileDescriptor, active only in tests that list it in @Config.
 */
package com.galtenor.lbsdk;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * What Robolectric's descriptor lacks and a device does: fromFd duplicates an open descriptor,
 * one written as a return value is closed, and detachFd hands over its number.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachFd extends ShadowParcelFileDescriptor {
    @RealObject
    private ParcelFileDescriptor descriptor;

    @Implementation
    protected static ParcelFileDescriptor fromFd(int fd) throws IOException {
        // The /proc/self/fd link names the open file, which is then opened again read-write; this
        // needs a Linux /proc.
        File file = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd)).toFile();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    @Implementation
    protected void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The flag marks the descriptor as a return value, which is closed once written.
        if ((flags & Parcelable.PARCELABLE_WRITE_RETURN_VALUE) != 0) {
            try {
                close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implementation
    protected int detachFd() {
        // The number is handed back while the real object still holds it.
        return descriptor.getFd();
    }
}
