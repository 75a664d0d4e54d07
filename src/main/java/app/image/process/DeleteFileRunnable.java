/*
 * Runs on the main thread after a save attempt and reports its outcome. A Uri is handed to the
 * task's callback as the result; otherwise, if the file exists, it is removed and the failure is
 * reported.
 */
package app.image.process;

import android.net.Uri;

import java.io.File;

import util.FileHelper;

import task.RequestCallback;

public final class DeleteFileRunnable implements Runnable{

    public final FinalImageProcessor  owner;
    public final Uri uri;
    public final File file;

    public DeleteFileRunnable(FinalImageProcessor owner,Uri uri,File file){
        this.owner = owner;
        this.uri = uri;
        this.file = file;
    }
    
    @Override
    public void run() {
        // Everything happens inside this check, so with no callback a leftover file is also kept.
        RequestCallback<Uri> callback = owner.task.callback;
        if(callback!=null) {
            if(uri != null){
                callback.onResult(uri);
            }else{
                if(file.exists()){
                    if(file != null){
                        try {
                            if(file.isDirectory()){
                                // A directory goes to FileHelper.delete first, because File.delete
                                // alone fails on a directory that is not empty.
                                FileHelper.delete(file);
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
