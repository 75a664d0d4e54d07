/*
 * Sets the alpha of the active background sticker live from a seek bar and shows the value as a
 * percentage of 255. onCreate finds the host activity and its transparent callback, and
 * onViewCreated wires the views and moves the bar to the value from the arguments. Each progress
 * change tries to apply the alpha and records in isApplied whether it could. onStartTrackingTouch
 * stores where a drag began, so onStopTrackingTouch can return the bar there with a tip when the
 * last change was not applied.
 */
package app.editor2;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import app.listener.BackgroundHost;
import app.callback.TransparentCallback;
import app.editor.ui.EditorFragment;
import app.editor.ui.EditorFragment.TransparentCallbackImpl;
import app.layers.Layer;
import app.overlay.StickerLayerView;
import app.sticker.element.BackgroundSticker;

import belbenor.cutout.backgroundchanger.R;

public class TransparencyFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    public AppCompatSeekBar alphaSeekBar;
    public AppCompatTextView valueText;
    public AppCompatImageView cancelButton;
    public AppCompatImageView okButton;
    public TransparentCallback transparentCallback;
    public BackgroundHost host;

    public int alpha = 255;
    /**
     * Stays true when there is no callback, so dragging then never rolls the bar back.
     */
    public boolean isApplied = true;
    public int startProgress = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        this.cancelButton = view.findViewById(R.id.iv_transparent_cancel);
        this.okButton = view.findViewById(R.id.iv_transparent_ok);
        this.alphaSeekBar = view.findViewById(R.id.transparent_seekbar);
        this.valueText = view.findViewById(R.id.transparent_value);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.alphaSeekBar.setOnSeekBarChangeListener(this);
        BaseBundle args = this.getArguments();
        if (args != null) {
            // With no value in the arguments the bar starts at 255, fully opaque.
            this.alpha = args.getInt("key_transparent_value", 255);
        }
        // Set after the listener is attached, so a change of progress here already goes through
        // onProgressChanged and the editor.
        this.alphaSeekBar.setProgress(this.alpha);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof BackgroundHost) {
            this.host = (BackgroundHost) activity;
        }
        if (this.host != null) {
            this.transparentCallback = this.host.getTransparentCallback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transparent, container, false);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.iv_transparent_cancel) {
            if (this.host != null) {
                this.host.onDone(this);
            }
        } else if (viewId == R.id.iv_transparent_ok) {
            if (this.host != null) {
                this.host.onDone(this);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.transparentCallback != null) {
            // Requires the callback to be a TransparentCallbackImpl; any other implementation
            // throws ClassCastException here.
            final TransparentCallbackImpl callback = (TransparentCallbackImpl) this.transparentCallback;
            final EditorFragment editor = callback.editor;
            final Layer currentLayer = editor.layerList.selected;
            boolean applied = true;
            if (currentLayer instanceof StickerLayerView) {
                editor.stickerLayer = (StickerLayerView) currentLayer;
                // 8 is View.GONE.
                editor.stickerLayer.setVisibility(8);
                final StickerLayerView stickerLayerView = callback.editor.stickerLayer;
                final BackgroundSticker sticker = stickerLayerView.activeChild;
                // Only a background sticker can take the new alpha
                if (sticker != null && (sticker.visibility == 8 || stickerLayerView.getItemCount() == 1)) {
                    sticker.alpha = progress;
                    sticker.bitmapPaint.setAlpha(progress);
                    sticker.refresh();
                } else {
                    applied = false;
                }
            } else {
                applied = false;
            }
            // onStopTrackingTouch reads this flag, so only the outcome of the last change during a
            // drag decides the rollback.
            this.isApplied = applied;
        }
        // Integer division truncates: 128 gives 12800 / 255 = 50, and 255 gives 100.
        int percent = (progress * 100) / 255;
        valueText.setText("" + percent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Read before any change of this drag, so it is the value to return to.
        startProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!isApplied && getActivity() != null) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.background_select_tip), Toast.LENGTH_SHORT).show();
            // Resetting the bar reruns onProgressChanged only if the value differs; the text is
            // set here directly so it shows startProgress either way.
            alphaSeekBar.setProgress(startProgress);
            int percent = (startProgress * 100) / 255;
            valueText.setText("" + percent);
        }
    }
}
