/*
 * Dialog that lets the user type a custom width and height and applies them as an aspect ratio.
 * onCreate inflates the layout, reads the starting size from the Crop passed in and attaches
 * WidthWatcher and HeightWatcher, which write the typed numbers into the public width and height
 * fields as the text changes. On OK, onClick raises values below 100, divides width by height and
 * writes the size and ratio into the listener's crop and fragment before telling the ratio
 * listener. Cancel and OK both hide the keyboard and close the dialog.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import belbenor.cutout.backgroundchanger.R;

import app.editor.ui.EditorFragment;

import app.editor2.RadioFragment;
import app.editor2.RadioItemListener;

import app.editor.model.Crop;

import app.host.ProjectListener;

public final class CustomRadioDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public View contentView;
    public AppCompatTextView cancelButton;
    public AppCompatEditText widthInput;
    public AppCompatEditText heightInput;
    public SizeListener listener;
    public LayoutInflater inflater;
    /**
     * Current size, seeded from the crop in onCreate and overwritten by the watchers; onClick may
     * raise either value to 100.
     */
    public int width;
    public int height;
    public int maxValue;


    public Crop layer;


    /**
     * Needs onCreate to have run, since both fields are found there; both window tokens are passed
     * so the keyboard closes whichever field had focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(widthInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(heightInput.getWindowToken(), 0);
        }
    }




    @Override
    public final void onClick(View v) {
        boolean widthRaised;
        int id = v.getId();
        // Clicks from any other view return without closing; Cancel skips straight to closing and
        // applies nothing.
        if (id != R.id.tv_custom_radio_cancel) {
            if (id != R.id.tv_custom_radio_ok) {
                return;
            }
            boolean showTip = false;
            if (this.listener != null) {
                // Values below 100 are raised to 100 and the user is told so
                int currentWidth = this.width;
                if (currentWidth < 100) {
                    this.width = 100;
                    widthRaised = true;
                } else {
                    widthRaised = false;
                }
                int currentHeight = this.height;
                if (currentHeight < 100) {
                    this.height = 100;
                    showTip = true;
                } else {
                    // showTip ends true if either side was raised, and the toast is then shown
                    // with duration 0, which is LENGTH_SHORT.
                    showTip = widthRaised;
                }
                if (showTip) {
                    Toast.makeText(getContext(), getContext().getString(R.string.background_radio_tip), 0).show();
                }
                // The cast means a SizeListener of any other type throws ClassCastException here.
                RadioItemListener radioItemListener = (RadioItemListener) this.listener;
                float newWidth = (float) this.width;
                float newHeight = (float) this.height;
                RadioFragment radioFragment = radioItemListener.fragment;
                // Height is at least 100 here, so the division never meets zero; e.g. 1080 by 1920
                // gives 0.5625.
                float ratio = (newWidth * 1.0f) / newHeight;
                Crop crop = radioItemListener.option;
                // The size goes into scaleY and rotation, the same fields onCreate reads as the
                // starting size, and the ratio into scaleX; the crop written is the listener's
                // option, not necessarily layer.
                crop.scaleY = newWidth;
                crop.rotation = newHeight;
                crop.scaleX = ratio;
                radioFragment.aspectRatio = ratio;
                ProjectListener projectListener = radioFragment.dataSource;
                if (projectListener != null) {
                    ((EditorFragment.RatioListener) projectListener).onRatioChanged(ratio);
                }
            }
        }
        hideKeyboard();
        dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = this.inflater.inflate(R.layout.dialog_custom_radio, null);
        this.contentView = inflate;
        setContentView(inflate);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setBackgroundDrawableResource(17170445);
        // The dialog takes 85% of the screen width, e.g. 918px on a 1080px screen.
        attributes.width = (int) (this.context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setAttributes(attributes);
        // Touching outside cancels without going through onClick, so nothing is applied and
        // hideKeyboard is not called.
        setCanceledOnTouchOutside(true);
        this.widthInput = (AppCompatEditText) findViewById(R.id.et_custom_radio_width);
        this.heightInput = (AppCompatEditText) findViewById(R.id.et_custom_radio_height);
        this.cancelButton = (AppCompatTextView) findViewById(R.id.tv_custom_radio_cancel);
        ((AppCompatTextView) findViewById(R.id.tv_custom_radio_ok)).setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        Crop crop = this.layer;
        int initialWidth = (int) crop.scaleY;
        this.width = initialWidth;
        this.height = (int) crop.rotation;
        // When a stored side is zero the hint shows the range as 100-maxValue, e.g. 100-1920;
        // otherwise it shows the stored value, which width and height also hold until the user
        // types.
        if (crop.scaleY == 0.0f) {
            AppCompatEditText appCompatEditText = this.widthInput;
            StringBuilder widthHint = new StringBuilder("100-");
            widthHint.append(this.maxValue);
            appCompatEditText.setHint(widthHint.toString());
        } else {
            this.widthInput.setHint(String.valueOf(initialWidth));
        }
        if (this.layer.rotation == 0.0f) {
            AppCompatEditText heightField = this.heightInput;
            StringBuilder heightHint = new StringBuilder("100-");
            heightHint.append(this.maxValue);
            heightField.setHint(heightHint.toString());
        } else {
            this.heightInput.setHint(String.valueOf(this.height));
        }
        this.widthInput.addTextChangedListener(new WidthWatcher(this));
        this.heightInput.addTextChangedListener(new HeightWatcher(this));
    }

    /**
     * The crop is only read once onCreate runs.
     */
    public CustomRadioDialog(FragmentActivity activity, int maxValue, Crop crop) {
        super(activity);


        this.maxValue = 1920;
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.maxValue = maxValue;
        this.layer = crop;
    }

    public interface SizeListener {
    }

}
