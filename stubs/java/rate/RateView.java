// Stand-in for the vendor promotion library's star-rating view, used by its exit-and-rate screen;
// only its listener type is named here (`app.splash.ExitRateListener`).
package rate;

import android.content.Context;
import android.view.View;

public class RateView extends View {
    public interface OnRateListener {
    }

    public RateView(Context context) {
        super(context);
    }
}
