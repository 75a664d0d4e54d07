/*
 * Shows a full-width, 265dp-high popup that holds a colour wheel, a colour picker view, and cancel
 * and OK buttons. The wheel pushes its hue into the picker. The picker's listener stores each
 * picked state in originalColor and reports the picked colour through Callback.onPositionSelected.
 * Cancel hands the index given at construction back to the callback, and OK hands over the last
 * stored state; both then dismiss the popup.
 */
package app.editor2;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import app.editor.model.Rotation;
import app.util.ClickUtils;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.cutoutbackgroud.view.BackgroundColorPickerView;
import com.fenvaro.cutoutbackgroud.view.ColorWheelView;

public final class ColorPickerPopup extends PopupWindow implements View.OnClickListener {
    public AppCompatImageView cancelButton;
    public BackgroundColorPickerView colorPicker;
    public ColorWheelView colorWheel;
    public View contentView;
    /**
     * Set by the caller after construction and may stay null; picks and clicks still work then,
     * but nothing is reported.
     */
    public Callback listener;
    public AppCompatImageView okButton;
    /**
     * Starts as the constructor's colour and is overwritten on every picker change, so OK reports
     * the latest pick rather than the starting value.
     */
    public Rotation originalColor;
    public int originalIndex;
    public int screenWidth;

    public interface Callback {
        void onCancelled(int i);

        void onConfirmed(Rotation rotation);

        void onPositionSelected(int i);
    }

    public ColorPickerPopup(FragmentActivity activity, int index, Rotation color) {
        super(activity);
        new Rotation();
        this.originalColor = color;
        this.originalIndex = index;
        this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Inflated with no parent, so the root view's own size attributes are not applied; the
        // popup's width and height are set explicitly below.
        this.contentView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.popup_color, null);
        setContentView(this.contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setWidth(this.screenWidth);
        setHeight(ClickUtils.dpToPx(activity, 265.0f));
        // A transparent background is set so that, with focus and outside touch enabled, a tap
        // outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.ColorPopupAnimStyle);
        this.cancelButton = (AppCompatImageView) this.contentView.findViewById(R.id.iv_color_cancel);
        this.okButton = (AppCompatImageView) this.contentView.findViewById(R.id.iv_color_ok);
        this.colorPicker = (BackgroundColorPickerView) this.contentView.findViewById(R.id.color_picker);
        this.colorWheel = (ColorWheelView) this.contentView.findViewById(R.id.color_wheel);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.colorPicker.setOnColorChangedListener(new PickerListener(this));
        Rotation rotation = this.originalColor;
        // With a null starting colour, the wheel and the picker keep their own defaults.
        if (rotation != null) {
            this.colorWheel.setHue(rotation.sweep);
            this.colorPicker.setInit(this.originalColor);
        }
        this.colorWheel.setOnColorChangedListener(new ColorWheelListener(this));
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_color_cancel) {
            Callback callback = this.listener;
            if (callback != null) {
                callback.onCancelled(this.originalIndex);
            }
            dismiss();
        } else if (id == R.id.iv_color_ok) {
            Callback callback2 = this.listener;
            if (callback2 != null) {
                callback2.onConfirmed(this.originalColor);
            }
            dismiss();
        }
    }
}
