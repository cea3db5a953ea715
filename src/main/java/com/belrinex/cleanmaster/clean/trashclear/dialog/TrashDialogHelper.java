/*
 * Builds and shows a notice dialog describing one scanned TrashInfo entry. createDialog chooses
 * the summary and detail row from info.type, and it returns null for entries that get no dialog.
 * createItemView inflates that row, with a whitelist checkbox, size, path and clear advice.
 * bindDialogButtons then sets the title and picks the positive button's label and action. That
 * action can play or open the file, open the app's system settings page, or hand the entry to
 * FileOpener. The checkbox click reports to the TrashClickListener and then redraws from
 * info.isInWhiteList, so the listener is where that flag is expected to change.
 */
package com.belrinex.cleanmaster.clean.trashclear.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.clean.util.ColorTextUtils;
import com.belrinex.cleanmaster.clean.filemanager.FileManagerUtils;
import com.belrinex.cleanmaster.clean.filemanager.FileTypeUtils;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;
import com.qihoo360.mobilesafe.common.ui.dialog.CommonDialogNoticeBase;

import java.util.ArrayList;

public class TrashDialogHelper {

    /**
     * Dialogs and FileOpener use the activity. Resources, strings and app lookups go through the
     * application context kept alongside it.
     */
    protected Activity activity;
    protected Context context;
    protected PackageManager packageManager;
    protected LayoutInflater layoutInflater;
    private static final String TAG = "d";

    /**
     * This may be null; every call site checks it first.
     */
    private TrashClickListener listener;

    /**
     * The activity must be non-null, since getApplicationContext is called on it straight away.
     */
    public TrashDialogHelper(Activity activity, TrashClickListener listener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.packageManager = context.getPackageManager();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listener = listener;
    }

    /**
     * Nothing is shown when createDialog returns null, which happens for type 31 and for entries
     * whose "subList" is not empty.
     */
    public void showDialog(TrashInfo trash) {
        CommonDialogNoticeBase builder = createDialog(trash);
        if (null != builder) {
            builder.show();
        }
    }

    @SuppressWarnings("deprecation")
    public CommonDialogNoticeBase createDialog(final TrashInfo info) {
        if (activity == null) {
            return null;
        }

        // The dialog is built before the type check, so every branch that declines dismisses it
        // before returning null.
        final CommonDialogNoticeBase dialog = new CommonDialogNoticeBase(activity);
        String summary = "";
        switch (info.type) {
            case 31:
                dialog.dismiss();//进程，不显示弹窗
                return null;
            case 33:
                context.getResources().getDrawable(
                        R.drawable.sysclear_common_dialog_icon_trashclear);
                // Only an entry with no "subList" or an empty one gets a dialog, and info.bundle
                // must be non-null here. Example: a summary of desc "Residue" with
                // uninstalledAppDesc "Foo" becomes "Residue(Foo)".
                ArrayList<TrashInfo> subList = info.bundle.getParcelableArrayList("subList");
                if (null == subList || subList.isEmpty()) {
                    if (null != info.packageName) {
                        summary = info.desc + "(" + info.bundle.getString("uninstalledAppDesc") + ")";
                    } else {
                        summary =info.desc;
                    }
                    // createItemView compares this type code only against 32, so 33 gets no
                    // clear-advice block. Rows are otherwise styled by info.type.
                    dialog.addItemView(createItemView(info, context.getString(R.string.clear_sdk_dialog_checkbox_uninstalled), 33, ""));
                    break;
                } else {
                    dialog.dismiss();
                    return null;
                }
            case 34:
                // bindDialogButtons runs later and sets the same directory label again for type
                // 34, in its final else branch.
                dialog.setPositiveText(R.string.clear_sdk_dialog_btn_dir);// 打开目录
                dialog.addItemView(createItemView(info, context.getString(R.string.clear_sdk_dialog_checkbox_apk), 34, ""));
                summary = info.desc;
                break;

            // 321, 322 and 324 share one cache layout. Only 324 also hides the positive button.
            case 321:
            case 322:
            case 324:
                if (info.type == 324) {
                    dialog.hidePositiveButton(true);
                }
                checkAppIcon(info, dialog);
                subList = info.bundle.getParcelableArrayList("subList");
                if (null == subList || subList.isEmpty()) {
                    String packageDesc = "";
                    String appName = "";
                    if (null != info.packageName) {
                        packageDesc = info.desc;
                        // Type 322 swaps the entry description for the system-app-cache string
                        // before the app name is appended. Example: "<system cache text>(Foo)".
                        if (info.type == 322) {
                            packageDesc = context.getString(R.string.clear_sdk_trash_system_app_cache);
                        }

                        appName = SystemUtils.getAppName(info.packageName, packageManager);
                        summary = packageDesc + "(" + appName + ")";
                    } else {
                        summary = info.desc;
                    }
                    // Code 32 switches on the clear-advice block. appName stays "" when
                    // packageName is null, which makes that block phrase its text from info.desc
                    // alone.
                    dialog.addItemView(createItemView(info, context.getString(R.string.clear_sdk_dialog_checkbox_cache), 32, appName));
                    break;
                } else {
                    dialog.dismiss();
                    return null;
                }
            default:
                // Code -1 keeps the clear-advice block off. Special types lose the positive
                // button, so only Close remains.
                dialog.addItemView(createItemView(info, context.getString(R.string.clear_sdk_dialog_checkbox_apk), -1, ""));
                if(isSpecialType(info)) {
                    dialog.hidePositiveButton(true);
                }

                summary = info.desc;
                break;
        }

        // The summary chosen above becomes the dialog title.
        bindDialogButtons(dialog, info, summary);
        return dialog;
    }

    /**
     * 加载应用图标，失败时加载文件夹图标
     */
    @SuppressWarnings("deprecation")
    private void checkAppIcon(TrashInfo info, CommonDialogNoticeBase dialog) {
        try {
            packageManager.getApplicationIcon(info.packageName);
        } catch (Throwable e) {
            context.getResources().getDrawable(R.drawable.common_icon_folder);
        }
    }

    public void handleTrashClick(final TrashInfo info, final String desc) {
        int fileType = -1;
        String type = FileManagerUtils.getMimeType(info.path);
        if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, "*/*")) {
            fileType = FileTypeUtils.getFileType(info.path);
        }

        String videoPlayPath;
        if (!TextUtils.isEmpty(videoPlayPath = info.bundle.getString("videoPlayPath"))) {
            FileManagerUtils.playVideo(videoPlayPath);
            return;
        }

        if(fileType == 2 || fileType == 1) {
            FileManagerUtils.openFile(context, info.path);
        }
        else if(fileType == 4 || fileType == 6 || fileType == 0) {
            FileManagerUtils.openFile(context, info.path);
        }
        else {
            openTrashFile(info, desc);
        }
    }

    /**
     * 设置弹窗按钮，及点击事件
     */
    private void bindDialogButtons(final CommonDialogNoticeBase dialog, final TrashInfo info, final String desc) {
        dialog.setTitleText(desc);

        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action matches the label picked below: type 35 opens or plays, type 322
                // opens the app settings page, and every other type uses FileOpener. The dialog is
                // dismissed after any of them.
                switch (info.type) {
                    case 35://打开目录│播放
                        handleTrashClick(info, desc);
                        break;
                    case 322:
                        //打开应用设置界面
                        openAppDetails(context, info.packageName);
                        break;
                    default:
                        openTrashFile(info, desc);
                        break;
                }
                dialog.dismiss();
            }
        };

        dialog.setNegativeText(R.string.common_close);
        if (info.type == 322) {
            dialog.setPositiveText(R.string.clear_sdk_manual_clear);
        } else if (info.type == 35) {
            String type = FileManagerUtils.getMimeType(info.path);
            int fileType = -1;
            if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, "*/*")) {
                fileType = FileTypeUtils.getFileType(info.path);
            }

            String videoPlayPath;
            if(!TextUtils.isEmpty(videoPlayPath = info.bundle.getString("videoPlayPath"))) {
                fileType = 2;
            }

            if(fileType == 2 || fileType == 1) {
                dialog.setPositiveText(R.string.clear_sdk_paly);
            }
            else if(fileType == 4 ||
                    fileType == 6 ||
                    fileType == 0)
            {
                dialog.setPositiveText(R.string.clear_sdk_open);
            }
            else {
                dialog.setPositiveText(R.string.clear_sdk_dialog_btn_dir);
            }
        } else if (info.type == 323) {
            dialog.setPositiveText(R.string.clear_sdk_dialog_btn_dir);
        } else {
            info.bundle.getInt("dbType");
            dialog.setPositiveText(R.string.clear_sdk_dialog_btn_dir);
        }
        dialog.setNegativeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setPositiveListener(clickListener);
    }

    /**
     * 打开应用信息界面
     */
    public static void openAppDetails(Context context, String packageName) {
        try {
            // On GINGERBREAD and newer this uses the standard app-details settings action with a
            // "package:" URI. Older releases target the settings component directly and pass the
            // package under two extra keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        packageURI);
                // The caller in this class passes the application context, which has no task of
                // its own, so NEW_TASK is needed to start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");

                intent.putExtra("com.android.settings.ApplicationPkgName",
                        packageName);
                intent.putExtra("pkg", packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A failed launch, such as a missing settings activity, is logged and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * 创建详情项布局
     */
    @SuppressWarnings("deprecation")
    private View createItemView(final TrashInfo info, String title, int type, String packageDesc) {
        // The row is inflated with no parent; the dialog attaches it through addItemView.
        final View itemView = layoutInflater.inflate(R.layout.clear_sdk_trash_clear_dialog_item_detail, null);
        final ImageView checkbox = itemView.findViewById(R.id.checkbox);
        TextView checkboxContent = itemView.findViewById(R.id.checkbox_content);
        final TextView checkboxTips = itemView.findViewById(R.id.checkbox_tips);
        // 所占空间
        TextView checkboxSize = itemView.findViewById(R.id.checkbox_size);
        TextView checkboxPath = itemView.findViewById(R.id.checkbox_path);

        //初始条目状态
        if (info.isInWhiteList) {
            // A checked box means the entry is whitelisted. The content description is kept in
            // step for accessibility.
            checkbox.setBackgroundResource(R.drawable.common_checkbox1_checked);
            itemView.findViewById(R.id.checkbox).setContentDescription(context.getResources().getString(R.string.common_selected));
        } else {
            checkbox.setBackgroundResource(R.drawable.common_checkbox1_unchecked);
            itemView.findViewById(R.id.checkbox).setContentDescription(context.getResources().getString(R.string.common_unselected));
        }

        // Only callers that pass 32 (types 321, 322 and 324) get the advice block.
        if (32 == type) {
            TextView clearAdvice = itemView.findViewById(R.id.clear_advice);
            clearAdvice.setVisibility(View.VISIBLE);
            checkboxSize.setTextColor(context.getResources().getColor(R.color.common_font_color_dark));
            checkboxSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.common_font_size_f));
            checkboxPath.setTextColor(context.getResources().getColor(R.color.common_font_color_dark));
            checkboxPath.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.common_font_size_f));

            String clearTip = String.format(context.getString(R.string.clean_sdk_warn_clear_tips4));
            String clearSummary = "";
            // Example: packageDesc "Foo" with desc "Cache" uses tips3 to show both names. If both
            // are "Foo", tips2 shows it once, and an empty packageDesc falls back to desc alone.
            if (TextUtils.isEmpty(packageDesc)) {
                clearSummary = String.format(context.getString(R.string.clean_sdk_warn_clear_tips2), info.desc);

            } else if (TextUtils.isEmpty(info.desc)) {
                //展示的是APP名称
                clearSummary = String.format(context.getString(R.string.clean_sdk_warn_clear_tips2), packageDesc);

            } else {
                //展示APP名称及缓存名称
                if (packageDesc.equals(info.desc)) {
                    clearSummary = String.format(context.getString(R.string.clean_sdk_warn_clear_tips2), packageDesc);
                } else {
                    clearSummary = String.format(context.getString(R.string.clean_sdk_warn_clear_tips3), packageDesc, info.desc);
                }
            }

            // clearType 2 highlights the fixed tip4 text. clearType 1 builds the advice from the
            // entry. Any other value leaves the advice view visible but without new text.
            if (2 == info.clearType) {
                clearAdvice.setText(ColorTextUtils.highlight(context, clearSummary + clearTip,
                        R.color.common_color_primary_dark, clearTip));
            } else if (1 == info.clearType) {
                // buildClearAdvice writes its own text into clearAdvice, and the next line then
                // replaces that text.
                String[] advices = buildClearAdvice(info, clearAdvice);
                clearAdvice.setText(ColorTextUtils.highlight(context, clearSummary + advices[0],
                        R.color.common_font_color_warn, TextUtils.isEmpty(advices[1]) ? advices[0] : advices[1]));
            }
        }

        itemView.findViewById(R.id.checkbox_parent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The listener runs before isInWhiteList is read below, so the tip text and
                    // checkbox show the flag as the listener left it.
                    listener.onCheckboxClick(info);
                }
                if (info.isInWhiteList) {
                    if (info.type == 34) { // 清空目录
                        checkboxTips.setText(R.string.clear_sdk_whitelist_path_add_success);
                    } else if (info.type == 31) { // 进程
                        checkboxTips.setText(R.string.clear_sdk_whitelist_process_add_success);
                    } else if (info.type == 33) {
                        checkboxTips.setText(R.string.clear_sdk_whitelist_uninstalled_add_success);
                    } else {
                        checkboxTips.setText(R.string.clear_sdk_whitelist_cache_add_success);
                    }

                } else {
                    if (info.type == 34) { // 清空目录
                        checkboxTips.setText(R.string.clear_sdk_whitelist_path_remove_success);
                    } else if (info.type == 31) { // 进程
                        checkboxTips.setText(R.string.clear_sdk_whitelist_process_remove_success);
                    } else if (info.type == 33) {
                        checkboxTips.setText(R.string.clear_sdk_whitelist_uninstalled_remove_success);
                    } else {
                        checkboxTips.setText(R.string.clear_sdk_whitelist_cache_remove_success);
                    }
                }

                if (info.isInWhiteList) {
                    checkbox.setBackgroundResource(R.drawable.common_checkbox1_checked);
                    itemView.findViewById(R.id.checkbox).setContentDescription(context.getResources().getString(R.string.common_selected));
                } else {
                    checkbox.setBackgroundResource(R.drawable.common_checkbox1_unchecked);
                    itemView.findViewById(R.id.checkbox).setContentDescription(context.getResources().getString(R.string.common_unselected));
                }
                checkboxTips.setVisibility(View.VISIBLE);
                // 2秒后变正常
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.findViewById(R.id.checkbox_tips).setVisibility(View.GONE);
                        itemView.findViewById(R.id.checkbox).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.checkbox_content).setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }
        });

        // 标题
        checkboxContent.setText(title);
        // 垃圾大小
        checkboxSize.setText(context.getString(R.string.clear_sdk_trash_size, FormatUtils.formatTrashSize(info.size)));
        if (info.type == 31) {
            // Type 31 replaces the trash-size text with a memory-used text.
            checkboxSize.setText(context.getString(R.string.clear_sdk_memroy_used, FormatUtils.formatTrashSize(info.size)));
        } else if (info.type == 322 ||
                info.type == 323  ||
                info.type == 362  ||
                info.type == 367  ||
                info.type == 364  ||
                info.type == 368) {
            // For these types the checkbox row is hidden, so they cannot be whitelisted from this
            // dialog.
            itemView.findViewById(R.id.checkbox_parent).setVisibility(View.GONE);
        } else if (info.type == 33) {

            itemView.findViewById(R.id.checkbox_parent).setVisibility(View.VISIBLE);
            checkboxPath.setVisibility(View.VISIBLE);
            ArrayList<TrashInfo> subList = info.bundle.getParcelableArrayList("subList");
            // info.path is preferred, then the first sub-entry's path. With neither, the path text
            // stays as inflated.
            if (info.path != null) {
                String path = info.path;
                checkboxPath.setText(context.getString(R.string.clear_sdk_trash_path, path));

            } else if (null != subList && !subList.isEmpty()) {
                String path = subList.get(0).path;
                checkboxPath.setText(context.getString(R.string.clear_sdk_trash_path, path));
            }
        } else if (info.type == 35) {
            itemView.findViewById(R.id.checkbox_parent).setVisibility(View.GONE);
            checkboxPath.setVisibility(View.VISIBLE);
            checkboxPath.setText(context.getString(R.string.clear_sdk_trash_path, info.path));

            // A bundle "dirPath" of "qtdownloadradio", matched ignoring case, makes the path
            // clickable whatever the file type.
            boolean isDowmloadRadio = info.bundle != null && "qtdownloadradio".equalsIgnoreCase(info.bundle.getString("dirPath"));
            // Unlike in handleTrashClick, the type here is taken without the MIME check, and a
            // video play path forces it to 2.
            int fileType = FileTypeUtils.getFileType(info.path);
            String videoPlayPath;
            if(!TextUtils.isEmpty(videoPlayPath = info.bundle.getString("videoPlayPath"))) {
                fileType = 2;
            }
            boolean enableFileOpenIntent = (fileType == 2 || fileType == 1 ||
                    fileType == 4 || fileType == 0 ||
                    fileType == 6  || isDowmloadRadio);
            if (enableFileOpenIntent) {
                String query = info.path;
                if (!TextUtils.isEmpty(query)) {
                    String path = context.getString(R.string.clear_sdk_trash_path, query);
                    // The path part of the label is highlighted to mark it as clickable. A click
                    // hands the entry to FileOpener.
                    checkboxPath.setText(ColorTextUtils.highlight(context,
                            path, R.color.common_color_primary_dark, query));
                }

                checkboxPath.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTrashFile(info, info.desc);
                    }
                });
            }
        } else if (isSpecialType(info)) {
            itemView.findViewById(R.id.checkbox_parent).setVisibility(View.GONE);
            checkboxPath.setVisibility(View.VISIBLE);
            checkboxPath.setText(context.getString(R.string.clear_sdk_trash_count, info.count));

        } else if (info.type == 36) {
            itemView.findViewById(R.id.checkbox_parent).setVisibility(View.GONE);
            checkboxPath.setVisibility(View.VISIBLE);
            checkboxPath.setText(context.getString(R.string.clear_sdk_trash_path, info.path));

        } else if (info.type == 34) {
            checkboxPath.setVisibility(View.VISIBLE);
            checkboxPath.setText(context.getString(R.string.clear_sdk_trash_path, info.path));

            checkboxContent.setText(R.string.clear_sdk_dialog_checkbox_apk);
        } else {
            checkboxPath.setVisibility(View.VISIBLE);
            if (info.type == 324 && !TextUtils.isEmpty(info.path)) {
                // 展示所在目录
                String path = info.path.substring(0, info.path.lastIndexOf("/"));
                checkboxPath.setText(context.getString(R.string.clear_sdk_trash_path, path));
            } else {
                checkboxPath.setText(context.getString(R.string.clear_sdk_trash_path, info.path));
            }
        }

        return itemView;
    }

    /**
     * Returns {periodAdvice, secondClause}. periodAdvice always ends with the Chinese period
     * resource, and secondClause may be "".
     */
    private String[] buildClearAdvice(TrashInfo info, TextView textView) {
        // An empty clearAdvice, or one equal to "0", means the default warning tip is used as is.
        // Otherwise the entry's advice is used, and only the copy shown to the user gets a Chinese
        // period appended when it lacks one.
        String advice = "", periodAdvice = "";
        if (TextUtils.isEmpty(info.clearAdvice) || info.clearAdvice.equalsIgnoreCase("0")) {
            advice = context.getString(R.string.clean_sdk_warn_clear_tips);
            periodAdvice = advice;

        } else {
            periodAdvice = info.clearAdvice;
            if (!periodAdvice.endsWith(context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_period))) {
                periodAdvice = periodAdvice + context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_period);
            }
            advice = info.clearAdvice;
        }

        String secondClause = "";
        try {
            // Takes the text after the first Chinese comma. For "X<comma>Y<comma>Z" that is "Y".
            // With no comma, the index error is swallowed and secondClause stays "".
            secondClause = advice.split(context.getString(R.string.clear_sdk_dialog_uninstalled_chinese_comma))[1];
        } catch (Exception e) {
        }

        // The formatted size and the chosen clause are both highlighted in warn colour inside the
        // media summary string.
        String sizeText = FormatUtils.formatTrashSize(info.size);
        if (TextUtils.isEmpty(secondClause)) {
            textView.setText(ColorTextUtils.highlight(context, context.getString(R.string.clear_sdk_trash_media_dialog_summary, sizeText, periodAdvice),
                    R.color.common_font_color_warn, sizeText, periodAdvice));
        } else {
            textView.setText(ColorTextUtils.highlight(context, context.getString(R.string.clear_sdk_trash_media_dialog_summary, sizeText, periodAdvice),
                    R.color.common_font_color_warn, sizeText, secondClause));
        }
        return new String[]{periodAdvice, secondClause};
    }

    /**
     * Type 368 counts only when the whole path equals "pushLog.txt", so a longer path ending in
     * that name does not match. Types 361, 363, 365, 366 and 367 always count.
     */
    private boolean isSpecialType(TrashInfo item) {
        boolean isSpecialType = false;
        if(item.type == 368 && item.path != null &&
                item.path.equals("pushLog.txt")) {
            isSpecialType = true;
        } else if(item.type == 365 ||
                item.type == 366 ||
                item.type == 367
                || item.type == 363
                || item.type == 361) {
            isSpecialType = true;
        }
        return isSpecialType;
    }

    private void openTrashFile(TrashInfo mTrashInfo, String name) {
        // A new FileOpener bound to the activity is created for each open.
        FileOpener fileOpener = new FileOpener(activity);
        fileOpener.open(mTrashInfo, name);
    }
}
