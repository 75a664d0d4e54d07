package view.accessibility;

import android.view.View;

import belbenor.cutout.backgroundchanger.R;

import viewcompat.ViewTagProperty;

/**
 * Property for getting and setting whether the contents of a view should be treated as a heading
 * for accessibility purposes.
 */
public final class AccessibilityHeadingProperty extends ViewTagProperty {
    public AccessibilityHeadingProperty() {
        // The tag value is stored as a Boolean.
        super(R.id.tag_accessibility_heading, Boolean.class, 0, 28);
    }

    @Override
    public Object getValue(View view) {
        return view.isAccessibilityHeading();
    }

    @Override
    public boolean valuesDiffer(Object obj, Object value) {
        // Both arguments are cast to Boolean, so a value of any other type throws
        // ClassCastException.
        return !ViewTagProperty.isEqual((Boolean) obj, (Boolean) value);
    }

    @Override
    public void setValue(View view, Object obj) {
        view.setAccessibilityHeading((Boolean) obj);
    }
}
