package com.belrinex.cleanmaster.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.belrinex.cleanmaster.ui.BaseActivity;
import com.qihoo360.mobilesafe.common.ui.dialog.TextDialog;

/**
 * The home screen's prompts. Each writes the pref its caller reads to show it once a day.
 */
public class DialogHelper {
    public interface ConfirmCallback {
        void onResult(String tag);
    }

    /** A message dialog whose positive button runs onConfirm. */
    static void show(Activity activity, String title, String message, final Runnable onConfirm) {
        final TextDialog dialog = new TextDialog(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.run();
            }
        });
        dialog.show();
    }

    public static void showAutoStartDialog(Activity activity, final ConfirmCallback callback) {
        PrefsUtils.putPref(activity, "SP_AUTO_START_TIME", TimeUtils.currentDate());
        show(activity, "开启自启动", "开启自启动后，手机垃圾可以及时清理", new Runnable() {
            @Override
            public void run() {
                callback.onResult("auto_start");
            }
        });
    }

    public static void showCheckSdDialog(Activity activity, String content, final ConfirmCallback callback) {
        show(activity, "权限提示", content, new Runnable() {
            @Override
            public void run() {
                callback.onResult("check_sd");
            }
        });
    }

    /**
     * Offers the one-click clean mini app. An offer the app makes by itself (not fromUser) counts
     * towards the offers of the day and in all.
     */
    public static void showAddApkDialog(final Activity activity, boolean fromUser) {
        if (!fromUser) {
            PrefsUtils.putPref(activity, "SP_AUTO_CLEAN_TIME", TimeUtils.currentDate());
            int offers = (int) PrefsUtils.getPref(activity, "SP_CLEAN_APK_INSTALL_NUM", 0);
            PrefsUtils.putPref(activity, "SP_CLEAN_APK_INSTALL_NUM", offers + 1);
        }
        show(activity, "一键清理", "添加一键清理到桌面，点一下就能清理手机", new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + AdPlatformUtils.targetPackage)));
            }
        });
    }

    /** The user refused a permission: offer the app's settings, and ask again on the next resume. */
    public static void showPermissionDialog(final BaseActivity activity) {
        PrefsUtils.putPref(activity, "SP_CHECK_PERMISSION", true);
        show(activity, "权限提示", "缺少必要权限，部分功能无法使用，请在设置中开启", new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())));
            }
        });
    }
}
