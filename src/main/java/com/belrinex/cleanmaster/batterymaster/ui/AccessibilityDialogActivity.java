/*
 * Base activity for screens that take a result from ResultNotifier and then either pass it to a
 * subclass or ask the user to turn on accessibility first. handleResult stores the result and
 * queries AccessibilityBridge for a status code. On code 3 it builds a non-cancelable
 * CommonDialog; confirming that dialog requests access and registers this activity with
 * ResultNotifier, so the next result arrives through handleResult again. Subclasses implement
 * onDataReceived, and onDestroy unregisters the activity and dismisses any dialog still showing.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.utils.AccessibilityBridge;
import com.belrinex.cleanmaster.batterymaster.utils.CommonDialog;
import com.belrinex.cleanmaster.batterymaster.utils.ResultNotifier;
import com.belrinex.cleanmaster.batterymaster.utils.ShareDataAccessor;
import com.qihoo.common.util.AppStoreUtils;
import com.belrinex.cleanmaster.batterymaster.utils.DebugSwitch;
import com.qihoo.manage.StatHelper;

public abstract class AccessibilityDialogActivity extends AppCompatActivity implements ResultNotifier.Listener {

    /**
     * Holds the latest object given to handleResult. It is kept even when the status code leads to
     * the dialog instead of onDataReceived.
     */
    protected Object result;

    /**
     * Null until the first code-3 result. Each time that code arrives, showAccessibilityDialog
     * replaces it with a new dialog.
     */
    private CommonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Drops the registration made in onConfirm so that it does not outlive the activity.
        ResultNotifier.getInstance().unregister(this);
        dismissDialog();
    }

    @Override
    public void handleResult(Object result) {
        this.result = result;
        // The query is made with an empty Bundle. A null reply leaves the result stored but not
        // acted on.
        Bundle bundle = AccessibilityBridge.query(new Bundle());
        if (bundle == null)
            return;

        // 1 and 2 deliver the result, 3 asks the user to enable accessibility first
        switch (bundle.getInt("RESULT_DATA")) {
            // Codes other than 1, 2 and 3 match no case, so the only effect is the stored result.
            case 1:
            case 2:
                onDataReceived(this.result);
                break;
            case 3:
                showAccessibilityDialog();
                break;
        }
    }

    protected abstract void onDataReceived(Object o);

    private void showAccessibilityDialog() {
        CommonDialog.ButtonListener listener = new CommonDialog.ButtonListener() {
            @Override
            public void onConfirm(DialogInterface dialogInterface) {
                AccessibilityBridge.request(new Bundle());
                // Registering after the request lets the next result reach handleResult, where the
                // status code is checked again.
                ResultNotifier.getInstance().register(AccessibilityDialogActivity.this);
                StatHelper.onEvent("dlg-pop", "yes", "association");
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                StatHelper.onEvent("dlg-pop", "no", "association");
            }
        };
        // setCancelable(false) stops the dialog from closing on a back press, so the user has to
        // choose confirm or cancel.
        dialog = new CommonDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title))
                .setConfirmText(getString(R.string.open_accessability))
                .setCancelText(getString(R.string.cancel_accessability))
                .setListener(listener)
                .setCancelable(false)
                .setMessage(getString(R.string.accessability_dialog_message))
                .build();

        TextView tipView = dialog.getTipView();
        // The underlined tip appears only when the stored "ifshow" int in the "battery" group is 1
        // and the store version code is at least 300050170. Otherwise the tip view keeps its state
        // from the layout.
        if (tipView != null && ShareDataAccessor.getInt("ifshow", 0, "battery") == 1 &&
                AppStoreUtils.getVersionCode() >= 300050170) {
            // The cast requires the tip view's parent to be a RelativeLayout. The added rule pins
            // the tip to the parent's right edge.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tipView.setLayoutParams(layoutParams);
            tipView.setText(getString(R.string.open_accessability_fail_tip));
            tipView.setVisibility(View.VISIBLE);
            tipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchAppStoreService();
                    // Closes the prompt after the service is launched. The null and isShowing
                    // checks cover a dialog that has already closed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    private void launchAppStoreService() {
        // Does nothing at all when DebugSwitch is enabled.
        if (!DebugSwitch.isEnabled()) {
            // Any exception from building or starting the explicit service intent is printed and
            // does not propagate out of the tip click.
            try {
                final String ACTION = "com.qihoo.appstore.accessibility.ALERT";
                Intent appStoreIntent = new Intent(ACTION);
                appStoreIntent.setClassName("com.qihoo.appstore", "com.qihoo.appstore.push.TransitService");
                CleanApplication.getAppContext().startService(appStoreIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null and isShowing checks make this a no-op when no dialog was ever built or it is
     * already closed.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
