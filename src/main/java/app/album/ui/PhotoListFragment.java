package app.album.ui;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A list of photos, refilled by {@link PhotoListObserver}.
 */
public class PhotoListFragment extends Fragment {
    public final ArrayList photoList = new ArrayList();
}
