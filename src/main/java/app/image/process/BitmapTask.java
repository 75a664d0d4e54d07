/*
 * Carries a bitmap to save together with its naming and format settings. FinalImageProcessor reads
 * both fields and reports the saved Uri through this request's callback.
 */
package app.image.process;

import android.graphics.Bitmap;
import android.net.Uri;

import app.editor.model.ImageFileNamer;

import task.Request;
import task.RequestParam;

public final class BitmapTask extends Request<RequestParam,Uri,Void> {

    public final ImageFileNamer request;
    public Bitmap bitmap;

    public BitmapTask(ImageFileNamer request, Bitmap bitmap){
        super();
        this.request = request;
        this.bitmap = bitmap;
    }

}
