/*
 * Reports a save attempt's outcome on the main thread, as DeleteFileRunnable does. A non-null Uri
 * goes to the task's callback; when the Uri is null and the file exists, the file is removed and
 * failure is reported.
 */
package app.image.process;

import android.net.Uri;

import java.io.File;

import files.FileHelper;

import task.RequestCallback;

public final class DeleteFileRunnableAlt implements Runnable{

    public final FinalImageProcessor  owner;
    public final Uri uri;
    public final File file;

    public DeleteFileRunnableAlt(FinalImageProcessor owner, Uri uri, File file){
        this.owner = owner;
        this.uri = uri;
        this.file = file;
    }
    
    @Override
    public void run() {
        RequestCallback<Uri> callback = owner.task.callback;
        if(callback!=null) {
            if(uri != null) {
                callback.onResult(uri);
            }else{
                if(file.exists()){
                    if(file != null){
                        try {
                            if(file.isDirectory()){
                                // A directory first goes through files.FileHelper.cleanDirectory
                                // and then through File.delete. Exceptions from both steps are
                                // swallowed so that onFailure is still called.
                                FileHelper.cleanDirectory(file);
                            }
                        } catch (Exception ignored) {}
                        try {
                            file.delete();
                        } catch (Exception ignored) {}
                    }
                    callback.onFailure();
                }
            }
        }
    }
}
