/*
 * Couples one RadioFragment with one Crop option as a CustomRadioDialog.SizeListener; both are
 * fixed at construction.
 */
package app.editor2;

import app.editor.model.Crop;
import ui.dialog.CustomRadioDialog;

public final class RadioItemListener implements CustomRadioDialog.SizeListener {

  public final RadioFragment fragment;

  public final Crop option;

  public RadioItemListener(RadioFragment radioFragment, Crop crop) {
    this.fragment = radioFragment;
    this.option = crop;
  }
}
