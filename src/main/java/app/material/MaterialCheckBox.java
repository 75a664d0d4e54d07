/*
 * Checkbox that builds its context through the Material theme overlay, reads a button tint and a
 * theme-colors flag from styled attributes, and can tint its button from theme colors. The
 * constructor applies any explicit tint and stores the flag. onAttachedToWindow turns on theme
 * colors only when no tint is set yet. setUseMaterialThemeColors either applies a ColorStateList
 * that is built once and cached, or clears the tint.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import belbenor.cutout.backgroundchanger.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class MaterialCheckBox extends AppCompatCheckBox {
  private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

  /**
   * Rows pair with colors by index in getMaterialThemeColorsTintList: enabled checked, enabled
   * unchecked, disabled checked, disabled unchecked. A negated attribute means that state must be
   * absent.
   */
  public static final int[][] STATE_LIST = {
    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  public ColorStateList themeTintList;
  public boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    super(
        MaterialThemeOverlay.wrap(context, attrs, R.attr.checkboxStyle, DEF_STYLE_RES), attrs,
        R.attr.checkboxStyle);

    Context context2 = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(context2, attrs, R.styleable.MaterialCheckBox, R.attr.checkboxStyle, DEF_STYLE_RES);
    // Index 0 holds the button tint, index 1 the "use material theme colors" flag
    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      setButtonTintList(MaterialResources.getColorStateList(context2, a, R.styleable.MaterialCheckBox_buttonTint));
    }
    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    a.recycle();
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Waiting until attach lets a tint from buttonTint, set in the constructor, win over theme
    // colors, because theme colors apply only while the tint list is still null.
    if (useMaterialThemeColors && getButtonTintList() == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      setButtonTintList(getMaterialThemeColorsTintList());
    } else {
      setButtonTintList(null);
    }
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built on first use and then reused, so a later change of theme colors does not rebuild the
    // list.
    if (themeTintList == null) {
      int[][] states = STATE_LIST;
      int[] colors = new int[states.length];
      int baseColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
      int onSurfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
      // Each color layers an overlay on the surface color at the given alpha. Enabled checked uses
      // the activated color fully opaque, enabled unchecked uses onSurface at 54%, and both
      // disabled states use onSurface at 38%.
      colors[0] = MaterialColors.layer(surfaceColor, baseColor, 1.0f);
      colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54f);
      colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
      colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);

      themeTintList = new ColorStateList(states, colors);
    }
    return themeTintList;
  }
}
