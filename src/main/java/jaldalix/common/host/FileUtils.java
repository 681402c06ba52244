/*
 * Static file helpers that create a file along with its parent directories, copy a stream or a
 * file into a file, read a whole stream into a string, and delete a file or directory tree
 * recursively. copyFile opens the source and delegates to copyStreamToFile, which calls createFile
 * before writing. Errors are logged and returned as false or null, except in createFile, which
 * throws.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "Frankie";
    private static final int BUFFER_SIZE = 4096;

    /**
     * Does nothing if the file already exists, so it never truncates existing content.
     */
    public static void createFile(File file) throws IOException {
        if (file.exists()) {
            return;
        }
        File parentFile = file.getParentFile();
        // A bare relative name with no parent path is rejected, because there is no directory to
        // create.
        if (parentFile == null) {
            throw new IllegalArgumentException("it's parent file is null. " + file.getAbsolutePath());
        }
        if (!parentFile.exists()) {
            // The results of mkdirs and createNewFile are ignored; if either fails, the
            // FileOutputStream opened afterwards in copyStreamToFile fails and the copy returns
            // false.
            parentFile.mkdirs();
        }
        file.createNewFile();
    }

    public static boolean copyStreamToFile(InputStream inputStream, File outputFile) {
        if (outputFile == null || inputStream == null) {
            return false;
        }

        // The old target is removed first, so createFile will not return early and the file is
        // created fresh.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        BufferedInputStream is = null;
        FileOutputStream fo = null;
        BufferedOutputStream os = null;
        try {
            createFile(outputFile);

            is = new BufferedInputStream(inputStream);
            fo = new FileOutputStream(outputFile);
            os = new BufferedOutputStream(fo, BUFFER_SIZE);

            byte[] buffer = new byte[1024];
            int readCount = -1;
            // Each chunk of up to 1024 bytes passes through a 4096-byte output buffer, which flush
            // empties before success is reported.
            while ((readCount = is.read(buffer)) != -1) {
                os.write(buffer, 0, readCount);
            }
            os.flush();

            return true;
        } catch (Throwable e) {
            Log.e(TAG, "FileUtils write", e);
            return false;
        } finally {
            // Closing the buffered wrapper also closes the caller's stream, so callers cannot
            // reuse it after this call.
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {

                }
            }
            if (fo != null) {
                try {
                    fo.close();
                } catch (Throwable e) {

                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * Reads the stream to its end and decodes it with the platform default charset.
     */
    public static String readStreamToString(InputStream inputStream) {

        BufferedInputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new BufferedInputStream(inputStream);
            baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int readCount = -1;
            while ((readCount = is.read(buffer)) != -1) {
                baos.write(buffer, 0, readCount);
            }
            baos.flush();

            // baos.toString decodes with the platform default charset, so multi-byte text in
            // another encoding may decode incorrectly.
            return baos.toString();
        } catch (Throwable e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {

                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Throwable e) {

                }
            }
        }

        // Reached only when reading fails; a null stream fails on the first read, so it also ends
        // here and returns null.
        return null;
    }

    public static boolean copyFile(File sourceFile, File targetFile) {
        if (sourceFile == null || targetFile == null) {
            return false;
        }

        // Identical paths count as success without copying, because copyStreamToFile would delete
        // the target, which here is also the source, before reading it.
        if (TextUtils.equals(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
            return true;
        }

        FileInputStream fr = null;
        try {
            fr = new FileInputStream(sourceFile);

            // A missing source makes the FileInputStream constructor throw, and that is logged and
            // returned as false.
            return copyStreamToFile(fr, targetFile);
        } catch (Throwable t) {
            Log.e(TAG, "FileUtils copy", t);
            return false;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes depth-first: children are removed before their directory, since a non-empty
     * directory cannot be deleted.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // listFiles returns null for an unreadable directory; the delete is still attempted,
            // and the results of all deletes are ignored.
            File[] filesArray = file.listFiles();
            if (filesArray != null && filesArray.length > 0) {
                for (File subFile : filesArray) {
                    delete(subFile);
                }
            }
            file.delete();
        }
    }
}
