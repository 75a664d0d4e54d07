package action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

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
            intent.putExtra("isImmediatelyBackground", true);
        } else if (background != null) {
            // A background row keeps its position in height (see DownloadDaoImpl).
            intent.putExtra("key_shop_fileName", background.name);
            intent.putExtra("key_stencil_background_position", background.height);
            intent.putExtra("isFromBackground", true);
        }
        activity.startActivity(intent);
        if (finishHost && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
