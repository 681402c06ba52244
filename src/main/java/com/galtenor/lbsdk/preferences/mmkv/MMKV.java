package com.galtenor.lbsdk.preferences.mmkv;

/**
 * A key-value store kept in two shared-memory regions (data and meta), known by its id and
 * optionally encrypted with a key. Other processes open the same store from its descriptors,
 * which ParcelableMMKV carries across Binder.
 */
public class MMKV {
    private final String mmapID;
    private final int ashmemFD;
    private final int ashmemMetaFD;
    private final String cryptKey;

    private MMKV(String mmapID, int ashmemFD, int ashmemMetaFD, String cryptKey) {
        this.mmapID = mmapID;
        this.ashmemFD = ashmemFD;
        this.ashmemMetaFD = ashmemMetaFD;
        this.cryptKey = cryptKey;
    }

    /** The store with this id over the given shared-memory descriptors. */
    public static MMKV mmkvWithAshmemFD(String mmapID, int fd, int metaFD, String cryptKey) {
        return new MMKV(mmapID, fd, metaFD, cryptKey);
    }

    public String mmapID() {
        return mmapID;
    }

    public int ashmemFD() {
        return ashmemFD;
    }

    public int ashmemMetaFD() {
        return ashmemMetaFD;
    }

    public String cryptKey() {
        return cryptKey;
    }
}
