/*
 * Base for WorkManager download workers. doWork builds a new OkHttpClient on each run and passes
 * it, with the application context, to the subclass's execute. The static helpers build a target
 * file from a storage directory, a relative path, an optional album and a name; they return null
 * if any part resolves outside that directory, and they delete an existing file with the same
 * name. downloadFile streams a URL to a file with no reporting, while download does the same and
 * publishes percent progress. Both return false on a failed response or an I/O error, and an I/O
 * error also removes the partial file.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.download.model.CutoutStencil;
import app.download.model.MediaItem;

import app.util4.ImageUrls;
import util.FileHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDownLoadWork extends Worker {

    public BaseDownLoadWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final ListenableWorker.Result doWork() {

        // A new client is built for each run and is not shared between workers.
        OkHttpClient client = new OkHttpClient();

        return execute(client, getApplicationContext());
    }

    public abstract ListenableWorker.Result execute(OkHttpClient client, Context context);

    /**
     * Returns null if the storage directory is unavailable, if a path resolves outside it, or if
     * creation throws IOException.
     */
    public static File createTargetFile(Context context, MediaItem item) {
        String baseDir = ImageUrls.getStorageDirectoryPath(context);
        if (baseDir != null) {
            File base = new File(baseDir + File.separator);
            File primaryFolder = new File(baseDir + File.separator + item.path);
            File secondaryFolder = item.album != null ? new File(primaryFolder, File.separator + item.album) : null;
            File file = new File(secondaryFolder != null ? secondaryFolder : primaryFolder, File.separator + item.name);
            // Each level is checked, so an item path or album containing ".." that climbs out of
            // the storage directory yields null before any directory is created.
            if (!isInside(base, primaryFolder)
                    || (secondaryFolder != null && !isInside(base, secondaryFolder))
                    || !isInside(base, file)) {
                return null;
            }

            // mkdir creates only one level; a missing parent of item.path leaves the folder
            // uncreated.
            if (!primaryFolder.exists()) {
                primaryFolder.mkdir();
            }
            if (secondaryFolder != null && !secondaryFolder.exists()) {
                secondaryFolder.mkdir();
            }

            try {
                // Any existing file of the same name is removed, so the download starts from an
                // empty target.
                if (file.exists()) {
                    FileHelper.delete(file);
                }
                primaryFolder.createNewFile();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links. The trailing separator keeps a
            // sibling such as /data/files2 from counting as inside /data/files.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // A target equal to the base counts as inside. If either path cannot be resolved, the
            // answer is false.
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same steps as createTargetFile, but the file name comes from the argument instead of the
     * item.
     */
    public static File getCacheFile(Context context, CutoutStencil item, String name) {
        String baseDir = ImageUrls.getStorageDirectoryPath(context);
        if (baseDir != null) {
            File base = new File(baseDir + File.separator);
            File primaryFolder = new File(baseDir + File.separator + item.path);
            File secondaryFolder = item.album != null ? new File(primaryFolder, File.separator + item.album) : null;
            File file = new File(secondaryFolder != null ? secondaryFolder : primaryFolder, File.separator + name);
            if (!isInside(base, primaryFolder)
                    || (secondaryFolder != null && !isInside(base, secondaryFolder))
                    || !isInside(base, file)) {
                return null;
            }

            if (!primaryFolder.exists()) {
                primaryFolder.mkdir();
            }
            if (secondaryFolder != null && !secondaryFolder.exists()) {
                secondaryFolder.mkdir();
            }

            try {
                if (file.exists()) {
                    FileHelper.delete(file);
                }
                primaryFolder.createNewFile();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static boolean downloadFile(OkHttpClient client, File file, String pic0) {

        Request request = new Request.Builder().url(pic0).build();

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            Response response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            // A failed HTTP status or a missing body returns false and leaves the file as it was;
            // only an I/O error deletes it.
            if (responseBody == null || !response.isSuccessful()) {
                response.close();
                return false;
            }

            is = responseBody.byteStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int ch = -1;

            // Copies in chunks of up to 1024 bytes until the stream ends.
            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
            }
        } catch (IOException e) {
            Log.e("BaseDownLoadWork", "downloadFile e=" + e.getMessage());
            file.delete();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Unlike downloadFile, this is an instance method, because it reports progress through the
     * worker.
     */
    public final boolean download(OkHttpClient client, File file, String src) {

        // 记录下载进度
        Map<String, Object> progressMap = new HashMap<>();

        Request request = new Request.Builder().url(src).build();

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            Response response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody == null || !response.isSuccessful()) {
                response.close();
                return false;
            }


            // contentLength is -1 when the size is unknown; progress then stays 0.
            long length = responseBody.contentLength();

            is = responseBody.byteStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int ch = -1;
            long process = 0;

            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
                process += ch;
                // The product is a long, so large files do not overflow. Example: 512 of 2048
                // bytes gives 51200/2048 = 25.
                int progress = length > 0 ? (int) (process * 100 / length) : 0;

                progressMap.put("key-download-group-name", file.getName());
                progressMap.put("key-download-state", 2);
                progressMap.put("key-download-progress", progress);
                Data data = new Data(progressMap);
                Data.toByteArrayInternal(data);
                // Progress is posted after every chunk, under the same three keys that
                // DownLoadGroupWork uses.
                setProgressAsync(data);
            }
        } catch (IOException e) {
            Log.e("BaseDownLoadWork", "downloadFile e=" + e.getMessage());
            file.delete();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
