/*
 * Holds one patch entry: its version, download URL, local cache file, unpack directory, expected
 * size, signature and file-list hash. Request sorts patches by version, checks the cache file
 * against signature and sizes its progress from filesize.
 */
package com.dorvira.spicedownloader;

import java.io.File;

public class RequestData
{
    int version;
    String url;
    File cacheFile;
    File uncompressPath;
    long filesize;
    String signature;
    String fileListHash;

    public RequestData(int version, String url, File path, File uncompressPath, long filesize, String signature, String fileListHash)
    {
        this.version = version;
        this.url = url;
        this.cacheFile = path;
        this.uncompressPath = uncompressPath;
        this.filesize = filesize;
        this.signature = signature;
        this.fileListHash = fileListHash;
    }

    File GetCacheFile()
    {
        return cacheFile;
    }

    public String GetFileListHash()
    {
        return fileListHash;
    }

    public long GetFileSize()
    {
        return filesize;
    }

    public String GetURL()
    {
        return url;
    }

    File GetUncompressPath()
    {
        return uncompressPath;
    }

    public int GetVersion()
    {
        return version;
    }
}
