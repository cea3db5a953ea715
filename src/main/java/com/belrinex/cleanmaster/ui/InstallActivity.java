/*
 * Shows a popup about either installation-package cleanup or leftover junk from an app, chosen by
 * the boolean "type" extra. readIntent loads the package name, app name, byte size and TrashInfo
 * list before the layout is set. The flag isCleanType then selects the icon, the message and the
 * stat tag ("install_clean" or "cancel_clean"). The confirm button starts RefreshInstallActivity
 * in a fresh task, passing on the size, the type and the list, and finishes this popup.
 */
package com.belrinex.cleanmaster.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.PackageUtils;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.util.WindowStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装包清理 / 残余垃圾清理弹窗
 */
public class InstallActivity extends BaseActivity {

    private String pkgName;
    private String appName;
    private long apkSize;
    private List<TrashInfo> trashList;
    /**
     * When true, the popup is about the installation package and shows the app icon. When false,
     * it reports leftover junk without an icon.
     */
    private boolean isCleanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields are already set when the base
        // class's onCreate runs.
        readIntent();
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.activity_install);
        WindowStyler.applyTranslucentStatusBar(this);
        initViews();

    }

    private void readIntent() {
        Intent intent = getIntent();
        isCleanType = intent.getBooleanExtra("type", false);
        pkgName = intent.getStringExtra("pkgName");
        appName = intent.getStringExtra("installName");
        // A missing "apkByte" extra gives 0, which is formatted and passed on as the cleared size.
        apkSize = intent.getLongExtra("apkByte", 0L);
        // If the "list" extra is absent, this is null and is passed on unchanged by the confirm
        // button.
        trashList = intent.getParcelableArrayListExtra("list");

    }

    private void initViews() {
        ImageView close = findViewById(R.id.close_iv);
        ImageView icon = findViewById(R.id.pkg_icon);
        TextView pkgTv = findViewById(R.id.pkg_text);
        TextView tv_install_type = findViewById(R.id.install_type);
        TextView commit = findViewById(R.id.btn_commit);
        if (isCleanType) {
            icon.setVisibility(View.VISIBLE);
            // The app icon is looked up only for a package name that PackageUtils accepts.
            // Otherwise the image keeps whatever the layout gives it.
            if (!PackageUtils.isInvalidPkg(pkgName)) {
                PackageManager manager = CleanApplication.getAppContext().getPackageManager();
                try {
                    ApplicationInfo appInfo = manager.getApplicationInfo(pkgName, 0);
                    Drawable drawable = appInfo.loadIcon(manager);
                    if (drawable != null) {
                        icon.setImageDrawable(drawable);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            StatReporter.reportWindowAd(self, "show", "install_clean", null);

        } else {
            icon.setVisibility(View.GONE);
            StatReporter.reportWindowAd(self, "show", "cancel_clean", null);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCleanType) {
                    StatReporter.reportWindowAd(self, "cancel_click", "install_clean", null);
                } else {
                    StatReporter.reportWindowAd(self, "cancel_click", "cancel_clean", null);
                }
                finish();
            }
        });
        // The same formatted size appears in both messages: as space saved for an installation
        // package, or as leftover junk for the app.
        String formatApkSize = FormatUtils.formatTrashSize(apkSize);
        if (isCleanType) {
            tv_install_type.setVisibility(View.VISIBLE);
            pkgTv.setText(Html.fromHtml("<font color=\"#3C7EFB\"><b>" +
                    appName + "</b></font>安装完成，清理安装包可节省<font color=\"#3C7EFB\"><b>" +
                    formatApkSize + "</b></font>空间"));
        } else {
            tv_install_type.setVisibility(View.GONE);
            pkgTv.setText(Html.fromHtml(
                    "发现来自<font color=\"#3C7EFB\"><b>" + appName + "</b></font>的<font color=\"#3C7EFB\"><b>"
                            + formatApkSize + "</b></font>残余垃圾"));
        }

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCleanType) {
                    StatReporter.reportWindowAd(self, "clean_click", "install_clean", null);
                } else {
                    StatReporter.reportWindowAd(self, "clean_click", "cancel_clean", null);

                }
                Intent refresh = new Intent(self, RefreshInstallActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the refresh screen in a task cleared of
                // any earlier activities.
                refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                refresh.putExtra("clearSize", apkSize);
                refresh.putExtra("type", isCleanType);
                // The class loader is set so that the TrashInfo parcelables in the extras can be
                // unpacked with the app's classes.
                refresh.setExtrasClassLoader(getClass().getClassLoader());
                // The raw cast relies on trashList being an ArrayList, which is the type
                // getParcelableArrayListExtra returns.
                refresh.putParcelableArrayListExtra("list", (ArrayList) trashList);
                self.startActivity(refresh);
                finish();
            }
        });
    }
}
