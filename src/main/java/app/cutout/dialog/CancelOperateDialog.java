/*
 * Shows a full-width confirmation dialog at the bottom of the screen, with all of its clicks sent
 * to one handler. The constructor keeps the activity context and an inflater. onCreate inflates
 * the layout, sizes and places the window, then connects the OK view, the cancel view and the
 * outer layout to onClick. Tapping OK dismisses both the host dialog fragment and the dialog held
 * by the listener, so the listener must be set before then or the tap does nothing. Tapping cancel
 * or the outer layout only dismisses this dialog.
 */
package app.cutout.dialog;

import solsarex.ui.DialogBinding;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import belbenor.cutout.backgroundchanger.R;

/**
 * CancelOperateDialog
 *
 * 取消操作的确认弹窗，显示在屏幕底部
 */
public final class CancelOperateDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public LayoutInflater inflater;
    public View view;

    public CancelOperateListener listener;

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ai_cutout_ok) {
            CancelOperateListener listener = this.listener;
            if (listener != null) {
                // 点击了OK：关闭所属的弹窗Fragment及其对话框
                DialogBinding binding = (DialogBinding) listener;
                // The listener must be a DialogBinding; any other implementation makes this cast
                // throw ClassCastException.
                DialogFragment fragment = binding.host;
                Dialog dialog = binding.callbacks;
                fragment.dismiss();
                dialog.dismiss();
            }
        } else if (viewId == R.id.ai_cutout_cancel || viewId == R.id.ll_cancel_operate) {
            dismiss();
        }

    }

    public interface CancelOperateListener { }

    public CancelOperateDialog(FragmentActivity context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.cutout_dialog_cancel_operate, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Setting the window width to the display width in pixels lets the bottom sheet span the
        // full screen.
        wlp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wlp);
        setCanceledOnTouchOutside(true);
        // A transparent window background removes the default dialog frame, so only the inflated
        // layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppCompatTextView ok = view.findViewById(R.id.ai_cutout_ok);
        ok.setOnClickListener(this);
        AppCompatTextView cancel = view.findViewById(R.id.ai_cutout_cancel);
        cancel.setOnClickListener(this);
        LinearLayout ll_cancel_operate = view.findViewById(R.id.ll_cancel_operate);
        ll_cancel_operate.setOnClickListener(this);
    }
}
