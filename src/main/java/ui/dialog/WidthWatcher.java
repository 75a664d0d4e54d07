/*
 * Keeps the dialog's width in step with the width field, capping it at maxValue. Text shorter than
 * six characters is parsed, longer text counts as maxValue, and a value over the limit or long
 * text not already reading maxValue rewrites the field to maxValue with the cursor at the end.
 * Empty text returns early and leaves width at its last value.
 */
package ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

public final class WidthWatcher implements TextWatcher {

    public final CustomRadioDialog dialog;

    public WidthWatcher(CustomRadioDialog customRadioDialog) {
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
        CustomRadioDialog customRadioDialog;
        int clampedValue;
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString())) {
            return;
        }
        try {
            // Input of six or more digits is capped at the maximum without parsing
            if (s.toString().length() < 6) {
                this.dialog.width = Integer.parseInt(s.toString());
            } else {
                CustomRadioDialog target = this.dialog;
                target.width = target.maxValue;
            }
            // E.g. with max 1920, both 2500 and 123456 end as 1920; the rewrite re-enters
            // afterTextChanged, which parses 1920 and returns without another rewrite.
            CustomRadioDialog current = this.dialog;
            int width = current.width;
            int maxValue = current.maxValue;
            // In the six-digit branch width already equals maxValue, so the long text is rewritten
            // unless it already reads maxValue.
            if (width > maxValue || (s.toString().length() >= 6 && !s.toString().equals(String.valueOf(maxValue)))) {
                customRadioDialog = this.dialog;
                customRadioDialog.width = maxValue;
                clampedValue = customRadioDialog.maxValue;
            } else {
                return;
            }
        } catch (NumberFormatException e) {
            // Short unparsable text, such as a lone minus sign, is only logged: width keeps its
            // last value and the field stays as typed.
            StringBuilder message = new StringBuilder("afterTextChanged e=");
            message.append(e.getMessage());
            Log.e("CustomRadioDialog", message.toString());
            return;
        }
        // Moving the cursor to the end after setText keeps further typing after the last digit.
        customRadioDialog.widthInput.setText(String.valueOf(clampedValue));
        AppCompatEditText appCompatEditText = this.dialog.widthInput;
        appCompatEditText.setSelection(appCompatEditText.getText().length());
    }
}
