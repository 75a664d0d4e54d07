/*
 * Keeps the dialog's height in step with the height field as the user types. Each edit is parsed
 * into dialog.height; a value above maxValue is replaced by maxValue in both the field and its
 * text, and text that fails to parse falls back to the crop's stored height. Empty text returns
 * early and leaves height at its last value.
 */
package ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import app.editor.model.Crop;

public final class HeightWatcher implements TextWatcher {

    public final CustomRadioDialog dialog;

    public HeightWatcher(CustomRadioDialog customRadioDialog) {
        this.dialog = customRadioDialog;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Digits beyond int range, such as ten nines, or any non-digit text throw
        // NumberFormatException and reach the catch.
        try {
            this.dialog.height = Integer.parseInt(s.toString());
            CustomRadioDialog customRadioDialog = this.dialog;
            int height = customRadioDialog.height;
            int maxValue = customRadioDialog.maxValue;
            // setText re-enters this method, which then parses maxValue, finds it not above the
            // limit and stops; e.g. with max 1920, typing 2500 ends with height and text both
            // 1920.
            if (height > maxValue) {
                customRadioDialog.height = maxValue;
                customRadioDialog.heightInput.setText(String.valueOf(customRadioDialog.maxValue));
                AppCompatEditText appCompatEditText = this.dialog.heightInput;
                // Moving the cursor to the end keeps further typing after the last digit.
                appCompatEditText.setSelection(appCompatEditText.getText().length());
            }
        } catch (NumberFormatException e) {
            // Unparsable input falls back to the layer's stored height
            CustomRadioDialog customRadioDialog = this.dialog;
            Crop crop = customRadioDialog.layer;
            // crop.rotation is where onClick stores the confirmed height. The field text is
            // rewritten to the height in use, clamped below if needed.
            int height = customRadioDialog.height = (int) crop.rotation;
            int maxValue = customRadioDialog.maxValue;
            if (height > maxValue) {
                customRadioDialog.height = maxValue;
            }
            customRadioDialog.heightInput.setText(String.valueOf(customRadioDialog.height));
            AppCompatEditText appCompatEditText = this.dialog.heightInput;
            appCompatEditText.setSelection(appCompatEditText.getText().length());
            StringBuilder message = new StringBuilder("afterTextChanged e=");
            message.append(e.getMessage());
            Log.e("CustomRadioDialog", message.toString());
        }
    }
}
