package action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity;

import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;

import java.util.ArrayList;

/**
 * The app's cutout-editor launcher: hands the photo picked from the gallery, with the stencil or
 * background chosen in the shop, to the cutout editor.
 */
public final class ActionLogger {
    public static final String EDITOR = "com.fenvaro.aicutoutlib.SolsaRexLibraryActivity";

    /**
     * Opens the gallery picker for one photo; its result comes back to the fragment when one is
     * given, else to the activity, under requestCode.
     */
    public static void selectPhoto(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment != null ? fragment.requireContext() : activity, CGallerySelectActivity.class)
                .putExtra("args-media-type", 1)
                .putExtra("args-min-select-count", 1)
                .putExtra("args-max-select-count", 1)
                .putExtra("args-finish-activity", true)
                .putExtra("args-contain-sample", true);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the editor on the first path of the picker's result. A stencil or background goes
     * along as the editor's shop extras; finishHost closes the calling screen afterwards.
     */
    public static void handleActivityResult(Activity activity, CutoutStencil stencil, PhotoItem background,
                                            Intent data, FragmentManager fragmentManager, boolean finishHost) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("key-select-paths");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, EDITOR);
        intent.putExtra("SaveType", 3);
        intent.putExtra("isUri", false);
        intent.putExtra("imagePath", paths.get(0));
        if (stencil != null) {
            intent.putExtra("key_shop_fileName", stencil.name);
            intent.putExtra("key_stencil_background_position", stencil.position);
            intent.putExtra("key_background_title", stencil.cutoutGroupName);
            intent.putExtra("isImmediatelyBackground", true);
        } else if (background != null) {
            // A background row keeps its position in height (see DownloadDaoImpl).
            intent.putExtra("key_shop_fileName", background.name);
            intent.putExtra("key_stencil_background_position", background.height);
            intent.putExtra("key_background_title", background.location);
            intent.putExtra("isFromBackground", true);
        }
        // The cut-out hands the pick on to the editor, which shows it as the background.
        intent.putExtra("key_background_default_set_background", stencil != null || background != null);
        intent.putExtra("key_is_show_background_fragment", stencil != null || background != null);
        activity.startActivity(intent);
        if (finishHost && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
