/*
 * Shows the save-success toast, a custom layout of an icon and a message placed near the top of
 * the screen. It does so only with a non-null drawable and a false success flag.
 */
package app.editor2;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import belbenor.cutout.backgroundchanger.R;
import app.util4.ImageUrls;

public final class SaveToastRunner implements Runnable {
    public final SaveFragment.ImageLoadListener owner;
    public final Drawable drawable;
    public final boolean success;

    public SaveToastRunner(SaveFragment.ImageLoadListener owner, Drawable drawable, boolean success) {
        this.owner = owner;
        this.drawable = drawable;
        this.success = success;
    }

    @Override
    public void run() {
        if (drawable != null && !success) {
            // The y offset is half the drawable's intrinsic height plus the fragment's
            // statusBarOffset; a 200px drawable with an offset of -108 gives -8.
            int offset = drawable.getIntrinsicHeight() / 2 + owner.fragment.statusBarOffset;
            String message = owner.fragment.getResources().getString(R.string.background_save_successfully);
            // Stores the activity in the static ImageUrls.context, which the inflater and the
            // toast then use; it stays set after this run.
            ImageUrls.context = owner.fragment.getActivity();
            View view = LayoutInflater.from(ImageUrls.context).inflate(R.layout.toast_view, null);
            ((ImageView) view.findViewById(R.id.toast_image)).setBackgroundResource(R.drawable.ic_save_success);
            ((TextView) view.findViewById(R.id.toast_text)).setText(message);
            Toast toast = new Toast(ImageUrls.context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, offset);
            toast.setView(view);
            toast.show();
        }
    }
}
