/*
 * Builder collects texts, a ButtonListener and the cancelable flag, and build then creates the
 * dialog and fills the views of common_dialog with them. The constructor is private, so build is
 * the only way to get a dialog, and each call to it makes a new one. The two buttons handle
 * dismissal differently: confirm always closes the dialog after calling the listener, while cancel
 * leaves closing to the listener when one is set.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;

/**
 * A dialog with a title, a message, a tip link (hidden until a caller shows it) and a cancel and
 * a confirm button. Confirm closes it.
 */
public class CommonDialog extends Dialog {
    public interface ButtonListener {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    /**
     * The content view is set here so that build and getTipView can find the layout's views right
     * after construction. The window title is removed because the layout carries its own.
     */
    private CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
    }

    public TextView getTipView() {
        return findViewById(R.id.common_dialog_tip);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private ButtonListener listener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(context);
            ((TextView) dialog.findViewById(R.id.common_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.common_dialog_message)).setText(message);
            TextView confirm = dialog.findViewById(R.id.common_dialog_confirm);
            TextView cancel = dialog.findViewById(R.id.common_dialog_cancel);
            confirm.setText(confirmText);
            cancel.setText(cancelText);
            // The listener runs before dismiss, so it can still use the dialog. Without a
            // listener, the button only closes the dialog.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    }
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog stays open unless onCancel dismisses it
                    // itself.
                    if (listener != null) {
                        listener.onCancel(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Controls back-key cancelling. It stays true when setCancelable was never called.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
