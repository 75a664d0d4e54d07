/*
 * Saves a finished bitmap into the device's image gallery and reports the resulting Uri.
 * onProgress forwards progress to the task's progress handler, and at 100 it sends message 3 to a
 * private worker thread. SaveHandler then writes the bitmap in one of two ways: into a pending
 * MediaStore entry above Android Q, or to a file path that is then registered with MediaStore.
 * Outcomes are posted back through mainHandler, mostly via DeleteFileRunnable, which either gives
 * the Uri to the task callback or removes the leftover file. Each handled outcome ends by quitting
 * the worker thread, so one processor saves one image.
 */
package app.image.process;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.fenvaro.cutoutbackgroud.ProcessingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import app.editor.model.ImageFileNamer;

import files.PathHelper;

import task.ProgressListener;

public final class FinalImageProcessor implements ProgressListener {

    public BitmapTask task;
    public ProcessingService service;
    /**
     * new Handler() with no arguments takes the looper of the constructing thread, so the
     * processor must be created on a thread that has one. Results and failures are posted to that
     * thread.
     */
    public final Handler mainHandler = new Handler();

    // Worker thread that saves the image
    public final HandlerThread workerThread;
    public final SaveHandler workerHandler;

    public FinalImageProcessor(BitmapTask task, ProcessingService processService) {
        this.task = task;
        this.service = processService;
        workerThread = new HandlerThread("FinalProcessor");
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        workerThread.start();
        workerHandler = new SaveHandler(workerThread.getLooper(),this);
    }

    /**
     * Static, and holding only a weak reference to its processor, so queued messages do not keep
     * the processor reachable. Once the processor has been collected, messages are ignored.
     */
    public static final class SaveHandler extends Handler {

        public WeakReference<FinalImageProcessor> ownerRef;

        public SaveHandler(Looper looper, FinalImageProcessor owner) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
        }

        /**
         * Removes the MediaStore entry if insert had already created one, so that no pending row
         * is left behind. It then posts onFailure to the main thread.
         */
        private static void reportFailure(FinalImageProcessor owner, ContentResolver cr, Uri uri) {
            if (uri != null) {
                try {
                    cr.delete(uri, null, null);
                } catch (Exception e) {
                    Log.e("FinalProcessor", "delete error= " + e.getMessage());
                }
            }
            // The entry's file went with the entry, so the callback is told directly.
            owner.mainHandler.post(() -> owner.task.callback.onFailure());
        }

        @Override
        public void handleMessage(Message msg) {
            FinalImageProcessor owner = ownerRef.get();
            // The processor may already have been garbage collected, in which case the message is
            // dropped.
            if (owner == null) return;

            // Saving runs on the worker thread
            if (msg.what == 3) {
                // Declared outside the try so that the OutOfMemoryError handler below can still
                // remove the file.
                File file = null;
                try {
                    final Bitmap bitmap = owner.task.bitmap;
                    // A missing or recycled bitmap cannot be compressed. The thread quits without
                    // posting any callback, so the listener receives neither a result nor a
                    // failure.
                    if (bitmap == null || bitmap.isRecycled()) {
                        owner.workerThread.quitSafely();
                        return;
                    }
                    ImageFileNamer request = owner.task.request;
                    // The same timestamp names the file and becomes DATE_TAKEN, so the two agree.
                    long time = System.currentTimeMillis();
                    String path = request.buildFileName(time);
                    file = new File(path);
                    // A width or height of 0 in the request means the bitmap's own size is used
                    // instead. For example, a 0×0 request with a 1080×720 bitmap records 1080×720.
                    int width = request.width;
                    int height = request.height;
                    // Build.VERSION_CODES.Q is API 29, so from API 30 on, the bytes go through a
                    // MediaStore entry. On Q and below they are written to the path directly and
                    // registered afterwards.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        ContentResolver cr = owner.service.getContentResolver();
                        Uri uri = null;
                        ContentValues values;
                        String mime;
                        // Declared outside the try so that finally can close whichever of the two
                        // was opened before a step failed.
                        ParcelFileDescriptor descriptor = null;
                        FileOutputStream fos = null;
                        try {
                            // In this branch the path only supplies the title. The bytes go into
                            // the MediaStore entry, which buildCutoutImageValues places under
                            // DCIM.
                            String title = PathHelper.titleFromPath(path);
                            // PNG and WEBP get their own MIME types; every other format falls to
                            // image/jpeg.
                            switch (request.format) {
                                case PNG:
                                    mime = "image/png";
                                    break;
                                case WEBP:
                                    mime = "image/webp";
                                    break;
                                default:
                                    mime = "image/jpeg";
                                    break;
                            }
                            if(width==0){
                                width = bitmap.getWidth();
                            }
                            if(height==0){
                                height = bitmap.getHeight();
                            }
                            values = buildCutoutImageValues(title, time,
                                    width, height, mime);
                            // IS_PENDING 1 keeps the entry hidden from other apps while its bytes
                            // are written. It is cleared only after compress has returned.
                            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                            uri = owner.service.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            descriptor = cr.openFileDescriptor(uri, "w", null);
                            fos = new FileOutputStream(descriptor.getFileDescriptor());
                            bitmap.compress(request.format, request.jpegQuality, fos);
                            // The same ContentValues is cleared and reused, so the update sends
                            // only IS_PENDING 0 and the other columns stay as they were inserted.
                            values.clear();
                            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                            cr.update(uri, values, null, null);
                            // The Uri is non-null on this path, so DeleteFileRunnable passes it to
                            // the callback as the result and does not touch the file at path.
                            owner.mainHandler.post(new DeleteFileRunnable(owner,uri,file));
                        } catch (SecurityException securityException) {
                             // Failures are logged, the pending entry is removed and the callback is told.
                             Log.e("FinalProcessor","securityException 1= "+securityException.getMessage());
                             reportFailure(owner, cr, uri);
                        } catch (Exception e){
                            Log.e("FinalProcessor","securityException 2= "+e.getMessage());
                            reportFailure(owner, cr, uri);
                        }finally {
                            // The streams are closed before the thread quits. A close error is
                            // only logged and does not change the outcome that was already posted.
                            try {
                                if(fos != null) {
                                    fos.close();
                                }
                                if(descriptor!=null){
                                    descriptor.close();
                                }
                            } catch (IOException ioException) {
                               Log.e("FinalProcessor","IOException 3= "+ioException.getMessage());
                            }
                            // After a save, successful or not, the worker quits safely: messages
                            // already due still run, and later ones are dropped.
                            owner.workerThread.quitSafely();
                        }
                    }else{
                        try (OutputStream out = new FileOutputStream(file)) {
                            if(width==0){
                                width = bitmap.getWidth();
                            }
                            if(height==0){
                                height = bitmap.getHeight();
                            }
                            bitmap.compress(request.format, request.jpegQuality, out);
                            String title = PathHelper.titleFromPath(path);
                            // SIZE is read from the file on disk, so the bitmap has to be
                            // compressed before the values are built.
                            long size = file.length();
                            Uri uri = null;
                            ContentValues values;
                            String mime;
                            try {
                                // This is the same format-to-MIME mapping as in the MediaStore
                                // branch.
                                switch (request.format) {
                                    case PNG:
                                        mime = "image/png";
                                        break;
                                    case WEBP:
                                        mime = "image/webp";
                                        break;
                                    default:
                                        mime = "image/jpeg";
                                        break;
                                }
                                values = buildImageValues(
                                        width, height, time, size, title, path,mime);
                                uri = owner.service.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                // If insert returns null, DeleteFileRunnable gets a null Uri, so
                                // it deletes the written file and reports failure.
                                owner.mainHandler.post(new DeleteFileRunnable(owner,uri,file));
                            } catch (IllegalArgumentException ignore) {
                                Log.e("FinalProcessor", " EXTERNAL_CONTENT_URI error");
                                // If the columns are rejected, the same null-Uri route removes the
                                // file and reports failure.
                                owner.mainHandler.post(new DeleteFileRunnable(owner,null,file));
                            }

                            owner.workerThread.quitSafely();
                        } catch (IOException e) {
                            // An IOException from opening or writing the file also ends in
                            // DeleteFileRunnable with a null Uri, which deletes the file and
                            // reports failure.
                            e.printStackTrace();
                            owner.mainHandler.post(new DeleteFileRunnable(owner,null,file));
                            owner.workerThread.quitSafely();
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.isRecycled();
                    }
                }  catch (OutOfMemoryError e) {
                   // Out of memory is caught per message and the worker thread quits. A file the
                   // direct-file path left is removed and the failure reported.
                   Log.e("FinalProcessor", new StringBuilder(" e=").append(e.getMessage()).toString());
                   if (file != null) {
                       owner.mainHandler.post(new DeleteFileRunnable(owner, null, file));
                   }
                   owner.workerThread.quitSafely();
                }
            }
        }
    }

    /**
     * Builds the columns for registering a file that is already written: DATA points MediaStore at
     * the path and SIZE gives its byte count. The extension of the display name follows the MIME
     * type, accepting either a bare format name or a full MIME string; for example, "image/webp"
     * gives title + ".webp".
     */
    public static ContentValues buildImageValues(
            int width, int height,
            long time, long size,
            String title, String path, String mime) {
        // The initial capacity matches the nine columns put below.
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.Media.TITLE, title);
        if (mime.equalsIgnoreCase("png") || mime.equalsIgnoreCase("image/png")) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".png");
        } else if (mime.equalsIgnoreCase("webp") || mime.equalsIgnoreCase("image/webp")) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".webp");
        } else {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".jpg");
        }
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);

        return values;
    }

        /**
         * Builds the columns for a new entry whose bytes are written later through a file
         * descriptor, so there is no DATA or SIZE column. The display-name extension follows the
         * same rule as in buildImageValues.
         */
        public static ContentValues buildCutoutImageValues(String title, long time, int width, int height, String mime) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, title);

        if (mime.equalsIgnoreCase("png") || mime.equalsIgnoreCase("image/png")) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".png");
        } else if (mime.equalsIgnoreCase("webp") || mime.equalsIgnoreCase("image/webp")) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".webp");
        } else {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".jpg");
        }

        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);

        // Cutout images are kept in their own folder under DCIM
        values.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + "/Cutout");

        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);

        return values;
    }

    /**
     * Sends message 1 with the percentage in arg1 to the task's progress handler, if there is one.
     * At exactly 100 it also queues message 3 on the worker, which starts the save. Any other
     * value only updates the progress.
     */
    @Override
    public void onProgress(int progress) {
        if(progress==100){
            Handler handler = task.progressHandler;
            if(handler!=null){
                handler.obtainMessage(1,100,0).sendToTarget();
            }
            workerHandler.obtainMessage(3).sendToTarget();
        }else {
            Handler handler = task.progressHandler;
            if (handler != null) {
                handler.obtainMessage(1, progress, 0).sendToTarget();
            }
        }
    }
}
