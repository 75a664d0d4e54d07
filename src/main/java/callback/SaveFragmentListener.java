package callback;

import java.io.File;

/** The result screen as the editor's save reports to it. */
public interface SaveFragmentListener {
    void loadSavedImage(int parentDim);

    void onSaveFailed(int targetSize, File savedFile);
}
