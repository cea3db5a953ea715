/*
 * Common base for the app's activities. It keeps a self reference, reports every resume and pause
 * to the statistics agent under the concrete class name, and offers runtime permission helpers and
 * a translucent status bar setup. On resume, a one-shot preference flag starts a permission
 * request. The answer comes back through onRequestPermissionsResult: request code 0 opens a dialog
 * on the first denial, and code 1 stores whether the first permission was granted. Subclasses that
 * call applyImmersive need a view with id immerse_block whose parent is a RelativeLayout.
 */
package com.belrinex.cleanmaster.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.DialogHelper;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.qihoo360.mobilesafe.common.ui.util.WindowStyler;
import com.qihoo.sdk.report.QHStatAgent;

public class BaseActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so it is still null in a subclass until super.onCreate has run.
     */
    protected BaseActivity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

    }

    /**
     * close
     */
    public void closeSelf() {
        finish();
    }

    /**
     * Returns true when every permission is already granted. Otherwise it starts an asynchronous
     * request with code 0 and returns false, and the outcome arrives later in
     * onRequestPermissionsResult.
     */
    public boolean requestPermissionsIfNeeded(final String[] permissions) {
        // Check whether need to request any permission
        if (hasMissingPermission(this, permissions)) {

           ActivityCompat.requestPermissions(this, permissions, 0);
            // Ask for permissions
            return false;
        }
        return true;
    }


    @Override
    protected void onResume(){
        super.onResume();
        if ((boolean) PrefsUtils.getPref(this, "SP_CHECK_PERMISSION", false)) {
            // The flag is cleared before requesting, so the prompt runs once each time the flag is
            // set rather than on every resume.
            PrefsUtils.putPref(self, "SP_CHECK_PERMISSION", false);
            requestPermissionsIfNeeded(AdPlatformUtils.PERMISSIONS);
        }
        // These two calls are matched by the two in onPause, and both pairs are keyed by the
        // concrete class name.
        QHStatAgent.e(this);
        QHStatAgent.a(this, this.getClass().getName());

    }

    @Override
    protected void onPause(){
        super.onPause();
        QHStatAgent.d(this);
        QHStatAgent.b(this, this.getClass().getName());
    }



    /**
     * Stops at the first denied permission; an empty array returns false.
     */
    public static boolean hasMissingPermission(final Context context, final String[] permissions) {
        for (String permission: permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }
    private static boolean isPermissionDenied(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the one requestPermissionsIfNeeded uses. The first denied entry shows the
        // dialog once and ends the scan.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    DialogHelper.showPermissionDialog(self);
                    return;
                }
            }
        } else if (requestCode == 1) {
            // Only the first result is checked (0 is PERMISSION_GRANTED). An empty result array,
            // as on a cancelled request, stores false.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                PrefsUtils.putPref(this, "SP_READ_PHONE_STATE", true);
            } else {
                PrefsUtils.putPref(this, "SP_READ_PHONE_STATE", false);
            }
        }
    }

    protected void applyImmersive() {
        // From API 19 the status bar becomes translucent and content is drawn under it, so the
        // stub view is resized to the bar's height to push content back down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setImmersiveHeight();
        }
    }

    protected void setImmersiveHeight() {
        int statusBarHeight = WindowStyler.getStatusBarHeight(getBaseContext());

        View statusBarStub = findViewById(R.id.immerse_block);

        // The cast requires the stub's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusBarStub.getLayoutParams();
        // Math.abs keeps the height non-negative whatever sign the helper returns.
        lp.height = Math.abs(statusBarHeight);
        statusBarStub.setLayoutParams(lp);
    }
}
