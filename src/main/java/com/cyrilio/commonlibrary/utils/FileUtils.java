package com.cyrilio.commonlibrary.utils;

import android.content.Context;

import com.cyrilio.commonlibrary.constants.KConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

/**
 * Content-server files, cached under getFilesDir(). A cached copy younger than the given days is
 * used as it is; an older one is downloaded again, and kept when the download fails. The result
 * is handed to the callback on a background thread: the file's text, or
 * KConstants.TRY_AGAIN_MESSAGE when there is neither a download nor a cached copy.
 */
public class FileUtils {

    public interface FileResultCallback<T> {
        void onResult(T result);
    }

    public static void checkAndUpdateFile(String url, String fileName, int days, Context context, FileResultCallback<String> callback) {
        checkAndUpdate(url, fileName, days, context, false, callback);
    }

    /**
     * The zip is cached; the result is the text of its (first) entry.
     */
    public static void checkAndUpdateZipFile(String url, String fileName, int days, Context context, FileResultCallback<String> callback) {
        checkAndUpdate(url, fileName, days, context, true, callback);
    }

    private static void checkAndUpdate(String url, String fileName, int days, Context context, boolean isZip,
                                       FileResultCallback<String> callback) {
        new Thread(() -> {
            File file = new File(context.getFilesDir(), fileName);
            boolean isFresh = file.exists()
                    && System.currentTimeMillis() - file.lastModified() < TimeUnit.DAYS.toMillis(days);
            if (!isFresh && !(GlobalUtils.isNetworkAvailable(context) && download(url, file)) && !file.exists()) {
                callback.onResult(KConstants.TRY_AGAIN_MESSAGE);
                return;
            }
            String result;
            try (InputStream in = new FileInputStream(file)) {
                result = isZip ? readZipEntry(in) : readText(in);
            } catch (IOException e) {
                LoggerUtils.logException(e);
                result = KConstants.TRY_AGAIN_MESSAGE;
            }
            callback.onResult(result);
        }).start();
    }

    /**
     * Writes to a temporary file first, so a broken download never replaces the cached copy.
     */
    private static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        File part = new File(file.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                copy(in, out);
            }
            return part.renameTo(file);
        } catch (IOException e) {
            LoggerUtils.logException(e);
            part.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String readZipEntry(InputStream in) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        if (zip.getNextEntry() == null) {
            throw new IOException("Empty zip file");
        }
        return readText(zip);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
