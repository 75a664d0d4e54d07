package viewcompat;

import android.view.View;

/**
 * Stands in for androidx.core's ViewCompat.AccessibilityViewProperty (package-private there), the
 * base of the library copy `view.accessibility.AccessibilityHeadingProperty`: a view property kept
 * in a view tag before the framework level that has it.
 */
public abstract class ViewTagProperty {
    public final int tagKey;
    public final Class<?> type;
    public final int contentChangeType;
    public final int frameworkMinimumSdk;

    public ViewTagProperty(int tagKey, Class<?> type, int contentChangeType, int frameworkMinimumSdk) {
        this.tagKey = tagKey;
        this.type = type;
        this.contentChangeType = contentChangeType;
        this.frameworkMinimumSdk = frameworkMinimumSdk;
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object value);

    public abstract boolean valuesDiffer(Object oldValue, Object newValue);

    /** Null counts as false. */
    public static boolean isEqual(Boolean a, Boolean b) {
        return (a != null && a) == (b != null && b);
    }
}
