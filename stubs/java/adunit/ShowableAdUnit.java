// Stand-in for the vendor ad library's showable unit (not to be had here).
package adunit;

import android.app.Activity;

public interface ShowableAdUnit extends AdUnit {
    boolean isReady(Activity activity);
}
