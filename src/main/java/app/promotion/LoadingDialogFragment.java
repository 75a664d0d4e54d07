/*
 * Shows a dialog set up by a Builder. onCreateDialog applies the builder's cancel and dim options,
 * onCreateView chooses the content by type, and onCancel passes the cancel to the builder's
 * AdCallback. Type 0 needs the builder's progressView, and any other type builds the coins layout
 * and needs its task. The builder is read on each call, so it must be filled in before the dialog
 * is shown.
 */
package app.promotion;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.adapter2.MultiClickListener;

import belbenor.cutout.backgroundchanger.R;

/// Dialog of the promotion screens, made by a Builder: type 0 shows the
/// builder's progress view while an ad loads; type 1 is the coins dialog,
/// whose buttons go to MultiClickListener with the builder's RewardTask.
public class LoadingDialogFragment extends DialogFragment {
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_COINS = 1;
    /**
     * The coins a user needs before the remove-ads choice is offered.
     */
    public static final int REMOVE_ADS_COINS = 50;

    public static final class Params {
        public boolean cancelable = true;
        public boolean cancelOnTouchOutside = true;
        public float dimAmount = 0.5F;
    }

    public static final class Builder {
        public final int type;
        public final Params params = new Params();
        public AdCallback callback;
        public ProgressView progressView;
        public RewardTask task;

        public Builder(int type) {
            this.type = type;
        }
    }

    private final Builder builder;

    public LoadingDialogFragment(Builder builder) {
        this.builder = builder;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This is set on the fragment rather than on the dialog, because a DialogFragment applies
        // its own cancelable flag to its dialog.
        setCancelable(builder.params.cancelable);
        dialog.setCanceledOnTouchOutside(builder.params.cancelOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(builder.params.dimAmount);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (builder.type == TYPE_LOADING) {
            return builder.progressView.create(inflater.getContext());
        }
        // Any type other than 0 reaches this layout.
        View view = inflater.inflate(R.layout.promotion_dialog_coins, container, false);
        RewardTask task = builder.task;
        ((TextView) view.findViewById(R.id.tv_coins_count))
                .setText(getString(R.string.promotion_coins_count, task.coins));
        // Removing ads with coins is offered only to a user who holds enough of them.
        view.findViewById(R.id.layout_coins_enough)
                .setVisibility(task.coins >= REMOVE_ADS_COINS ? View.VISIBLE : View.GONE);
        // The two views are exclusive: 50 coins shows the remove-ads row and hides the shortfall
        // text, and 49 coins does the reverse.
        view.findViewById(R.id.tv_coins_short)
                .setVisibility(task.coins >= REMOVE_ADS_COINS ? View.GONE : View.VISIBLE);
        for (int id : new int[]{R.id.iv_close, R.id.layout_get_coins, R.id.layout_coins_enough}) {
            // Each button gets its own MultiClickListener of type 1 with this dialog and the same
            // task.
            view.findViewById(id).setOnClickListener(new MultiClickListener(1, this, task));
        }
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // This runs only when the dialog is cancelled, as by back press or an allowed outside
        // touch, not when it is dismissed in code. So the dismiss on the reward side sets no close
        // flag.
        super.onCancel(dialog);
        if (builder.callback != null) {
            builder.callback.onCancel();
        }
    }
}
