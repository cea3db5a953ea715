/*
 * Drives the app's home screen: it starts and reflects a junk scan, and sends the user to the
 * memory, battery, video, chat-cleaning and settings screens. In onCreate, initViews builds
 * clearManager and registers scanCallback; the callback then drives beginScanUi, the
 * ProgressHandler animation loop and onScanEnd. scanState (1 idle, 2 scanning, 3 ready to clean)
 * is shared by the button label, handleScanAction and the notification service, which receives
 * notifCount and notifUnit each time startNotifService runs. Many flows compare date strings kept
 * in PrefsUtils so that a dialog or check happens at most once per day. Results of launched
 * screens come back through request codes 4, 5 and 6 in onActivityResult.
 */
package com.belrinex.cleanmaster;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.cleanmaster.batterymaster.ui.ScanAppActivity;
import com.belrinex.cleanmaster.clean.trashclear.ClearManagerFactory;
import com.belrinex.cleanmaster.clean.trashclear.TrashClearActivity;
import com.belrinex.cleanmaster.notifservice.NotificationService;
import com.belrinex.cleanmaster.ui.BaseActivity;
import com.belrinex.cleanmaster.ui.CleanActivity;
import com.belrinex.cleanmaster.ui.MemClearActivity;
import com.belrinex.cleanmaster.ui.MemClearTwoActivity;
import com.belrinex.cleanmaster.ui.SettingMoreActivity;
import com.belrinex.cleanmaster.ui.UnopenPermissActivity;
import com.belrinex.cleanmaster.ui.list.ViewListAdapter;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.belrinex.cleanmaster.utils.DialogHelper;
import com.belrinex.cleanmaster.utils.EventUtils;
import com.belrinex.cleanmaster.utils.JsonListUtils;
import com.belrinex.cleanmaster.utils.MemoryUtils;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.StringResources;
import com.belrinex.cleanmaster.utils.TimeUtils;
import com.belrinex.cleanmaster.utils.remote.ConfigFetcher;
import com.belrinex.cleanmaster.utils.service.HelpLongRunningService;
import com.belrinex.cleanmaster.utils.service.NotificationMonitorService;
import com.belrinex.cleanmaster.utils.service.UpdateNotifService;
import com.belrinex.cleanmaster.videoclean.SmallVideoScanActivity;
import com.belrinex.cleanmaster.wxclean.wx.RealScanActivity;
import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.a.a_2;
import com.sdk.ad.AdManager2;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 声明 ：首页面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 启动模式
     */
    private static int modeSpeedup = 0;//内存清理加速
    /**
     * The mode codes are only compared inside startMode; modeSpeedup is 0, and these three follow
     * as 1, 2 and 3.
     */
    private static int modeBattery = 1;//电量
    private static int modeScan = 2;//扫描
    private static int modeVideo = 3;//短视频
    //扫描模式
    private static String scanType = "full";
    /**
     * Passed unchanged as the "startFrom" extra when the battery screen is opened; scanType picks
     * its "startType" extra.
     */
    private static String startFromTag = "battery_icon";
    public static boolean adsOn = true;
    public static boolean guideOn = true;
    public static boolean tipsOn = true;
    private Context appContext;
    private IClear clearManager;
    /**
     * 扫描是否结束
     */
    private boolean scanDone;
    public boolean cancelRequested = false;
    public boolean clearingFlag = false;
    /**
     * 垃圾尺寸
     */
    private long junkSize;
    /**
     * 垃圾尺寸缓存显示
     */
    private long displaySize;
    /**
     * 广告
     */
    private RecyclerView adRecycler;
    /**
     * Created in initViews but attached to adRecycler only after a native ad loads, so the list
     * stays empty until then.
     */
    private ViewListAdapter adAdapter;
    /**
     * 是否在启动时自动扫描
     */
    public boolean autoStartFlag = false;
    /**
     * Number and unit of the last formatted junk size, as split by FormatUtils. startNotifService
     * sends both to NotificationService. Outcomes with nothing to clean reset the number to "0".
     */
    private String notifCount = "0";
    private String notifUnit = "k";
    /**
     * Memory percentage taken when the display was last initialised; the post-clean logic lowers
     * it with random steps.
     */
    private int lastMemPercent = 0;
    private int curMemPercent = 0;
    /**
     * Counts cleanings launched since the memory display was last initialised; nextCleanCount
     * raises it and updateMemory(true, true) sets it back to 0.
     */
    private int memCleanCount = 0;

    private StringResources textFormatter;
    private a_2 permissionManager;
    private FrameLayout guideLayout;
    private ImageView permissionIcon, settingIcon;
    private ImageView speedupIcon;
    private TextView defaultText;
    private Button scanButton;
    private LinearLayout wxContainer;

    private TextView speedupText;
    private TextView cleanEndText, scanDetailText, numText, unitText;
    private View scanCenterView;
    private ProgressBar progressBar;
    private RelativeLayout videoBtnLayout, batteryLayout, videoNewLayout;
    private RelativeLayout autoOpenLayout, apkLayout, noticeLayout, titleLayout;
    private RelativeLayout cleanLayout;
    private LinearLayout suggestionLayout;
    private NestedScrollView scrollView;
    //状态
    private int scanState = 1;//Scanning = 2,Clean = 3,
    //主线程
    private Handler mainHandler = new Handler();
    //ui
    private ProgressHandler uiHandler;
    //内存
    private boolean firstIntoMem;
    // 2-大垃圾 1-中垃圾 3-小垃圾
    private int trashLevel = 3;
    /**
     * Reset in each onResume and raised once for each of the three suggestion cards that ends up
     * hidden; at 3 the whole suggestion block is hidden.
     */
    private int cardHiddenCount = 0;
    /**
     * Kept from an earlier video click when the stored package JSON is empty, because it is only
     * reassigned when a list is parsed.
     */
    private boolean hasVideoApps = false;

    /**
     * Order matters here: initViews must run before startScan or handleTag, because it creates
     * clearManager and permissionManager, which both use. autoStartFlag comes from whether
     * AdPlatformUtils.targetPackage has a data directory. When it is true, a scan starts at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();
        EventBus.getDefault().register(this);

        autoStartFlag = isAppInstalled(AdPlatformUtils.targetPackage);
        initViews();
        EventUtils.onEvent(this, "homepage");
        try {
            registerActionReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatReporter.reportRecommend(this, "show");
        if (autoStartFlag) {
            startScan();
            StatReporter.reportRecommend(this, "start_click");
            autoStartFlag = true;
        } else {
            autoStartFlag = false;
        }
        //检查更新
        checkUpgrade();
        //通知栏
        startNotifService();
        //通知栏跳转
        String tag = getIntent().getStringExtra("tag");
        if (tag != null) {
            handleTag(tag);
        }
        ConfigFetcher.fetchScanConfig(this);
        ConfigFetcher.fetchAutoScanConfig(this);
        ConfigFetcher.fetchLockScreenConfig(this);
        ConfigFetcher.fetchPackageList(self);
        ConfigFetcher.fetchResultPageJump(self);
        //启动更新和通知服务
        startService(new Intent(this, UpdateNotifService.class));
        Intent notifyIntent = new Intent(self, NotificationService.class);
        notifyIntent.putExtra("isNewMin", true);
        startService(notifyIntent);

        startService(new Intent(self, HelpLongRunningService.class));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            startService(new Intent(self, NotificationMonitorService.class));
        }
        cleanLayout = findViewById(R.id.clean_ll);
        cleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Handles a relaunch carrying a "tag" extra the same way onCreate does. If a scan already
     * finished, it redraws the result so the screen matches the current clearManager state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tag = intent.getStringExtra("tag");
        if (tag != null) {
            handleTag(tag);
        }
        if (clearManager.isScanFinished()) {
            showScanResult();
        }
    }

    /**
     * Runs on the main thread for any String posted to the default EventBus while the activity is
     * registered; every listed type currently leaves the screen unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GetNotifMessage(String type) {
        switch (type){
            case "phoneScanMain":
                break;
            case "phoneCleanMain":
                break;
            case "memCleanDetail":
                break;
        }
    }

    /**
     * Maps a tag from a notification or relaunch to an action. The scan tags act only when the
     * previous scan has finished. "memClean" opens the dialog-style or full memory screen, chosen
     * by SP_AUTO_CLEAN_TYPE, with isDialog true and request code 5. "sd" goes through the battery
     * path of startMode.
     */
    private void handleTag(String tag) {
        switch (tag) {
            case "phoneClean":
                if (clearManager != null && clearManager.isScanFinished()) {
                    // Reuses the current scanState: in state 3 this opens CleanActivity, and in
                    // state 1 it starts a new scan.
                    handleScanAction(scanState);
                    updateScanButton(scanState);
                }
                break;
            case "phoneScan":
                if (clearManager != null && clearManager.isScanFinished()) {
                    scanState = 1;
                    startScan();
                }
                break;
            case "memCleanDetail":

                if (clearManager.isScanFinished()) {
                    startScan();
                }
                break;
            case "sd":
                startMode(modeBattery);
                break;
            case "memClean":
                boolean isDialog = (boolean) PrefsUtils.getPref(MainActivity.this, "SP_AUTO_CLEAN_TYPE", true);
                if (isDialog) {
                    Intent memClearIntent = new Intent(MainActivity.this, MemClearTwoActivity.class);
                    memClearIntent.putExtra("MemCleanNum", nextCleanCount());
                    memClearIntent.putExtra("isDialog",true);
                    startActivityForResult(memClearIntent, 5);
                    overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent(MainActivity.this, MemClearActivity.class);
                    intent.putExtra("MemCleanNum", nextCleanCount());
                    intent.putExtra("isDialog",true);
                    startActivityForResult(intent, 5);
                    overridePendingTransition(0, 0);
                }
                break;
            case "wx":
                Intent wxIntent = new Intent(MainActivity.this, RealScanActivity.class);
                startActivityForResult(wxIntent, 6);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the latest junk number and unit so the notification shows the same figure as the home
     * screen. Callers invoke it after every change to notifCount.
     */
    private void startNotifService() {
        Intent intent = new Intent(MainActivity.this, NotificationService.class);
        intent.putExtra("notifCleanNum", notifCount);
        intent.putExtra("notifCleanUnit", notifUnit);
        startService(intent);
    }

    /**
     * Ads reload on every resume, and the three suggestion cards are re-evaluated.
     * SP_IF_CLEAN_APK_INSTALL moves through 0, then 1 when the companion app is seen installed,
     * then 2 once it is seen missing, then 3 after checkApkInstall shows its dialog. When the app
     * is installed and the value is 3, the method returns early, so the permission cards and the
     * suggestion block keep their previous visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
        cardHiddenCount = 0;
        if (isAppInstalled("com.belrinex.oneclickclean")) {
            PrefsUtils.putPref(MainActivity.this, "SP_CLEAN_APK_USER", false);
            // A value of 2 is deliberately left as is even though the app is now installed; only 0
            // or 1 get rewritten to 1.
            if ((int)PrefsUtils.getPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 0) != 2) {
                if ((int)PrefsUtils.getPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 0) == 3) {
                    return;
                }
                PrefsUtils.putPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 1);
            }
            cardHiddenCount++;
            apkLayout.setVisibility(View.GONE);
        } else {
            if ((int)PrefsUtils.getPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 0) == 1) {
                PrefsUtils.putPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 2);
            }
            // After the companion app was installed and then removed (2) or its dialog already
            // shown (3), the user stops counting as a clean-apk user, so onActivityResult takes
            // the checkApkInstall branch.
            if ((int)PrefsUtils.getPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 0) == 2 ||
                (int)PrefsUtils.getPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 0) == 3) {
                PrefsUtils.putPref(MainActivity.this, "SP_CLEAN_APK_USER", false);
            } else {
                PrefsUtils.putPref(MainActivity.this, "SP_CLEAN_APK_USER",true);
            }
            //卡片展示
            apkLayout.setVisibility(View.VISIBLE);
            StatReporter.reportRecommend(this, "apkcj_show");
        }
        //检查权限进行卡片刷新
        int statusAuto = permissionManager.b(11);
        // Before the user first taps the card, the status goes through permissionState, where
        // codes such as 2, 3, 5 or 8 show the card. After a tap, only a raw status of exactly 2
        // keeps it visible.
        boolean mainFirstAuto = (boolean) PrefsUtils.getPref(MainActivity.this, "SP_MAIN_FIRST_AUTO", false);
        //权限检查逻辑
        if (mainFirstAuto) {
            if (statusAuto == 2) {
                autoOpenLayout.setVisibility(View.VISIBLE);
                StatReporter.reportRecommend(this, "zqdqx_show");
            } else {
                cardHiddenCount++;
                autoOpenLayout.setVisibility(View.GONE);
            }
        } else {
            if (permissionState(statusAuto) == 0) {
                autoOpenLayout.setVisibility(View.VISIBLE);
                StatReporter.reportRecommend(this, "zqdqx_show");
            } else {
                cardHiddenCount++;
                autoOpenLayout.setVisibility(View.GONE);
            }
        }
        int statusNotice = permissionManager.b(28);
        boolean mainFirstNotice = (boolean) PrefsUtils.getPref(MainActivity.this, "SP_MAIN_FIRST_NOTICE", false);
        if (mainFirstNotice) {
            if (statusNotice == 2) {
                noticeLayout.setVisibility(View.VISIBLE);
                StatReporter.reportRecommend(this, "tzqx_show");
            } else {
                cardHiddenCount++;
                noticeLayout.setVisibility(View.GONE);
            }
        } else {
            if (permissionState(statusNotice) == 0) {
                noticeLayout.setVisibility(View.VISIBLE);
                StatReporter.reportRecommend(this, "tzqx_show");
            } else {
                cardHiddenCount++;
                noticeLayout.setVisibility(View.GONE);
            }
        }
        // Three equals the number of cards counted: apk, auto-open and notice.
        if (cardHiddenCount == 3) {
            suggestionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The receiver is unregistered inside try/catch because registration in onCreate may have
     * failed. The scan callback is removed before clearManager is destroyed, so no callback
     * reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        if (clearManager != null) {
            clearManager.unregisterCallback(scanCallback, null);
            clearManager.destroy("MainACtivity");
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns a stored timestamp into elapsed-time text relative to today. It returns "0" when the
     * formatter gives null or an empty string, and refreshCleanTime treats "0" as no value.
     */
    private String readStoredValue(String dbValue) {
        String value = "0";
        final String tmpValue =
                TimeUtils.formatElapsed(TimeUtils.currentDate(), dbValue, 1);
        if (tmpValue != null && !tmpValue.equals("")) {
            value = tmpValue;
        }
        return value;
    }

    /**
     * Asks for an update when no check date is stored ("0") or the stored date is not today. The
     * date itself is not written here.
     */
    private void checkUpgrade() {
        String autoTime = (String) PrefsUtils.getPref(self, "SP_AUTO_UPGRADE_TIME", "0");
        if (!autoTime.equals("0")) {
            if (!TimeUtils.isSameDay(TimeUtils.currentDate(), autoTime)) {
                ConfigFetcher.checkUpdate(this);
            }
        } else {
            ConfigFetcher.checkUpdate(this);
        }
    }

    /**
     * Binds every view and listener, then creates permissionManager and clearManager. Per-topic
     * statuses for 11, 5, 28 and 24 are reported. The warning icon is hidden only when none of the
     * four maps to 0 in permissionState.
     */
    private void initViews() {
        videoNewLayout = findViewById(R.id.video_new_rl);
        boolean firstVideo = (boolean) PrefsUtils.getPref(self, "SP_FIRST_CLICK_VIDEO_CLEAN", false);
        if (firstVideo) {
            videoNewLayout.setVisibility(View.GONE);
        } else {
            videoNewLayout.setVisibility(View.VISIBLE);
        }
        batteryLayout = findViewById(R.id.battery_rl);
        batteryLayout.setOnClickListener(this);
        suggestionLayout = findViewById(R.id.optimization_suggestion_ll);

        //工具栏
        scrollView = findViewById(R.id.main_scroll);
        titleLayout = findViewById(R.id.title_rl);
        // scrollY goes from px to dp and back, which rounds it. The limit is the header height
        // minus the title bar height. Once scrolling passes that point, the title gets the shaped
        // background; above it the title is transparent.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int alphaValue = AdPlatformUtils.pxToDp(MainActivity.this, scrollY);
                int scrollHeight = AdPlatformUtils.dpToPx(MainActivity.this, alphaValue);
                int maxHeight = AdPlatformUtils.pxToDp(MainActivity.this, cleanLayout.getHeight() - titleLayout.getHeight());
                if (scrollHeight > AdPlatformUtils.dpToPx(MainActivity.this, maxHeight)) {
                    titleLayout.setBackgroundResource(R.drawable.clear_title_shape);
                } else {
                    titleLayout.setBackgroundResource(R.color.transparent);
                }
            }
        });


        autoOpenLayout = findViewById(R.id.auto_open_rl);
        apkLayout = findViewById(R.id.add_small_apk_rl);
        noticeLayout = findViewById(R.id.notice_rl);
        autoOpenLayout.setOnClickListener(this);
        apkLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        guideLayout = findViewById(R.id.fl_guide);

        permissionIcon = findViewById(R.id.permission_iv);
        wobble(permissionIcon);

        videoBtnLayout = findViewById(R.id.main_btn_sd_container);
        videoBtnLayout.setOnClickListener(this);

        settingIcon = findViewById(R.id.setting_iv);
        settingIcon.setOnClickListener(this);

        try {
            permissionManager = new a_2(this, false, null, null, memoryListener, null, null);
            textFormatter = new StringResources();
            int status11 = permissionManager.b(11);
            StatReporter.reportQxTopic(this, "11", status11 + "");
            int status5 = permissionManager.b(5);
            StatReporter.reportQxTopic(this, "5", status5 + "");
            int status28 = permissionManager.b(28);
            StatReporter.reportQxTopic(this, "28", status28 + "");
            int status24 = permissionManager.b(24);
            StatReporter.reportQxTopic(this, "24", status24 + "");
            if (permissionState(status11) != 0 &&
                permissionState(status5) != 0 &&
                permissionState(status28) != 0 &&
                permissionState(status24) != 0) {
                permissionIcon.setVisibility(View.GONE);
            } else {
                // SP_FIRST_INTO is cleared the first time the guide overlay is shown, so the
                // overlay appears at most once while any status still needs action.
                boolean firstInto = (boolean) PrefsUtils.getPref(MainActivity.this, "SP_FIRST_INTO", false);
                if (firstInto) {
                    PrefsUtils.putPref(MainActivity.this, "SP_FIRST_INTO", false);
                    guideLayout.setVisibility(View.VISIBLE);
                }
                permissionIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the counter of speed-up clicks that onActivityResult compares with 2 to decide on
        // the add-apk dialog.
        PrefsUtils.putPref(MainActivity.this, "SP_CLEAN_CLICK_NUM", 0);
        if (isAppInstalled("com.belrinex.oneclickclean")) {
            // For a user who has the companion app, "apk_done" is reported at most once per
            // calendar day, keyed by SP_USER_CREATE_APK_TIME.
            String useTime = (String) PrefsUtils.getPref(self, "SP_USER_CREATE_APK_TIME", "0");
            if (!useTime.equals("0")) {
                if (!TimeUtils.isSameDay(TimeUtils.currentDate(), useTime)) {
                    PrefsUtils.putPref(self, "SP_USER_CREATE_APK_TIME", TimeUtils.currentDate());
                    StatReporter.reportJsIcon(self, "apk_done");
                }
            } else {
                PrefsUtils.putPref(self, "SP_USER_CREATE_APK_TIME", TimeUtils.currentDate());
                StatReporter.reportJsIcon(self, "apk_done");
            }
        }
        permissionIcon.setOnClickListener(this);

        //广告
        adRecycler = findViewById(R.id.ad_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adRecycler.setLayoutManager(linearLayoutManager);
        adRecycler.setItemAnimator(new DefaultItemAnimator());
        adAdapter = new ViewListAdapter(MainActivity.this, 0);
        // Holds only a weak reference to the activity, so pending delayed animation messages do
        // not keep a destroyed activity alive.
        uiHandler = new ProgressHandler(this);
        wxContainer = findViewById(R.id.main_btn_wx_container);
        scanButton = findViewById(R.id.btn);
        defaultText = findViewById(R.id.default_view);
        scanCenterView = findViewById(R.id.scan_center_view);
        progressBar = findViewById(R.id.btn_progress_bar);
        unitText = findViewById(R.id.unit);
        numText = findViewById(R.id.num);
        cleanEndText = findViewById(R.id.clean_end);
        scanDetailText = findViewById(R.id.scan_detail);
        //内存加速
        speedupIcon = findViewById(R.id.main_btn_speedup_icon);
        speedupText = findViewById(R.id.main_btn_speedup);
        LinearLayout speedupContainer = findViewById(R.id.main_btn_speedup_container);

        //事件
        speedupContainer.setOnClickListener(this);
        scanDetailText.setText(R.string.clear_sdk_scan);
        scanDetailText.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        wxContainer.setOnClickListener(this);

        scanCenterView.setVisibility(View.GONE);
        //清理初始化
        clearManager = ClearManagerFactory.create(appContext, "MainACtivity");
        // Results arrive on mainHandler, the main-thread Handler, so scanCallback may touch views
        // directly.
        clearManager.registerCallback(scanCallback, null, mainHandler);//添加回调
        //垃圾清理时间刷新
        refreshCleanTime();
        //内存展示
        firstIntoMem = (boolean) PrefsUtils.getPref(MainActivity.this, "SP_FIRST_INTO2", false);
        // SP_FIRST_INTO2 is false on the first launch, so the default label shows and updateMemory
        // then stores true. Later launches show a live percentage.
        updateMemory(firstIntoMem, true);
    }

    /**
     * With first false, or when MemoryUtils reports -1, the neutral blue label is shown. With
     * ifDelay true, the current percentage is recorded and memCleanCount reset. With ifDelay
     * false, the call comes after a cleaning. The label changes only while memCleanCount is 0 or
     * 1, which in practice means the first cleaning since the last reset. The label turns red in
     * both non-default cases.
     */
    private void updateMemory(boolean first, boolean ifDelay) {
        if (!first || MemoryUtils.getUsedPercent() == -1) {
            //默认显示
            speedupText.setText(R.string.mem_clean_title);
            speedupText.setTextColor(Color.parseColor("#2B2F37"));
            speedupIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_speedup_blue_two));
            PrefsUtils.putPref(MainActivity.this, "SP_FIRST_INTO2", true);
        } else {
            if (ifDelay) {
                //初始化
                memCleanCount = 0;
                lastMemPercent = MemoryUtils.getUsedPercent();
                speedupText.setText("内存使用" + lastMemPercent + "%");
            } else {
                curMemPercent = MemoryUtils.getUsedPercent();
                //只在前两次清理后刷新显示
                if (memCleanCount <= 1) {
                    // A real drop is shown as measured. Otherwise the stored value is lowered by a
                    // random 1 to 3. Example: last 70, current 72, random 2, so 68% is shown.
                    if (curMemPercent < lastMemPercent) {
                        speedupText.setText("内存使用" + curMemPercent + "%");
                    } else {
                        if (lastMemPercent == 0) {
                            lastMemPercent = MemoryUtils.getUsedPercent();
                        }
                        Random random = new Random();
                        int randomNum = random.nextInt(3) + 1;
                        lastMemPercent -= randomNum;
                        speedupText.setText("内存使用" + lastMemPercent + "%");
                    }
                }
            }
            speedupText.setTextColor(Color.parseColor("#FB4C35"));
            speedupIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_speedup_red_two));
        }
    }

    /**
     * Shows how long it has been since the last clean, using the SP_CLEAN_TIME date. When no date
     * is stored, or the elapsed text is "0", the fixed tip is shown.
     */
    private void refreshCleanTime() {
        String logTime = (String) PrefsUtils.getPref(MainActivity.this, "SP_CLEAN_TIME", "0");
        if (!logTime.equals("0")) {
            String str = readStoredValue(logTime);
            if (str != null && !str.equals("0")) {
                defaultText.setText("已有" + str + "未进行手机清理啦~");
            } else {
                defaultText.setText(R.string.clear_sdk_clear_end_tips2);
            }
        } else {
            defaultText.setText(R.string.clear_sdk_clear_end_tips2);
        }
    }

    /**
     * Listens for the two AdPlatformUtils actions. Only actionSecond changes the UI, by hiding the
     * permission warning icon.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AdPlatformUtils.actionFirst)) {

            } else if (intent.getAction().equals(AdPlatformUtils.actionSecond)) {
                permissionIcon.setVisibility(View.GONE);
            }
        }
    };

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AdPlatformUtils.actionFirst);
        intentFilter.addAction(AdPlatformUtils.actionSecond);
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Passed to permissionManager's constructor in initViews. Each callback's story text is mapped
     * through textFormatter and shown as a toast 500 ms later through msgHandler.
     */
    a_2.e memoryListener = new a_2.e() {
        @Override
        public void a(int requestId, int status, String story) {
            String realString = textFormatter.getLocalizedString(story);
            showDelayedToast(realString);
        }
    };

    /**
     * Only messages with what == 1 are handled by msgHandler, so that value must match the case
     * below.
     */
    private void showDelayedToast(String str) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = str;
        msgHandler.sendMessageDelayed(message, 500L);
    }

    //toast
    @SuppressLint("HandlerLeak")
    private Handler msgHandler = new Handler() {

        // Stored strings may contain a literal backslash followed by n. These two characters are
        // turned into real line breaks before the toast is shown.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof String) {
                        String str = (String) msg.obj;
                        if (str.contains("\\n")) {
                            str = str.replace("\\n", "\n");
                        }
                        Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Requests the "main_1" native ad slot. On success the adapter is attached and given the
     * rendered views. Exposure, click, present and close events are reported with the normalized
     * source name as a prefix and the code id.
     */
    private void loadAds() {
        AdManager2.loadNativeAd(this, "main_1", new NativeAdListener() {
            @Override
            public void onLoaded(final AdInfo item, List<View> viewList) {
                //解析广告数据
                StatReporter.reportHomeAd(self, "request_yes", item.getCodeId());
                adRecycler.setAdapter(adAdapter);
                adAdapter.setViews(viewList);
            }

            @Override
            public void onError(AdInfo item, int i, String s) {
                if (item != null) {
                    StatReporter.reportHomeAd(self, "request_no", item.getCodeId());
                }
            }
        }, new AdInteractionListener() {
            @Override
            public void onExposure(AdInfo adInfo) {
                String code = adInfo.getCodeId();
                String source = adInfo.getSourceName();
                StatReporter.reportHomeAd(self, AdPlatformUtils.normalizeSource(source) + "_pv", code);
            }

            @Override
            public void onError(AdInfo adInfo, int i, String s) {

            }

            @Override
            public void onClick(AdInfo adInfo) {
                StatReporter.reportHomeAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_click", adInfo.getCodeId());
            }

            @Override
            public void onRenderError(AdInfo adInfo, int i, String s) {

            }

            @Override
            public void onAdPresent(AdInfo item) {
                StatReporter.reportHomeAd(self, AdPlatformUtils.normalizeSource(item.getSourceName()) + "_click", item.getCodeId());
            }

            @Override
            public void onClosed(AdInfo item, View view) {
                StatReporter.reportHomeAd(self, AdPlatformUtils.normalizeSource(item.getSourceName()) + "_close", item.getCodeId());
            }
        }, null);
    }

    /**
     * Counts back presses; onKeyDown increments it after reading, so the first press sees 0 and
     * the second sees 1.
     */
    private int backPressCount = 0;

    /**
     * Back is always consumed here. On the first press, if status 11 is exactly 2 and the
     * auto-start dialog has not been shown today, the dialog appears and the counter resets, so
     * the app stays open. Otherwise a hint toast appears, and a second press within 3 seconds
     * calls closeSelf. Presses seen as 2 or more do nothing until the timer resets the counter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (backPressCount++) {
                case 0:
                    int status = permissionManager.b(11);

                    if (status == 2) {
                        String autoTime = (String) PrefsUtils.getPref(self, "SP_AUTO_START_TIME", "0");
                        if (!autoTime.equals("0")) {
                            if (!TimeUtils.isSameDay(TimeUtils.currentDate(), autoTime)) {
                                DialogHelper.showAutoStartDialog(MainActivity.this, new DialogHelper.ConfirmCallback() {
                                    @Override
                                    public void onResult(String tag) {
                                        try {
                                            permissionManager.c(11);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                backPressCount = 0;
                            } else {
                                showExitHint();
                            }
                        } else {
                            DialogHelper.showAutoStartDialog(MainActivity.this, new DialogHelper.ConfirmCallback() {
                                @Override
                                public void onResult(String tag) {
                                    try {
                                        permissionManager.c(11);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            backPressCount = 0;
                        }

                    } else {
                        showExitHint();
                    }
                    break;
                case 1:
                    closeSelf();
                    break;
                default:
                    //截取返回事件
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Timer runs its task on a background thread after 3000 ms and sets backPressCount to 0,
     * which closes the double-press window.
     */
    private void showExitHint() {
        Toast.makeText(MainActivity.this, getString(R.string.click_back_again), Toast.LENGTH_SHORT).show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                backPressCount = 0;
            }
        }, 3000);
    }

    /**
     * Routes each clickable view by id. Scan, speed-up, battery and video go through startMode so
     * that status 24 is checked first. The details link only opens when its text ends with " >",
     * which onScanEnd sets once a scan has finished.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            //扫描
            startMode(modeScan);
        } else if (v.getId() == R.id.scan_detail) {
            //详情
            if (scanDetailText != null && scanDetailText.getText().toString().equals(getString(R.string.clear_sdk_clear_detail) + " >")) {
                StatReporter.reportRecommend(this, "lookup_click");
                Intent intent = new Intent(MainActivity.this, TrashClearActivity.class);
                startActivityForResult(intent, 4);
            }
        } else if (v.getId() == R.id.permission_iv) {
            //权限
            StatReporter.reportRecommend(this, "warn_click");
            guideLayout.setVisibility(View.GONE);
            Intent intentPer = new Intent(MainActivity.this, UnopenPermissActivity.class);
            startActivityForResult(intentPer, 6);
        } else if (v.getId() == R.id.main_btn_wx_container) {
            //微信专清
            StatReporter.reportRecommend(this, "wxclean_click");
            Intent wxIntent = new Intent(MainActivity.this, RealScanActivity.class);
            startActivityForResult(wxIntent, 6);
        } else if (v.getId() == R.id.main_btn_speedup_container) {
            //加速
            StatReporter.reportRecommend(this, "quick_click");
            startMode(modeSpeedup);
        } else if (v.getId() == R.id.battery_rl) {
            //电池
            StatReporter.reportRecommend(this, "elec_click");
            startMode(modeBattery);
        } else if (v.getId() == R.id.setting_iv) {
            //设置More
            StatReporter.reportRecommend(this, "set_click");
            Intent settingIntent = new Intent(MainActivity.this, SettingMoreActivity.class);
            startActivityForResult(settingIntent, 6);
        } else if (v.getId() == R.id.auto_open_rl) {
            //自开启
            try {
                // SP_MAIN_FIRST_AUTO is stored before the status check, so from now on onResume
                // uses the stricter raw-status rule for this card.
                PrefsUtils.putPref(MainActivity.this, "SP_MAIN_FIRST_AUTO", true);
                int statusAuto = permissionManager.b(11);
                if (permissionState(statusAuto) == 0) {
                    permissionManager.c(11);
                    StatReporter.reportRecommend(this, "zqdqx_click");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.add_small_apk_rl) {
            //桌面
            StatReporter.reportRecommend(this, "apkcj_click");
            DialogHelper.showAddApkDialog(MainActivity.this, true);
        } else if (v.getId() == R.id.notice_rl) {
            //通知栏
            try {
                PrefsUtils.putPref(MainActivity.this, "SP_MAIN_FIRST_NOTICE", true);
                int status28 = permissionManager.b(28);
                if (permissionState(status28) == 0) {
                    StatReporter.reportRecommend(this, "tzqx_click");
                    permissionManager.c(28);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.main_btn_sd_container) {
            StatReporter.reportRecommend(this, "videoclean_click");
            startMode(modeVideo);
        }
    }

    /**
     * Every mode first reads status 24, and a raw value of 2 leads to a dialog whose confirm calls
     * c(24). The scan mode applies this check only on the very first tap while idle
     * (SP_FIRST_CLICK_START_SCAN true and scanState 1). In every other case the scan advances
     * directly.
     */
    public void startMode(int mode) {
        int status = permissionManager.b(24);
        if (mode == modeScan) {
            boolean ifClick = (boolean) PrefsUtils.getPref(MainActivity.this, "SP_FIRST_CLICK_START_SCAN", true);
            if (ifClick) {
                if (scanState == 1) {
                    if (status == 2) {
                        DialogHelper.showCheckSdDialog(this, "垃圾清理、一键加速等功能均受到限制，需要手动开启权限", new DialogHelper.ConfirmCallback() {
                            @Override
                            public void onResult(String tag) {
                                try {
                                    permissionManager.c(24);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        advanceScan();
                    }
                    // The first-click flag is cleared whether the dialog or the scan ran, so later
                    // taps skip the status-24 check.
                    PrefsUtils.putPref(MainActivity.this, "SP_FIRST_CLICK_START_SCAN", false);
                }else {
                    advanceScan();
                }
            }else {
                advanceScan();
            }
        } else {
            //权限未开启时弹窗
            if (status == 2) {
                String content = "";
                if (mode == modeSpeedup) {
                    content = "垃圾清理、一键加速等功能均受到限制，需要手动开启权限";
                } else if (mode == modeBattery) {
                    content = "超强省电功能受限，需手动开启权限";
                } else if (mode == modeVideo) {
                    content = "短视频清理功能受限，需要手动开启权限";
                }
                DialogHelper.showCheckSdDialog(this, content, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onResult(String tag) {
                        try {
                            permissionManager.c(24);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if (mode == modeSpeedup) {
                    // Counts only speed-up launches; onActivityResult for request 5 compares this
                    // count with 2.
                    incrementCleanClicks();
                    boolean isDialog = (boolean) PrefsUtils.getPref(MainActivity.this, "SP_AUTO_CLEAN_TYPE", true);
                    if (isDialog) {
                        Intent memClearIntent = new Intent(MainActivity.this, MemClearTwoActivity.class);
                        memClearIntent.putExtra("MemCleanNum", nextCleanCount());
                        memClearIntent.putExtra("isDialog",false);
                        startActivityForResult(memClearIntent, 5);
                        overridePendingTransition(0, 0);
                    } else {
                        Intent intent = new Intent(MainActivity.this, MemClearActivity.class);
                        intent.putExtra("MemCleanNum", nextCleanCount());
                        intent.putExtra("isDialog",false);
                        startActivityForResult(intent, 5);
                        overridePendingTransition(0, 0);
                    }
                } else if (mode == modeBattery) {
                    Intent intent = new Intent(MainActivity.this, ScanAppActivity.class);
                    // Any scanType other than "simple" is sent as "full".
                    intent.putExtra("startType", "simple".equals(scanType) ? "simple" : "full");
                    intent.putExtra("startFrom", startFromTag);
                    startActivityForResult(intent, 6);
                } else if (mode == modeVideo) {
                    PrefsUtils.putPref(self, "SP_FIRST_CLICK_VIDEO_CLEAN", true);
                    videoNewLayout.setVisibility(View.GONE);
                    String packageJson = (String) PrefsUtils.getPref(self, "SP_PACKAGE_LIST_JSON", "");
                    List<String> list;
                    if (packageJson != null && !packageJson.equals("")) {
                        list = JsonListUtils.parseStringList(packageJson);
                        hasVideoApps = hasInstalledApp(self, list);
                    }
                    // When a listed video app is installed and the video screen has not been
                    // opened today, it opens without extras. Otherwise it opens with videoNum 0.
                    // Note that SP_SMALL_VIDEO_CLEAN_TIME is only read here.
                    if (hasVideoApps) {
                        String videoTime = (String) PrefsUtils.getPref(self, "SP_SMALL_VIDEO_CLEAN_TIME", "0");
                        if (!videoTime.equals("0")) {
                            if (!TimeUtils.isSameDay(TimeUtils.currentDate(), videoTime)) {
                                Intent intent = new Intent(MainActivity.this, SmallVideoScanActivity.class);
                                startActivityForResult(intent, 6);
                            } else {
                                Intent intent = new Intent(self, SmallVideoScanActivity.class);
                                intent.putExtra("videoNum", 0);
                                startActivityForResult(intent, 6);
                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, SmallVideoScanActivity.class);
                            startActivityForResult(intent, 6);
                        }
                    } else {
                        Intent intent = new Intent(self, SmallVideoScanActivity.class);
                        intent.putExtra("videoNum", 0);
                        startActivityForResult(intent, 6);
                    }
                }
            }
        }
    }

    /**
     * Runs the action for the current state first, then reports the click under the state's name.
     * Because reporting uses the updated scanState, a start tap in state 1 is reported as
     * "stop_click" (state 2).
     */
    public void advanceScan() {
        handleScanAction(scanState);
        switch (scanState) {
            case 1:
                StatReporter.reportRecommend(this, "start_click");
                break;
            case 2:
                StatReporter.reportRecommend(this, "stop_click");
                break;
            case 3:
                StatReporter.reportRecommend(this, "clean_click");
                break;
        }
    }

    private void incrementCleanClicks() {
        int cleanClicks = (int) PrefsUtils.getPref(MainActivity.this, "SP_CLEAN_CLICK_NUM", 0);
        PrefsUtils.putPref(MainActivity.this, "SP_CLEAN_CLICK_NUM", cleanClicks + 1);
    }

    /**
     * Returns 1, 2, 3 for the first three cleanings; after that it alternates via count % 2 + 2.
     * Example: count 4 gives 2, 5 gives 3, 6 gives 2.
     */
    private int nextCleanCount() {
        memCleanCount++;
        if (memCleanCount > 3) {
            return memCleanCount % 2 + 2;
        } else {
            return memCleanCount;
        }
    }

    /**
     * Request 4 comes back from the details or clean screens and redraws the scan result. Request
     * 5 comes back from memory cleaning: it refreshes the memory label and may offer the add-apk
     * dialog. Request 6 comes back from the other tool screens: it re-initialises the memory
     * display when the live-percent mode is active.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && clearManager.isScanFinished()) {
            showScanResult();
        } else if (requestCode == 5) {
            updateMemory(true, false);
            boolean cleanUser = (boolean) PrefsUtils.getPref(MainActivity.this, "SP_CLEAN_APK_USER", true);
            if (cleanUser) {
                int clickNum = (int) PrefsUtils.getPref(MainActivity.this, "SP_CLEAN_CLICK_NUM", 0);
                // The dialog is considered only on exactly the second speed-up click. It is
                // skipped when SP_CLEAN_APK_INSTALL_NUM is 3, and when SP_AUTO_CLEAN_TIME holds
                // today's date.
                if (clickNum == 2) {
                    int installNum = (int) PrefsUtils.getPref(MainActivity.this, "SP_CLEAN_APK_INSTALL_NUM", 0);
                    if (installNum == 3) {

                    } else {
                        //判断是否为同一天
                        String autoTime = (String) PrefsUtils.getPref(self, "SP_AUTO_CLEAN_TIME", "0");
                        if (!autoTime.equals("0")) {
                            if (!TimeUtils.isSameDay(TimeUtils.currentDate(), autoTime)) {
                                DialogHelper.showAddApkDialog(MainActivity.this, false);
                            }
                        } else {
                            DialogHelper.showAddApkDialog(MainActivity.this, false);
                        }
                    }
                }
            } else {
                checkApkInstall();
                PrefsUtils.putPref(MainActivity.this, "SP_CLEAN_CLICK_NUM", 0);
            }
        } else if (requestCode == 6) {
            if (firstIntoMem) {
                updateMemory(true, true);
            }
        }
    }


    /**
     * Rebuilds the idle or ready state from clearManager without rescanning. A zero total size, or
     * an empty clear list, returns to state 1 with the "clean end" text. Otherwise state 3 is set
     * and the size shown. The notification is refreshed in every case.
     */
    private void showScanResult() {
        junkSize = clearManager.getResultInfo().size;
        displaySize = junkSize;
        if (displaySize == 0) {
            //没有垃圾
            cleanEndText.setVisibility(View.VISIBLE);
            defaultText.setVisibility(View.GONE);
            scanCenterView.setVisibility(View.GONE);
            scanState = 1;//Scanning =2,Clean =3,
            updateScanButton(scanState);
            trashLevel = 3;
            notifCount = "0";
        } else if (clearManager.getClearList().size() == 0) {
            defaultText.setVisibility(View.GONE);
            scanCenterView.setVisibility(View.GONE);
            cleanEndText.setVisibility(View.VISIBLE);
            scanState = 1;
            updateScanButton(scanState);
            trashLevel = 3;
            notifCount = "0";
        } else {
            scanState = 3;
            updateScanButton(scanState);
            updateResultSize();
        }
        refreshCleanTime();
        startNotifService();
    }


    /**
     * Shows the add-apk dialog only in state 2, then moves the state to 3 so the dialog appears
     * once.
     */
    private void checkApkInstall() {
        int status = (int) PrefsUtils.getPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 0);
        if (status == 2) {
            PrefsUtils.putPref(MainActivity.this, "SP_IF_CLEAN_APK_INSTALL", 3);
            //每次只出现一次
            DialogHelper.showAddApkDialog(MainActivity.this, true);
        }
    }


    /**
     * 是否安装应用
     *
     * @param packageName 包名
     * @return 已安装返回true
     */
    public static boolean isAppInstalled(String packageName) {

        // Treats the app as installed when a directory named after the package exists under
        // /data/data.
        File f = new File("/data/data/" + packageName);
        return f.exists();
    }

    /**
     * 更新按钮状态
     *
     * @param scanState 状态
     */
    private void updateScanButton(int scanState) {
        // Every state uses the same blue text; onProgressUpdate may later switch the text to white
        // during a scan.
        switch (scanState) {
            case 1:
                scanButton.setText(R.string.clear_sdk_start_scan);
                scanButton.setTextColor(Color.parseColor("#3C7EFB"));
                break;
            case 2:
                scanButton.setText(R.string.clear_sdk_stop_scan);
                scanButton.setTextColor(Color.parseColor("#3C7EFB"));
                break;
            case 3:
                scanButton.setText(R.string.clear_sdk_clear_start);
                scanButton.setTextColor(Color.parseColor("#3C7EFB"));
                break;
        }
    }

    /**
     * 1-开始扫描 2-取消扫描 3-清理
     *
     * @param status 状态
     */
    private void handleScanAction(int status) {
        // Start: when autoStartFlag is set, a new scan starts only if the previous one has
        // finished. The button moves to state 2 either way. Cancel: the button goes back to 1 or
        // on to 3, depending on whether the formatted selected size reads "0". Clean: an empty
        // clear list shows a toast and returns.
        switch (status) {
            case 1:
                if (autoStartFlag) {
                    if (clearManager.isScanFinished()) {
                        startScan();
                    }
                } else {
                    startScan();
                }
                //扫描
                scanState = 2;
                updateScanButton(scanState);
                break;
            case 2:
                //取消扫描
                cancelRequested = true;
                clearManager.cancelScan();
                String[] res = FormatUtils.getFormatSizeSource(clearManager.getResultInfo().selectedSize);
                if (res[0].equals("0")) {
                    scanState = 1;
                } else {
                    scanState = 3;
                }
                updateScanButton(scanState);
                break;
            case 3:
                List<TrashCategory> trashCategoryList = clearManager.getClearList();
                if (trashCategoryList.size() == 0) {
                    Toast.makeText(appContext, R.string.clear_sdk_please_selected_trash, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, CleanActivity.class);
                startActivityForResult(intent, 4);
                break;
        }
    }

    /**
     * 开始扫描显示
     */
    private void beginScanUi() {
        // Called from scanCallback.onStart. It zeroes both sizes before sending the first
        // animation message, so the counter starts from 0 and chases junkSize.
        Log.d("MainACtivity", "开始了");
        cancelRequested = false;
        scanDone = false;//扫描
        junkSize = 0L;//垃圾尺寸
        displaySize = 0L;//垃圾尺寸缓存显示
        //展示数据
        updateResultSize();
        //进度条数据变更
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        //发消息开启进度条递增
        uiHandler.sendEmptyMessage(0);
        //扫描中文案刷新
        scanCenterView.setVisibility(View.VISIBLE);
        cleanEndText.setVisibility(View.GONE);
        defaultText.setVisibility(View.GONE);
        //文案刷新
        scanDetailText.setText(R.string.clear_sdk_scan);
        //按钮点击状态修改
        scanState = 2;
        updateScanButton(scanState);
    }

    /**
     * 设置扫描或清理结果
     */
    private void updateResultSize() {
        // getFormatSizeSource gives the number at index 0 and the unit at index 1. Both go to the
        // display and to the notification fields.
        String[] res = FormatUtils.getFormatSizeSource(junkSize);
        numText.setText(res[0]);
        unitText.setText(res[1]);
        notifCount = res[0];
        notifUnit = res[1];
    }

    /**
     * 开始扫描事件
     */
    private void startScan() {
        //扫描开始和最开始-》清理->开始扫描
        clearManager.cancelClear();
        // Cancelling any running clean or scan before scanning again keeps only one job active in
        // clearManager.
        clearManager.cancelScan();
        clearManager.scan();
        //扫描状态改变
        clearingFlag = true;
    }

    /**
     * 扫描结果拼接
     * @param manager IClear
     * @return String
     */
    private String buildSummary(IClear manager) {
        // Builds a debug summary of total and selected size, plus one line per recognised category
        // type. Types not listed are skipped, and a later category of the same type replaces the
        // earlier line. The lines are appended in a fixed order no matter what order the list has.
        ResultSummaryInfo resultInfo = manager.getResultInfo();
        StringBuilder builder = new StringBuilder();
        builder.append("总大小：")
               .append(FormatUtils.formatTrashSize(resultInfo.size))
               .append(" 勾选的：")
               .append(FormatUtils.formatTrashSize(resultInfo.selectedSize))
               .append("\n");

        List<TrashCategory> list = manager.getCategoryList();
        String systemText = "";
        String cacheText = "";
        String adText = "";
        String resText = "";
        String apkText = "";
        String bigfileText = "";
        String memText = "";
        for (TrashCategory category : list) {
            switch (category.type) {
                case 36:
                    systemText = "\n系统垃圾:" + FormatUtils.formatTrashSize(category.selectedSize)
                                 + "/" + FormatUtils.formatTrashSize(category.size)
                                 + " 数量：" + category.count;
                    break;
                case 32:
                    cacheText = "\n缓存垃圾:" + FormatUtils.formatTrashSize(category.selectedSize) + "/" + FormatUtils.formatTrashSize(category.size) + " 数量：" + category.count;
                    break;
                case 323:
                    adText = "\n广告垃圾:" + FormatUtils.formatTrashSize(category.selectedSize) + "/" + FormatUtils.formatTrashSize(category.size) + " 数量：" + category.count;
                    break;
                case 33:
                    resText = "\n残留垃圾:" + FormatUtils.formatTrashSize(category.selectedSize) + "/" + FormatUtils.formatTrashSize(category.size) + " 数量：" + category.count;
                    break;
                case 34:
                    apkText = "\n安装包 :" + FormatUtils.formatTrashSize(category.selectedSize) + "/" + FormatUtils.formatTrashSize(category.size) + " 数量：" + category.count;
                    break;
                case 35:
                    bigfileText = "\n大文件 :" + FormatUtils.formatTrashSize(category.selectedSize) + "/" + FormatUtils.formatTrashSize(category.size) + " 数量：" + category.count;
                    break;
                case 31:
                    memText = "\n内存垃圾 :" + FormatUtils.formatTrashSize(category.selectedSize) + "/" + FormatUtils.formatTrashSize(category.size) + " 数量：" + category.count;
                    break;
            }
        }

        String result = builder.toString() + systemText + cacheText + adText + resText + apkText + bigfileText + memText;
        return result;
    }

    /**
     * 扫描结束
     */
    private void onScanEnd() {
        //ui移除更新信息
        uiHandler.removeMessages(0);
        //扫描结束
        scanDone = true;
        //状态栏
        scanDetailText.setText(getString(R.string.clear_sdk_clear_detail) + " >");
        // Runs after uiHandler's pending animation messages are removed and scanDone is set, so
        // animateProgress cannot overwrite the final size shown next.
        progressBar.setVisibility(View.GONE);
        //获取数据并更新
        junkSize = clearManager.getResultInfo().size;
        displaySize = junkSize;
        updateResultSize();
        //判断状态
        String []sourceArr = FormatUtils.getFormatSizeSource(displaySize);
        // scanDone is already true here, so showTrashSize may open CleanActivity at once for sizes
        // whose unit is neither MB nor GB.
        showTrashSize(sourceArr[0], sourceArr[1], scanDone);
        if (sourceArr[0].equals("0")) {
            //没有信息
            scanState = 1;
            // A cancelled scan that found nothing goes back to the default text; a completed empty
            // scan shows the "clean end" text. The cancel flag is cleared after use.
            if (cancelRequested) {
                cancelRequested = false;
                defaultText.setVisibility(View.VISIBLE);
                scanCenterView.setVisibility(View.GONE);
                cleanEndText.setVisibility(View.GONE);
            } else {
                defaultText.setVisibility(View.GONE);
                scanCenterView.setVisibility(View.GONE);
                cleanEndText.setVisibility(View.VISIBLE);
            }
            notifCount = "0";
        } else {
            //有信息
            scanState = 3;
        }
        //刷新
        updateScanButton(scanState);
        //扫描状态改变
        clearingFlag = false;
        startNotifService();
    }


    /**
     * Eases the shown size toward junkSize by 1/20 of the gap every 50 ms until scanDone. Example:
     * junkSize 2000, display 0, then 100, 195, 285. Because of integer division, a gap under 20 no
     * longer moves.
     */
    private void animateProgress() {
        //动画还在运行
        if (!scanDone) {
            displaySize = displaySize + (junkSize - displaySize) / 20L;
            String[] res = FormatUtils.getFormatSizeSource(displaySize);
            numText.setText(res[0]);
            unitText.setText(res[1]);
            uiHandler.sendEmptyMessageDelayed(0, 50);
        }
    }

    /**
     * Sets trashLevel from the formatted number and unit. In MB, over 500 is level 2, over 300 is
     * level 1, otherwise 3. GB is always 2. Any other unit is 3, and a finished scan with a
     * positive number there opens CleanActivity directly. Example: "350" MB gives 1. Text that
     * does not parse is caught and ignored.
     */
    private void showTrashSize(String size, String unit, boolean finished) {
        try {
            float sSize = Float.parseFloat(String.format(Locale.CHINA, size));
            if (unit.equals("MB")) {
                if (sSize > 500) {
                    trashLevel = 2;
                } else if (sSize > 300) {
                    trashLevel = 1;
                } else {
                    trashLevel = 3;
                }
                onSizeLevelChanged();
            } else if (unit.equals("GB")) {
                trashLevel = 2;
                onSizeLevelChanged();
            } else {
                trashLevel = 3;
                onSizeLevelChanged();
                if (finished && sSize > 0) {
                    Intent intent = new Intent(MainActivity.this, CleanActivity.class);
                    startActivityForResult(intent, 4);
                }
            }
        } catch (NumberFormatException e) {
            e.getStackTrace();
        }
    }

    private void onSizeLevelChanged() {

    }

    /**
     * Scan events from clearManager. onStart resets the notification and the UI, onFoundJunk
     * updates the target size that the animation chases, onProgressUpdate moves the bar, and
     * onAllTaskEnd logs the summary and finalises the state.
     */
    private IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onStart() {
            //扫描开始通知
            notifCount = "0";
            startNotifService();
            beginScanUi();
        }

        @Override
        public void onAllTaskEnd(boolean isCanceled) {
            //扫描结束
            Log.d("MainACtivity", buildSummary(clearManager));
            onScanEnd();
        }


        @Override
        public void onProgressUpdate(int index, int record, String content) {
            //扫描进度
            if (index > 400) {
                scanButton.setTextColor(Color.parseColor("#ffffff"));
            }
            // The maximum is reset on every update from record, replacing the fixed 100 set in
            // beginScanUi.
            progressBar.setMax(record);
            progressBar.setProgress(index);
        }

        @Override
        public void onSingleTaskEnd(int index, long size, long selectedSize) {
        }

        @Override
        public void onFoundJunk(long junkSize, long selectedTotalSize, TrashInfo trashInfo) {
            //垃圾回调
            MainActivity.this.junkSize = junkSize;
        }

        @Override
        public void onFoundJunk(int trashType, long trashSize, long selectSize, TrashInfo trashInfo) {
            //垃圾分别回调
        }
    };

    /**
     * Rocks the image around its centre: left to 30 degrees, then from 30 to -30. The end
     * listeners chain these using animCount, which starts at 1. Tracing it gives three left and
     * three right swings, ending at -30 degrees. animCount is never reset, so the sequence plays
     * once per activity instance.
     */
    public void wobble(final ImageView img) {
        final RotateAnimation rotateLeftAnimation = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f,
                                                                  Animation.RELATIVE_TO_SELF, 0.5f);
        rotateLeftAnimation.setInterpolator(new LinearInterpolator());
        rotateLeftAnimation.setDuration(300);

        final RotateAnimation rotateRightAnimation = new RotateAnimation(30, -30,
                                                                         Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateRightAnimation.setInterpolator(new LinearInterpolator());
        rotateRightAnimation.setDuration(300);

        rotateLeftAnimation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                animCount++;
                if (animCount <= 4) {
                    img.startAnimation(rotateRightAnimation);
                }
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        rotateRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (animCount <= 3) {
                    img.startAnimation(rotateLeftAnimation);
                }
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        img.startAnimation(rotateLeftAnimation);
    }

    /**
     * Shared by both wobble listeners: the left end raises it, and the right end stops chaining
     * once it is above 3.
     */
    int animCount = 1;

    /**
     * 传入包名，判断是否安装
     * @param context Context
     * @param pkgList List
     * @return boolean
     */
    public static boolean hasInstalledApp(Context context, List<String> pkgList) {
        // Counts entries for which the helper returns true, and returns true when at least one
        // does. A null or empty list gives false.
        int installedAppCount = 0;

        if (pkgList != null && pkgList.size() > 0) {
            for (String item : pkgList) {
                if (com.qihoo360.mobilesafe.a.h.b.b.a(context, item)) {
                    installedAppCount++;
                }
            }
        }
        if (installedAppCount == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     *
     * 0-需要手动开启，2-状态为6，其余返回1
     * @param status 状态
     * @return 0||1||2
     */
    private int permissionState(int status) {
        // Unlisted codes fall through to 1, the same as 0, 1 and 4, so callers only act on 0 (show
        // or request) and never on 2.
        if (status == 2 || status == 3 || status == 5 || status == 8) {
            return 0;
        } else if (status == 0 || status == 1 || status == 4) {
            return 1;
        } else if (status == 6) {
            return 2;
        }
        return 1;
    }

    /**
     * Handles only what == 0: each message runs one animateProgress step, which schedules the next
     * one 50 ms later. Messages are dropped once the activity has been garbage collected.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        ProgressHandler(MainActivity a) {
            activityRef = new WeakReference<>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity target = activityRef.get();
            if (target == null) {
                return;
            }
            if (msg.what == 0) {
                target.animateProgress();
            }
        }
    }

}
