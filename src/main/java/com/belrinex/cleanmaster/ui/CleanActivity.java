/*
 * Shows the result screen after a clean-up task and points the user to a follow-up feature.
 * handleIntent turns the "statKey" extra into a mode from 0 to 4. In mode 0 it also runs the
 * cleaner. It then counts a figure down on screen through ProgressHandler, at one step every 50
 * ms, until showResult swaps in a success message and collapses the layout. The mode picks a
 * stored jump type, and applyEndStyle turns it into a targetType for the follow-up card; onClick
 * uses that value to decide which screen to open. Each onResume loads a native ad, and the mode
 * decides which statistics call records its requests, impressions, clicks and closes. Impression
 * reports are throttled by the pvEnabled flag, which a timer resets.
 */
package com.belrinex.cleanmaster.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.cleanmaster.MainActivity;
import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.ui.ScanAppActivity;
import com.belrinex.cleanmaster.clean.trashclear.ClearManagerFactory;
import com.belrinex.cleanmaster.notifservice.NotificationService;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.belrinex.cleanmaster.utils.EventUtils;
import com.belrinex.cleanmaster.utils.JsonListUtils;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.StringUtils;
import com.belrinex.cleanmaster.utils.TimeUtils;
import com.belrinex.cleanmaster.videoclean.SmallVideoScanActivity;
import com.belrinex.cleanmaster.wxclean.wx.RealScanActivity;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.sdk.ad.AdManager2;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own clicks: bindListeners registers this activity on the back row and the jump card,
 * and onClick tells them apart by view id.
 */
public class CleanActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout bannerContainer;//横幅广告容器
    private FrameLayout bannerNoAd;//无广告横幅
    private LinearLayout backLayout;//返回

    /**
     * Hidden by showResult when the countdown reaches zero, which leaves the success text in its
     * place.
     */
    private RelativeLayout scanCenterView;
    private TextView unitText;//容量单位
    private TextView numText;//容量
    private LinearLayout cleanLayout;
    private TextView bigSuccessText;
    private TextView smallSuccessText;
    private TextView endTitle;
    private TextView titleText;
    private TextView descText;
    private TextView buttonText;
    private ImageView endIcon;
    private ImageView upIcon;
    private RelativeLayout jumpView;
    /**
     * Comes from ClearManagerFactory in initViews. Only mode 0 uses it: it reads the selected size
     * and then calls clear().
     */
    private IClear cleaner;
    private Context appContext;

    /**
     * Posts message 1 to itself to drive the countdown. It must exist before handleIntent calls
     * updateProgress for the first time.
     */
    private ProgressHandler handler;
    /**
     * The figure the countdown starts from. In mode 0 it is the cleaner's selected size, in mode 1
     * the passed clearSize, and in mode 4 the video count. Modes 2 and 3 set it to 0.
     */
    private long totalSize;
    /**
     * Starts equal to totalSize and shrinks on each updateProgress call, down to 0.
     */
    private long remainingSize;
    /**
     * Set only in handleIntent. The values are 0 for no or unknown statKey, then 1 "wx_clean", 2
     * "sd_clean", 3 "auto_clean" and 4 "video_clean". Nearly every reporting branch and the ad
     * placement switch on it.
     */
    private int mode = 0;
    /**
     * Follow-up target from 0 to 4, set by applyEndStyle from a jump type string "0" to "4". It
     * keeps its last value if the string matches none of these. onClick and reportClick switch on
     * it.
     */
    private int targetType = 0;
    /**
     * Null unless the mode is 1. showResult treats a non-null 0 as "nothing cleaned" and shows the
     * retry text.
     */
    private Long clearSize = null;
    /**
     * Only filled in mode 3. A blank or null value makes showResult fall back to a string
     * resource.
     */
    private String successText;
    /**
     * Only read from the intent in mode 3. With targetType 0, a true value opens MainActivity
     * before this screen finishes.
     */
    private boolean showDialog;
    /**
     * The count passed in mode 4. Zero selects the "no videos" message in showResult.
     */
    private int videoNum = 0;
    /**
     * pvEnabled is cleared for two seconds after each reported impression. A timer thread sets it
     * again, so it is volatile.
     */
    private volatile boolean pvEnabled = true;

    /**
     * Holds the activity weakly, so a delayed countdown message left in the queue does not keep a
     * destroyed activity alive. Only what == 1 does anything; it runs updateProgress.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<CleanActivity> activityRef;

        ProgressHandler(CleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CleanActivity activity = activityRef.get();
            // The activity has already been collected, so the tick is dropped and the countdown
            // stops.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.updateProgress();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
        boolean hasPermission = (boolean) PrefsUtils.getPref(this, "SP_CHECK_PERMISSION", (boolean) false);
        if (hasPermission){
            PrefsUtils.putPref(self, "SP_CHECK_PERMISSION", false);
            applyEndStyle(AdPlatformUtils.permissionJumpType);
        }
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        jumpView.setOnClickListener(this);
    }

    /**
     * Builds handler and cleaner before calling handleIntent, because handleIntent's first
     * updateProgress and its mode 0 branch need both.
     */
    private void initViews() {
        bannerContainer = findViewById(R.id.banner_container);
        bannerNoAd = findViewById(R.id.banner_no_ad);
        backLayout = findViewById(R.id.back_ll);
        appContext = getApplicationContext();
        handler = new ProgressHandler(this);

        cleanLayout = findViewById(R.id.clean_ll);
        endTitle = findViewById(R.id.clean_end_title);
        scanCenterView = findViewById(R.id.scan_center_view);
        unitText = findViewById(R.id.unit);
        numText = findViewById(R.id.num);
        bigSuccessText = findViewById(R.id.tv_big_clean_success);
        smallSuccessText = findViewById(R.id.tv_little_clean_success);
        endIcon = findViewById(R.id.clean_end_icon);
        jumpView = findViewById(R.id.Rel_JumpView);
        buttonText = findViewById(R.id.tv_btn_name);
        titleText = findViewById(R.id.clean_end_tv_title);
        descText = findViewById(R.id.clean_end_tv_desc);
        upIcon = findViewById(R.id.img_icon_up);

        cleaner = ClearManagerFactory.create(appContext, "CleanActivity111");
        handleIntent();
    }

    /**
     * A missing statKey and an unmatched one both fall through to mode 0, which is the only branch
     * that runs cleaner.clear() and starts NotificationService.
     */
    private void handleIntent() {
        Intent intent = this.getIntent();
        String stat = intent.getStringExtra("statKey");
        if (stat != null && stat.equals("wx_clean")) {
            mode = 1;
            // getLongExtra returns 0 when the extra is absent, and the result is boxed into
            // clearSize. So in mode 1 clearSize is never null, and a missing extra shows the retry
            // text.
            clearSize = intent.getLongExtra("clearSize", 0);
            totalSize = clearSize;
        } else if (stat != null && stat.equals("sd_clean")) {
            mode = 2;
            totalSize = 0;
        } else if (stat != null && stat.equals("auto_clean")) {
            mode = 3;
            successText = intent.getStringExtra("successText");
            showDialog = intent.getBooleanExtra("isDialog", false);
            totalSize = 0;
        } else if (stat != null && stat.equals("video_clean")) {
            mode = 4;
            // The countdown and the result text then treat this count as a size. For example, 40
            // videos give totalSize 40, which FormatUtils formats as a byte amount.
            videoNum = intent.getIntExtra("videoNum", 0);
            // Stores today's date, which jumpToNextPage later compares against to decide whether
            // to pass videoNum 0.
            PrefsUtils.putPref(self, "SP_SMALL_VIDEO_CLEAN_TIME", TimeUtils.currentDate());
            totalSize = videoNum;
        } else {
            mode = 0;
            // The selected size is captured before clear() is called, and that captured value is
            // what the screen counts down and reports.
            totalSize = cleaner.getResultInfo().selectedSize;
            cleaner.clear();
            PrefsUtils.putPref(self, "SP_CLEAN_TIME", TimeUtils.currentDate());
            // Starts NotificationService with fixed extras: memNum -1, a count of "0" and the unit
            // "KB".
            Intent service = new Intent(CleanActivity.this, NotificationService.class);
            service.putExtra("memNum", -1);
            service.putExtra("notifCleanNum", "0");
            service.putExtra("notifCleanUnit", "KB");
            CleanActivity.this.startService(service);

        }
        // setTitleByMode runs first so the card and targetType are set before any click.
        // remainingSize must equal totalSize before the first updateProgress decrement. When
        // totalSize is 0 (modes 2 and 3), the first call takes off 1, clamps to 0 and shows the
        // result at once.
        setTitleByMode();
        remainingSize = totalSize;
        updateProgress();
        // Reports a "show" event for the mode's ad slot. Mode 2 logs only the "sdzhinengcresult"
        // event here.
        if (mode == 1) {
            StatReporter.reportWxDonateAd(this, "show", null);
            EventUtils.onEvent(this, "wxqlresult");
        } else if (mode == 0) {
            StatReporter.reportDonateAd(this, "show", null);
            EventUtils.onEvent(this, "cleanresult");
        } else if (mode == 3) {
            StatReporter.reportJiasuAd(this, "show", null);
        } else if (mode == 4) {
            StatReporter.reportVideoAd(this, "show", null);
        }else {
            EventUtils.onEvent(this, "sdzhinengcresult");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each mode reads its own "SP_CLEANUP_RESULT_JUMP_n" preference, with a different default jump
     * type: mode 0 defaults to "1", mode 1 to "2", mode 2 to "3", mode 3 to "4" and mode 4 to "0".
     * The preference value goes straight to applyEndStyle, so a stored value outside "0" to "4"
     * leaves targetType at 0.
     */
    private void setTitleByMode() {
        switch (mode) {
            case 0:
                endTitle.setText(R.string.garbage_cleaning);
                String dCJump = (String) PrefsUtils
                        .getPref(self, "SP_CLEANUP_RESULT_JUMP_0", "1");
                applyEndStyle(dCJump);
                break;
            case 1:
                endTitle.setText(R.string.scan_title);
                String wXJump = (String) PrefsUtils
                        .getPref(self, "SP_CLEANUP_RESULT_JUMP_1", "2");
                applyEndStyle(wXJump);
                break;
            case 2:
                endTitle.setText("超级省电");
                String sDJump = (String) PrefsUtils
                        .getPref(self, "SP_CLEANUP_RESULT_JUMP_2", "3");
                applyEndStyle(sDJump);
                break;
            case 3:
                endTitle.setText("手机加速");
                String MemJump = (String) PrefsUtils
                        .getPref(self, "SP_CLEANUP_RESULT_JUMP_3", "4");
                applyEndStyle(MemJump);
                break;
            case 4:
                endTitle.setText("短视频清理");
                String videoJump = (String) PrefsUtils
                        .getPref(self, "SP_CLEANUP_RESULT_JUMP_4", "0");
                applyEndStyle(videoJump);
                break;
        }
    }

    /**
     * Maps the jump type to an icon, texts and targetType, and reports "moreclean_show" tagged
     * with the feature and the current mode. A switch on a null String throws
     * NullPointerException. A value outside "0" to "4" changes nothing and reports nothing. In
     * every case the mode must already be set, or the wrong tag is reported.
     */
    private void applyEndStyle(String jumpType) {
        switch (jumpType) {
            case "0":
                targetType = 0;
                endIcon.setImageDrawable(getResources().getDrawable(R.drawable.clean_end_phone));
                buttonText.setText("立即清理");
                titleText.setText("手机清理");
                descText.setText("深度清理，让手机更快");
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_show", "deepclean", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_show", "deepclean", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_show", "deepclean", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_show", "deepclean", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_show", "deepclean", "__ZS_clean_videoad");
                }
                break;
            case "1":
                targetType = 1;
                endIcon.setImageDrawable(getResources().getDrawable(R.drawable.clean_end_wx));
                buttonText.setText("立即清理");
                titleText.setText("微信清理");
                descText.setText("微信卡慢，清理一下");
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_show", "wxclean", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_show", "wxclean", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_show", "wxclean", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_show", "wxclean", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_show", "wxclean", "__ZS_clean_videoad");
                }
                break;
            case "2":
                targetType = 2;
                endIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_super_battery));
                buttonText.setText("开启省电");
                titleText.setText("超强省电");
                descText.setText("消灭吸电虫，延长待机时间");
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_show", "shengdian", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_show", "shengdian", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_show", "shengdian", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_show", "shengdian", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_show", "shengdian", "__ZS_clean_videoad");
                }
                break;
            case "3":
                targetType = 3;
                endIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_mem_cleanup));
                buttonText.setText("一键加速");
                titleText.setText("内存加速");
                descText.setText("毫秒级加速，告别手机卡慢");
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_show", "upclean", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_show", "upclean", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_show", "upclean", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_show", "upclean", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_show", "upclean", "__ZS_clean_videoad");
                }
                break;
            case "4":
                targetType = 4;
                endIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_cleanup));
                buttonText.setText("立即清理");
                titleText.setText("视频专清");
                descText.setText("短视频专清，释放更多内存");
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_show", "videoclean", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_show", "videoclean", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_show", "videoclean", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_show", "videoclean", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_show", "videoclean", "__ZS_clean_videoad");
                }
                break;
        }

    }

    private void loadAd() {
        // The ad placement id follows the mode. Any mode other than 1 to 4 uses "clean_result",
        // the same as mode 0.
        AdManager2.loadNativeAd(this, (mode == 1) ? "wx_clean" : (mode == 0) ? "clean_result" : (mode == 2) ? "save_power" : (mode == 3) ? "onekey_speed" : (mode == 4) ? "video_clean" : "clean_result",
                new NativeAdListener() {
                    @Override
                    public void onLoaded(AdInfo info, List<View> views) {
                        if (mode == 1) {
                            StatReporter.reportWxDonateAd(CleanActivity.this, "request_yes", info.getCodeId());
                        } else if (mode == 0) {
                            StatReporter.reportDonateAd(CleanActivity.this, "request_yes", info.getCodeId());
                        } else if (mode == 2) {
                            StatReporter.reportElecDonateAd(CleanActivity.this, "request_yes", "zhineng", info.getCodeId());
                        } else if (mode == 3) {
                            StatReporter.reportJiasuAd(CleanActivity.this, "request_yes", info.getCodeId());
                        } else if (mode == 4) {
                            StatReporter.reportVideoAd(CleanActivity.this, "request_yes", info.getCodeId());
                        }
                        if (views != null && views.size() > 0) {
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(views.get(0));
                        }

                    }

                    @Override
                    public void onError(AdInfo info, int i, String s) {
                        // Failure is reported only when the SDK passes a non-null AdInfo;
                        // otherwise it is dropped silently.
                        if (info != null) {
                            if (mode == 1) {
                                StatReporter.reportWxDonateAd(CleanActivity.this, "request_no", info.getCodeId());
                            } else if (mode == 0) {
                                StatReporter.reportDonateAd(CleanActivity.this, "request_no", info.getCodeId());
                            } else if (mode == 2) {
                                StatReporter.reportElecDonateAd(CleanActivity.this, "request_no", "zhineng", info.getCodeId());
                            } else if (mode == 3) {
                                StatReporter.reportJiasuAd(CleanActivity.this, "request_no", info.getCodeId());
                            } else if (mode == 4) {
                                StatReporter.reportVideoAd(CleanActivity.this, "request_no", info.getCodeId());
                            }
                        }
                    }
                }, new AdInteractionListener() {
                    @Override
                    public void onExposure(AdInfo info) {
                        // Impressions are reported at most once every 2 seconds
                        if (pvEnabled){
                            // The event name is the normalized ad source name with "_pv" appended.
                            // Mode 2 also passes the "zhineng" label.
                            if (mode == 1) {
                                StatReporter.reportWxDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_pv", info.getCodeId());
                            } else if (mode == 0) {
                                StatReporter.reportDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_pv", info.getCodeId());
                            } else if (mode == 2) {
                                StatReporter.reportElecDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_pv", "zhineng", info.getCodeId());
                            } else if (mode == 3){
                                StatReporter.reportJiasuAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_pv", info.getCodeId());
                            } else if (mode == 4){
                                StatReporter.reportVideoAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_pv", info.getCodeId());
                            }
                            // The flag is cleared inside the reporting branch, so any impression
                            // that arrives in the next 2000 ms skips reporting entirely.
                            pvEnabled = false;
                            // A new Timer is created for each counted impression. It re-enables
                            // reporting from the timer's own thread after 2000 ms, then ends.
                            final Timer pvTimer = new Timer();
                            pvTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    pvEnabled = true;
                                    // Cancelling after the single run lets this per-impression
                                    // Timer's thread end.
                                    pvTimer.cancel();
                                }
                            },2000);
                        }
                    }

                    @Override
                    public void onClick(AdInfo info) {
                        // Click events follow the impression pattern with the suffix "_click".
                        if (mode == 1) {
                            StatReporter.reportWxDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", info.getCodeId());
                        } else if (mode == 0) {
                            StatReporter.reportDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", info.getCodeId());
                        } else if (mode == 2) {
                            StatReporter.reportElecDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", "zhineng", info.getCodeId());
                        } else if (mode == 3){
                            StatReporter.reportJiasuAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", info.getCodeId());
                        } else if (mode == 4){
                            StatReporter.reportVideoAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", info.getCodeId());
                        }
                    }

                    @Override
                    public void onAdPresent(AdInfo info) {
                        if (mode == 1) {
                            // Uses the same "_click" suffix as onClick.
                            StatReporter.reportWxDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", info.getCodeId());
                        } else if (mode == 0) {
                            StatReporter.reportDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", info.getCodeId());
                        } else if (mode == 2) {
                            StatReporter.reportElecDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", "zhineng", info.getCodeId());
                        } else if (mode == 3){
                            StatReporter.reportJiasuAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", info.getCodeId());
                        } else if (mode == 4){
                            StatReporter.reportVideoAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", info.getCodeId());
                        }
                    }

                    // Render errors and interaction errors are ignored; nothing is reported for
                    // them.
                    @Override
                    public void onRenderError(AdInfo info, int type, String message) {
                    }

                    @Override
                    public void onError(AdInfo info, int type, String message) {
                    }

                    @Override
                    public void onClosed(AdInfo info, View adView) {
                        // Close events use the suffix "_close". The closed ad view is left in the
                        // banner container.
                        if (mode == 1) {
                            StatReporter.reportWxDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_close", info.getCodeId());
                        } else if (mode == 0) {
                            StatReporter.reportDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_close", info.getCodeId());
                        } else if (mode == 2) {
                            StatReporter.reportElecDonateAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_close", "zhineng", info.getCodeId());
                        } else if (mode == 3){
                            StatReporter.reportJiasuAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_close", info.getCodeId());
                        } else if (mode == 4){
                            StatReporter.reportVideoAd(CleanActivity.this, AdPlatformUtils.normalizeSource(info.getSourceName()) + "_close", info.getCodeId());
                        }
                    }

                }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.Rel_JumpView:
                if (mode == 2) {
                    Intent intent = new Intent();
                    intent.setAction(AdPlatformUtils.cleanAction);
                    sendBroadcast(intent);
                }
                // Target 0 opens nothing of its own. It returns to MainActivity only when
                // showDialog is true (mode 3), and otherwise just closes.
                if (targetType == 0) {
                    if (showDialog) {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                } else if (targetType == 1) {
                    Intent intent = new Intent(this, RealScanActivity.class);
                    startActivity(intent);
                    finish();
                } else if (targetType == 2) {
                    Intent intent = new Intent(this, ScanAppActivity.class);
                    intent.putExtra("startType", "full");
                    intent.putExtra("startFrom", "battery_icon");
                    startActivity(intent);
                    finish();
                } else if (targetType == 3) {
                    // The "SP_AUTO_CLEAN_TYPE" preference, true by default, chooses
                    // MemClearTwoActivity; false chooses MemClearActivity. Both get MemCleanNum 1.
                    boolean pName = (boolean) PrefsUtils.getPref(this, "SP_AUTO_CLEAN_TYPE", true);
                    if (pName){
                        Intent intent = new Intent(this, MemClearTwoActivity.class);
                        intent.putExtra("MemCleanNum", 1);
                        startActivity(intent);
                        // Passing 0, 0 turns off the transition animation between this screen and
                        // the memory screen.
                        overridePendingTransition(0, 0);
                    }else {
                        Intent intent = new Intent(this, MemClearActivity.class);
                        intent.putExtra("MemCleanNum", 1);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                    finish();
                } else if (targetType == 4){
                    // jumpToNextPage calls finish() itself, so this branch needs no finish of its
                    // own.
                    jumpToNextPage(CleanActivity.this);
                }
                reportClick();
                AdPlatformUtils.clickedFlag = true;
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the show reports in applyEndStyle, using "moreclean_click" with the same feature
     * labels and mode tags. A targetType outside 0 to 4 reports nothing.
     */
    private void reportClick() {
        switch (targetType) {
            case 0:
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_click", "deepclean", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_click", "deepclean", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_click", "deepclean", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_click", "deepclean", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_click", "deepclean", "__ZS_clean_videoad");
                }
                break;
            case 1:
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_click", "wxclean", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_click", "wxclean", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_click", "wxclean", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_click", "wxclean", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_click", "wxclean", "__ZS_clean_videoad");
                }
                break;
            case 2:
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_click", "shengdian", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_click", "shengdian", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_click", "shengdian", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_click", "shengdian", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_click", "shengdian", "__ZS_clean_videoad");
                }
                break;
            case 3:
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_click", "upclean", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_click", "upclean", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_click", "upclean", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_click", "upclean", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_click", "upclean", "__ZS_clean_videoad");
                }
                break;
            case 4:
                if (mode == 0) {
                    StatReporter.reportCustom(this, "moreclean_click", "videoclean", "__ZS_clean_donead");
                } else if (mode == 1) {
                    StatReporter.reportCustom(this, "moreclean_click", "videoclean", "__ZS_clean_wxdonead");
                } else if (mode == 2) {
                    StatReporter.reportCustom(this, "moreclean_click", "videoclean", "__ZS_clean_elecdonead");
                } else if (mode == 3) {
                    StatReporter.reportCustom(this, "moreclean_click", "videoclean", "__ZS_clean_jiasuad");
                } else if (mode == 4) {
                    StatReporter.reportCustom(this, "moreclean_click", "videoclean", "__ZS_clean_videoad");
                }
                break;
        }
    }

    // Counts the displayed size down to zero in 20 steps, one every 50 ms
    private void updateProgress() {
        // Each call removes a fixed twentieth of the starting total (at least 1), using integer
        // division. With totalSize 1000 the step is 50, so the count reaches 0 on the 20th call.
        // With 1030 the step is 51: after 20 calls 10 is left, and the 21st call goes negative and
        // is clamped to 0.
        remainingSize -= Math.max(1, totalSize / 20);
        // The clamp keeps negative values off the screen, and this branch ends the loop by not
        // posting another message.
        if (remainingSize <= 0) {
            remainingSize = 0;
            showResult();
        } else {
            // Message 1 comes back through ProgressHandler to this method, which makes up the 50
            // ms tick.
            handler.sendEmptyMessageDelayed(1, 50);
        }

        // Runs after showResult too, so the last frame shows the clamped 0. The first array
        // element fills the number view and the second the unit view.
        String[] formatSizeSource = FormatUtils.getFormatSizeSource(remainingSize);
        numText.setText(formatSizeSource[0]);
        unitText.setText(formatSizeSource[1]);
    }

    /**
     * Shows the large success text right away. The message depends on the mode: a formatted
     * totalSize, retry texts for an empty result, or mode 3's passed text. After one second the
     * layout collapses to half its height and the smaller text takes over.
     */
    private void showResult() {
        scanCenterView.setVisibility(View.GONE);
        bigSuccessText.setVisibility(View.VISIBLE);

        switch (mode) {
            case 0:
                bigSuccessText.setText(getString(R.string.clear_sdk_clear_end, FormatUtils.formatTrashSize(totalSize)));
                smallSuccessText.setText(getString(R.string.clear_sdk_clear_end, FormatUtils.formatTrashSize(totalSize)));
                break;
            case 1:
                // Only mode 1 has a non-null clearSize, and 0 there means nothing was cleaned.
                if (clearSize != null && clearSize == 0) {
                    bigSuccessText.setText(R.string.scan_retry_txt);
                    smallSuccessText.setText(R.string.scan_retry_txt);
                } else {
                    bigSuccessText.setText(getString(R.string.clear_sdk_clear_end, FormatUtils.formatTrashSize(totalSize)));
                    smallSuccessText.setText(getString(R.string.clear_sdk_clear_end, FormatUtils.formatTrashSize(totalSize)));
                }
                break;
            case 2:
                bigSuccessText.setText(R.string.power_retry_txt);
                smallSuccessText.setText(R.string.power_retry_txt);
                break;
            case 3:
                if (!StringUtils.isBlank(successText)) {
                    bigSuccessText.setText(successText);
                    smallSuccessText.setText(successText);
                } else {
                    bigSuccessText.setText(R.string.auto_retry_txt_two);
                    smallSuccessText.setText(R.string.auto_retry_txt_two);
                }
                break;
            case 4:
                // The count from the intent decides the text. The non-zero branch formats the
                // video count in totalSize as a size.
                if (videoNum == 0){
                    bigSuccessText.setText(R.string.video_no_txt);
                    smallSuccessText.setText(R.string.video_no_txt);
                }else {
                    bigSuccessText.setText(getString(R.string.video_clear_end, FormatUtils.formatTrashSize(totalSize)));
                    smallSuccessText.setText(getString(R.string.video_clear_end, FormatUtils.formatTrashSize(totalSize)));
                }
                break;
            default:
                bigSuccessText.setText(R.string.video_no_txt);
                smallSuccessText.setText(R.string.video_no_txt);
                break;
        }

        // This Handler belongs to the main thread. The 1000 ms delay lets the big text stay
        // visible, and the height is read when the runnable runs, after layout. For example, a
        // height of 600 animates to 300.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                animateCollapse(cleanLayout, cleanLayout.getHeight(), cleanLayout.getHeight() / 2, bigSuccessText, smallSuccessText, upIcon);
            }
        }, 1000);
    }

    /**
     * The call is ignored for a null view or a negative height. hiddenView is hidden and shownView
     * and iconView are shown once the first frame runs.
     */
    public void animateCollapse(final View view, int startHeight, int endHeight, final View hiddenView, final View shownView, final View iconView) {
        if (view == null || startHeight < 0 || endHeight < 0) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The view must already have LayoutParams. Changing the height field alone does
                // nothing until setLayoutParams asks for a new layout.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = (int) valueAnimator.getAnimatedValue();
                view.setLayoutParams(lp);
                hiddenView.setVisibility(View.GONE);
                shownView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("CleanDetailActivity", "start");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d("CleanDetailActivity", "repeat");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("CleanDetailActivity", "end");
               // Chains the icon animation so it starts only after the collapse finishes.
               playUpAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d("CleanDetailActivity", "cancel");
            }
        });
    }

    private void playUpAnimation() {
        // The cast requires the root element of R.anim.up_anim to be a set; any other single
        // animation would throw ClassCastException.
        AnimationSet upAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.up_anim);
        upIcon.startAnimation(upAnimation);
    }

    public void jumpToNextPage(Context context) {
        // The stored JSON is a list of package names. An empty or absent value skips the install
        // check and counts as not installed.
        String strListJson = (String) PrefsUtils.getPref(context, "SP_PACKAGE_LIST_JSON", "");
        // installedStatus is true only when MainActivity.hasInstalledApp reports one of the listed
        // packages as installed.
        boolean installedStatus = false;
        if (strListJson != null && !strListJson.equals("")){
            List<String> list = JsonListUtils.parseStringList(strListJson);
            installedStatus = MainActivity.hasInstalledApp(context,list);
        }
        if (installedStatus){
            String lastTime = (String) PrefsUtils
                    .getPref(context, "SP_SMALL_VIDEO_CLEAN_TIME", "0");
            // "0" is the default meaning no small-video clean has been recorded, so the scan
            // screen opens without a videoNum extra.
            if (lastTime.equals("0")){
                Intent intentScan = new Intent(context, SmallVideoScanActivity.class);
                startActivity(intentScan);
            }else {
                String now = TimeUtils.currentDate();
                // handleIntent in mode 4 writes today's date to this preference. For example, if a
                // clean was recorded earlier today, the scan opens with videoNum 0. A date from an
                // earlier day opens it with no extra.
                if (TimeUtils.isSameDay(now,lastTime)){
                    Intent intentScan = new Intent(context, SmallVideoScanActivity.class);
                    intentScan.putExtra("videoNum", 0);
                    startActivity(intentScan);
                }else {
                    Intent intentScan = new Intent(context, SmallVideoScanActivity.class);
                    startActivity(intentScan);
                }
            }
        }else {
            // No listed package is installed, or the list is empty, so the scan opens with
            // videoNum 0.
            Intent intentScan = new Intent(context, SmallVideoScanActivity.class);
            intentScan.putExtra("videoNum", 0);
            startActivity(intentScan);
        }
        // Every path through this method opens SmallVideoScanActivity and then closes this screen.
        finish();
    }

}
