/*
 * Runs a patch as a RoboSpice request. It holds Wi-Fi and a partial wake lock, unpacks newer 7z
 * archives bundled in the app assets, then downloads, verifies and unpacks each server patch whose
 * version is above the stored one, in ascending version order. Downloads resume through HTTP Range
 * requests, using the size and ETag kept in the history database. The progress fields are state
 * shared by Patch, the download loop and the unpack methods, and publishProgressCustom copies them
 * into a Progress for the listener. After each patch is unpacked the stored version moves up to
 * it, so a later run skips patches that already succeeded.
 */
package com.dorvira.spicedownloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class Request extends SpiceRequest<String>
{
    /**
     * Chunk size for the download buffer and for the unpack buffers and output streams.
     */
    private static final int BUF_SIZE = 4096;
    /**
     * Patch list given by the caller; Patch deletes the cache file of each entry at or below the
     * stored version.
     */
    private ArrayList<RequestData> request;

    private RequestProgressListener progressListener;
    /**
     * Phase reported to the listener: downloading, verifying or uncompressing.
     */
    Progress.StatusExtra status_extra = Progress.StatusExtra.NONE;
    /**
     * Number of patches to apply and the 1-based index of the one in progress.
     */
    int count_max = 0;
    int count_current = 0;
    /**
     * Overall byte progress across all patches; total_current also includes resumed bytes and
     * unpack progress.
     */
    long total_max = 0;
    long total_current = 0;
    /**
     * Progress within the current step, in downloaded bytes or in uncompressed bytes written.
     */
    long step_max = 0;
    long step_current = 0;
    /**
     * Version of the patch being downloaded; it is -1 until the first download starts.
     */
    long fileVersion_ = -1;

    Context context;

    public Request(ArrayList<RequestData> request, Context context)
    {
        super(String.class);

        this.request = request;
        this.context = context;

        // Zero retries, so RoboSpice does not rerun a failed patch; an interrupted download is
        // resumed on the next run instead.
        setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
    }



    /**
     * Order matters here: bundled asset archives are unpacked before any download, and each
     * download is verified before it is unpacked and before the version row is raised.
     */
    private  void Patch() throws NotVerifySpiceException, IOException
    {
        VersionDB versionDB = PatchService.GetVersionDB();
        int currentVersion = versionDB.GetVersion();

        ArrayList<RequestData> nextRequestList = new ArrayList<>();
        //currentVersion보다 request의 버전이 높은것만 업데이트 한다.
        for(RequestData requestData : request)
        {
            if(requestData.GetVersion() > currentVersion)//request 정보의 버전이 currentVersion보다 높으면 다음 리스트에 추가
                nextRequestList.add(requestData);
            else //아니면 기존 파일(이전에 받은 버전의 파일)을지워
                requestData.GetCacheFile().delete();
        }

        //버전 순서대로 패치하기 위해 sort한다.
        Collections.sort(nextRequestList, new Comparator<RequestData>()
        {
            @Override
            public int compare(RequestData o1, RequestData o2)
            {
                // Compares instead of subtracting, giving ascending version order; equal versions
                // keep their list order because Collections.sort is stable.
                if(o1.GetVersion() < o2.GetVersion())
                    return -1;
                else if(o1.GetVersion() > o2.GetVersion())
                    return 1;

                return 0;
            }
        });

        byte[] buffer = new byte[BUF_SIZE];
        
        // count_current starts at 1 so the first patch reports as 1 of N, and it only grows while
        // below count_max, so it never passes N.
        count_max = nextRequestList.size();
        count_current = 1;
        total_max = 0;
        total_current = 0;
        // Each patch counts twice its filesize, one share for the download and one for the unpack;
        // for example, patches of 100 and 300 bytes give total_max 800.
        for(RequestData src : nextRequestList)
            total_max += src.filesize * 2;

        //압축 해제할 파일과 경로를 담아둘 곳
        class AssetFiles
        {
            File file;
            File assetPath;

            AssetFiles(File f, File path){file = f; assetPath = path;}
        };

        // TreeMap keyed by the version parsed from the asset name, so the loop below runs in
        // ascending order; if two assets have the same version, only the later one is kept.
        Map<Integer, AssetFiles> map = new TreeMap<>();

        context.getExternalFilesDir(null);

        // Asset 파일에 있는 버전 정보 가져오기
        AssetManager am = context.getAssets();
        // Lists only the root of the assets folder.
        String[] assetFileArray = am.list("");

        Log.v("CNTEST", "Begin");

        for (String assetFileName : assetFileArray)
        {
            String version = null;

            if (assetFileName.endsWith(".7z"))
            {
                Log.v("CNTEST", "find 7zip file");
                // Takes the text between the last underscore and the last dot, so Data_12.7z gives
                // 12; a name without a number there makes parseInt throw NumberFormatException and
                // ends the patch.
                version = assetFileName.substring(assetFileName.lastIndexOf('_') + 1, assetFileName.lastIndexOf('.'));

                int fileVersion = Integer.parseInt(version);
                Log.v("CNTEST", "fileVersion"+fileVersion);

                Log.v("CNTEST", "currentVersion"+versionDB.GetVersion());
                // Compares with the local-version row (idx 1), which is separate from the
                // downloaded patch version (idx 0), so each bundled archive version is unpacked
                // once.
                if (fileVersion > versionDB.GetLocalVersion())
                {
                    // Copies the asset into the cache dir so Uncompress7Zip can open it as a File.
                    File f = getFileFromAssets(context, assetFileName);

                    String assetPath = context.getFilesDir().getAbsolutePath();
                    // Data is checked first, so a name containing both Data and Object goes to
                    // files/data; names matching none of the words unpack into the files dir
                    // itself.
                    if ((assetFileName.contains("Data") || (assetFileName.contains("Map"))))
                    {
                        assetPath+="/data";
                        Log.v("CNTEST", "change Path");
                    }
                    else if(assetFileName.contains("Object"))
                    {
                        assetPath+="/data/object";
                        Log.v("CNTEST", "change Path");
                    }
                    File path = new File(assetPath);
                    map.put(fileVersion, new AssetFiles(f, path));
                    Log.v("CNTEST", assetFileName);
                    Log.v("CNTEST", assetPath);
                }
            }
        }
        //버전 오름차순으로 자동 정렬
        for (Map.Entry<Integer, AssetFiles> entry : map.entrySet())
        {
            Log.v("CNTEST", "UnCompressed");
            Log.v("CNTEST", entry.getValue().file.getName());
            // Passes the archive length as fileSize, so total_current grows by that many bytes
            // over this unpack.
            Uncompress7Zip(entry.getValue().file, entry.getValue().assetPath, "euc-kr", entry.getValue().file.length());

            // Recorded after each archive, so if a later archive fails, the earlier ones are not
            // unpacked again.
            versionDB.InsertOrUpdateLocalVersion(entry.getKey());
        }
        Log.v("CNTEST", "End");

        for(RequestData data : nextRequestList)
        {
            status_extra = Progress.StatusExtra.DOWNLOADING;

            HttpURLConnection connection = null;

            InputStream in = null;
            RandomAccessFile file = null;

            try
            {
                File cache = data.GetCacheFile();
                // Opened read-write without truncation, so bytes from an interrupted earlier run
                // stay on disk and can be resumed.
                file = new RandomAccessFile(cache, "rw");

                // The existing length is the resume offset and is counted as already done.
                step_current = file.length();
                total_current += step_current;

                fileVersion_ = data.GetVersion();

                HistoryDB historyDB = PatchService.GetHistoryDB();
                // History holds the size and ETag from the last full 200 response for this cache
                // file.
                HistoryData historyData = historyDB.GetHistory(cache);

                step_max = 0;
                if(historyData != null)
                    step_max = historyData.size;

                // The network is skipped only when a history row exists and the file already has
                // exactly that many bytes.
                if(historyData == null || step_current != historyData.size)
                {
                    String strURL = data.GetURL();
                    connection = (HttpURLConnection)new URL(strURL).openConnection();

                    // Resumes only when history exists: Range asks for bytes from step_current
                    // onward, and If-Range with the stored ETag makes the server send the whole
                    // file with 200 if the file has changed.
                    if(historyData != null)
                    {
                        connection.setRequestProperty("Accept-Ranges", "bytes");
                        String contentRange = "bytes=" + step_current + "-";
                        connection.setRequestProperty("Range", contentRange);
                        connection.setRequestProperty("If-Range", historyData.etag);
                    }
                    connection.setConnectTimeout(30 * 1000);
                    connection.setReadTimeout(30 * 1000);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // A 200 means the whole body is coming, either because there was no history or
                    // because the server did not honour the range.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        file.setLength(0);
                        // The old bytes are gone, so they no longer count as done.
                        total_current -= step_current;
                        step_current = 0;

                        // getContentLengthLong needs API 24, so older devices use the int version.
                        // The full size is saved as history so a later run can recognise a
                        // finished file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            String etag = connection.getHeaderField("etag");
                            long size = connection.getContentLengthLong();
                            historyDB.InsertOrUpdateHistory(cache, new HistoryData(etag,size));

                            step_max = connection.getContentLengthLong();
                        }
                        else
                        {
                            String etag = connection.getHeaderField("etag");
                            long size = connection.getContentLength();
                            historyDB.InsertOrUpdateHistory(cache, new HistoryData(etag,size));

                            step_max = connection.getContentLength();
                        }
                    }
                    else if (responseCode != HttpURLConnection.HTTP_PARTIAL)
                    {
                        String strError = String.format("http response %d : %s", responseCode, data.GetURL());
                        throw sneakyThrow(new Exception(strError));
                    }
                    else
                        file.seek(step_current);

                    publishProgressCustom();

                    in = connection.getInputStream();

                    int size = 0;
                    // Starting one below the current percentage makes the first chunk publish;
                    // after that, an update goes out only when the whole percentage rises.
                    int preProgress = (int)((step_current * 100) / (step_max)) - 1;
                    while ((size = in.read(buffer)) != -1)
                    {
                        file.write(buffer, 0, size);
                        step_current += size;
                        total_current += size;

                        int currentProgress = (int)((step_current * 100) / (step_max));
                        if(currentProgress > preProgress)
                        {
                            publishProgressCustom();
                            preProgress = (int)((step_current * 100) / (step_max));
                        }
                    }

                    connection.disconnect();
                    in.close();
                    file.close();
                }

                // Verification also runs when the download was skipped as already complete.
                status_extra = Progress.StatusExtra.VERIFING;
                publishProgressCustom();
                //인증하기
                boolean isVerify = PatchService.GetService().VerifySignature(data.GetCacheFile(), data.signature);
                if(!isVerify)
                {
                    // A failed signature deletes the cache file, so the next run downloads it from
                    // scratch.
                    data.GetCacheFile().delete();
                    throw new NotVerifySpiceException();
                }

                //압축 풀기
                Uncompress7Zip(data.GetCacheFile(), data.GetUncompressPath(), "euc-kr", data.filesize);

                // Raised only after a verified, complete unpack, which is what makes Patch skip
                // this version next time.
                versionDB.InsertOrUpdateVersion(data.GetVersion());

                file.close();

                // Deleted once unpacked, so it is not reused on a later run.
                data.GetCacheFile().delete();

                if(count_current < count_max)
                    count_current++;
            }
            finally
            {
                // Runs on success and on failure; a partial download is left on disk for the next
                // run to resume.
                if (file != null)
                    file.close();

                if (connection != null)
                    connection.disconnect();

                if(in != null)
                    in.close();
            }
        }
    }

    /**
     * Copies an asset into the cache dir once. A file of that name that already exists is reused
     * as is; the copy is written under a temporary name and renamed once whole, so a copy cut
     * short is never reused.
     */
    private static File getFileFromAssets(Context context, String fileName) throws IOException
    {
        File outFile = new File(context.getCacheDir(), fileName);
        if (!outFile.exists())
        {
            File partFile = new File(context.getCacheDir(), fileName + ".part");
            try ( InputStream in = context.getAssets().open(fileName);
                  FileOutputStream out = new FileOutputStream(partFile))
            {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
            partFile.renameTo(outFile);
        }
        return outFile;
    }

    /**
     * Sends a snapshot of all progress fields; it does nothing until RoboSpice has set a listener.
     */
    private void publishProgressCustom()
    {
        if(progressListener != null)
            progressListener.onRequestProgressUpdate(new Progress(status_extra, count_max, count_current, total_max, total_current, step_max, step_current, fileVersion_));
    }

    /**
     * Sums the uncompressed sizes of all entries in a separate pass over the archive, giving the
     * denominator for unpack progress.
     */
    long GetSize7Zip(File src) throws IOException
    {
        long filesize = 0;

        SevenZFile sevenZFile = null;
        try
        {
            sevenZFile = new SevenZFile(src);

            SevenZArchiveEntry entry = null;
            while ((entry = sevenZFile.getNextEntry()) != null)
                filesize += entry.getSize();
        }
        finally
        {
            if (sevenZFile != null)
                sevenZFile.close();
        }

        return filesize;
    }

    /**
     * Unpacks every entry of a 7z archive under dest and publishes progress at each whole percent
     * of uncompressed bytes. total_current moves from its starting value by fileSize scaled by the
     * fraction written: a start of 500, fileSize 200 and half the bytes written give 600.
     */
    void Uncompress7Zip(File src, File dest, String strEncode, long fileSize) throws IOException
    {
        status_extra = Progress.StatusExtra.UNCOMPRESSING;
        // Start point for this unpack's share of total_current.
        long default_total = total_current;

        byte[] buffer = new byte[BUF_SIZE];

        BufferedOutputStream bos = null;
        SevenZFile sevenZFile = null;

        try
        {
            sevenZFile = new SevenZFile(src);
            step_max = GetSize7Zip(src);

            step_current = 0;
            int beforeStep = -1; //-1로 시작해서 첫 항목에서 0%를 한 번 알린다
            SevenZArchiveEntry entry = null;

            while ((entry = sevenZFile.getNextEntry()) != null )
            {
                int currentStep = (int)((step_current * 100) / (step_max));
                if(currentStep > beforeStep)
                {
                    publishProgressCustom();
                    beforeStep =(int) ((step_current * 100) / (step_max));
                }

                String strPath = entry.getName();
                // Entries whose names contain libSDL2.so or libmain.so keep their case; all other
                // paths are lowercased with Locale.US, so the result is the same under any device
                // locale.
                if(entry.getName().contains("libSDL2.so") || strPath.contains("libmain.so"))
                {
                    strPath = entry.getName();
                }
                else
                    strPath = entry.getName().toLowerCase(Locale.US);

                File f = new File(dest, strPath);
                // The canonical-path check rejects entries such as ../x that would resolve outside
                // dest.
                if (!isInsideDirectory(dest, f))
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                if (entry.isDirectory())
                    f.mkdirs();
                else
                {
                    f.getParentFile().mkdirs();

                    try
                    {
                        bos = new BufferedOutputStream(new FileOutputStream(f), BUF_SIZE);
                    }
                    catch (FileNotFoundException e)
                    {
                        // An entry whose output file can't be opened is skipped, and its size is
                        // not added to progress.
                        continue;
                    }

                    int nRead = 0;
                    while ((nRead = sevenZFile.read(buffer, 0, BUF_SIZE)) != -1)
                        bos.write(buffer, 0, nRead);

                    // Progress moves by the entry's declared size once the whole entry is written.
                    step_current += entry.getSize();

                    total_current = default_total + (long)((step_current / (double) step_max) * fileSize);

                    bos.flush();
                    bos.close();
                }
            }

        }
        finally
        {
            if (bos != null)
                bos.close();

            if(sevenZFile != null)
                sevenZFile.close();
        }

        // Final update after the archive is closed.
        publishProgressCustom();
    }

    /**
     * Follows the same flow for zip archives and decodes entry names with strEncode. Progress is
     * measured in compressed bytes against the archive's file length, and any error is rethrown
     * unchecked through sneakyThrow.
     */
    void UncompressZip(File src, File dest, String strEncode)
    {
        try
        {
            status_extra = Progress.StatusExtra.UNCOMPRESSING;

            byte[] buffer = new byte[BUF_SIZE];

            step_max = src.length();
            step_current = 0;

            BufferedOutputStream bos = null;

            ZipArchiveInputStream zis = null;
            try
            {
                zis = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(src)), strEncode);
                ZipArchiveEntry entry = null;

                int beforeStep = -1; //-1로 시작해서 첫 항목에서 0%를 한 번 알린다
                while ((entry = zis.getNextZipEntry()) != null )
                {
                    int currentStep = (int)((step_current * 100) / (step_max));
                    if(currentStep > beforeStep)
                    {
                        publishProgressCustom();
                        beforeStep =(int) ((step_current * 100) / (step_max));
                    }

                    String strPath = entry.getName();
                    if(entry.getName().contains("libSDL2.so") || strPath.contains("libmain.so"))
                    {
                        strPath = entry.getName();
                    }
                    else
                        strPath = entry.getName().toLowerCase(Locale.US);

                    File f = new File(dest, strPath);
                    if (!isInsideDirectory(dest, f))
                        throw new IOException("Entry is outside of the target dir: " + entry.getName());
                    if (entry.isDirectory())
                        f.mkdirs();
                    else
                    {
                        f.getParentFile().mkdirs();

                        try
                        {
                            bos = new BufferedOutputStream(new FileOutputStream(f), BUF_SIZE);
                        }
                        catch (FileNotFoundException e)
                        {
                            continue;
                        }

                        int nRead = 0;
                        while ((nRead = zis.read(buffer, 0, BUF_SIZE)) != -1)
                            bos.write(buffer, 0, nRead);

                        // Adds the compressed size so step_current is measured in the same unit as
                        // step_max, the archive file length.
                        step_current += entry.getCompressedSize();

                        bos.flush();
                        bos.close();
                    }
                }

            }
            finally
            {
                if (bos != null)
                    bos.close();

                if(zis != null)
                    zis.close();
            }

            publishProgressCustom();
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void setRequestProgressListener(RequestProgressListener requestProgressListener) {
        super.setRequestProgressListener(requestProgressListener);
        // Kept here because publishProgressCustom calls the listener directly.
        this.progressListener = requestProgressListener;
    }

    /**
     * Holds a reference-counted Wi-Fi lock and a partial wake lock around Patch so downloading and
     * unpacking continue with the screen off; the finally block releases both even when Patch
     * throws. Returns null, since results are reported through progress and the version database.
     */
    @Override
    public String loadDataFromNetwork() throws NotVerifySpiceException, IOException
    {
        WifiManager.WifiLock wifiLock = null;
        PowerManager.WakeLock wl = null;
        try
        {
            //와이파이 켜두기
            WifiManager wifiManager = (WifiManager) PatchService.GetService().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock("wifilock");
            wifiLock.setReferenceCounted(true);
            wifiLock.acquire();
            //와이파이 켜두기

            //절전 모드 풀기
            PowerManager powerManager = (PowerManager) PatchService.GetService().getSystemService(Context.POWER_SERVICE);
            wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
            wl.acquire();
            //절전 모드 풀기

            Patch();
        }
        finally
        {
            if(wifiLock != null)
                wifiLock.release();
            if(wl != null)
                wl.release();
        }

        return null;
    }

    /**
     * True when f resolves to base or to something below it; adding the trailing separator stops
     * /data/app from matching /data/apple.
     */
    private static boolean isInsideDirectory(File base, File f) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String path = f.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    //체크 예외를 선언 없이 그대로 던진다
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
