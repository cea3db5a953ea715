/*
 * Runs a two-stage auto-scan popup. A scanning panel with a looping scan line and a timer-driven
 * progress bar switches to a result panel once progress passes 100. onCreate marks the popup as
 * showing in CleanApplication and calls initViews, which starts the animation, the timer and the
 * ad request. After that it reads the junk size and calls setupResultView to build the result text
 * and buttons. The progress counter is shared between the timer thread and the UI switch. The back
 * key is swallowed, so the popup closes only through its own controls. Ad clicks are tagged
 * "zdsm_clean" or "zdsm" depending on whether the scanning panel is gone.
 */
package com.belrinex.cleanmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.EventUtils;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.belrinex.cleanmaster.utils.TimeUtils;
import com.belrinex.cleanmaster.utils.remote.ConfigFetcher;
import com.belrinex.cleanmaster.view.TextProgressBar;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.util.WindowStyler;
import com.sdk.ad.AdManager2;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.listener.NativeAdListener;
import com.sdk.ad.listener.AdInteractionListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScanDialogActivity extends BaseActivity {
    private RelativeLayout scanView;
    private RelativeLayout doneView;

    private ImageView scanImg;
    private ImageView scanLineImg;
    private TextProgressBar progressBar;
    private ImageView closeImg;
    private Timer progressTimer;

    private long junkSize;

    private RelativeLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.activity_auto_scan_dialog);
        WindowStyler.applyTranslucentStatusBar(this);
        // The application records that the auto-scan popup is currently showing.
        CleanApplication.setAutoScanShowing(true);
        initViews();
        // junkSize is read after initViews but before setupResultView. initViews does not use it,
        // and setupResultView needs it for the size text.
        junkSize = getIntent().getLongExtra("Size", 0);

        StatReporter.reportWindowAd(self, "show", "zdsm", null);
        EventUtils.onEvent(this, "tc_zdsm");

        // The result panel is fully prepared here, while it is still hidden behind the running
        // scan.
        setupResultView();
    }

    private void initViews() {
        scanView = findViewById(R.id.autoScanView1);
        doneView = findViewById(R.id.autoScanView2);

        scanImg = findViewById(R.id.dialog_AutoScan_Img);
        scanLineImg = findViewById(R.id.dialog_AutoScan_line_Img);
        progressBar = findViewById(R.id.Scan_progress_bar);
        closeImg = findViewById(R.id.dialog_AutoScan_Img_Close);


        // The scan line animation starts before the timer, so both run from the first frame.
        startLineAnimation();

        progressBar.setMax(100);
        // The task runs every 20 ms starting at once. Progress 0 to 100 takes 101 ticks, about 2
        // seconds, before the switch to the result panel.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Because progress++ is post-increment, the bar shows 0 to 100. The switch happens
                // on the tick where progress becomes 101.
                progressBar.setProgress(progress++);
                if (progress > 100) {
                    // The timer is cancelled from inside its own task, so the switch below is
                    // scheduled only once.
                    progressTimer.cancel();
                    // The task runs on the Timer's background thread, so the visibility change and
                    // the follow-up reports are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scanView.setVisibility(View.GONE);
                            doneView.setVisibility(View.VISIBLE);
                            // The scan date is stored only when the scan completes. Closing early
                            // skips it.
                            PrefsUtils.putPref(self, "SP_AUTO_SCAN_TIME",
                                    TimeUtils.currentDate());

                            StatReporter.reportWindowAd(self, "show", "zdsm_clean", null);
                        }
                    });
                }
            }
        }, 0, 20);

        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling here stops the timer from switching panels after the close is
                // requested.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }

                StatReporter.reportWindowAd(self, "cancel_click", "zdsm", null);
                dismiss();
            }
        });

        loadAd();
    }

    /**
     * 初始化扫描结果页布局
     */
    private void setupResultView() {
        LinearLayout closeView = findViewById(R.id.Linear_view_close);
        TextView tvNum = findViewById(R.id.dialog_AutoScan_Num2);
        TextView tvDesc = findViewById(R.id.dialog_AutoScan_Desc2);
        TextView tvClean = findViewById(R.id.dialog_Auto_Scan_CleanTv2);
        ImageView closeIv = findViewById(R.id.dialog_AutoScan_Img_Close2);
        // The same size-to-percentile logic is used as in the end-of-scan popup. For example, 100
        // MB gives rint(35.609) = 36, and other units give a random value from 10 to 20.
        tvNum.setText("存在" + FormatUtils.formatTrashSize(junkSize) + "垃圾！");
        String[] sizes = FormatUtils.getFormatSizeSource(junkSize);
        String st = sizes[0];
        String unit = sizes[1];
        float size = Float.parseFloat(st);
        int percent;
        switch (unit) {
            case "MB":
                // Sizes strictly between 1 and 900 MB use the formula. Others fall through to the
                // GB case, which gives a random whole number from 90 to 99.
                if (size > 1 && size < 900) {
                    percent = (int) Math.rint(size * 0.07129 + 28.48);
                    break;
                }
                // 超出范围时按 GB 处理
            case "GB":
                percent = (int) (Math.random() * 10 + 90);
                break;
            default:
                percent = (int) (Math.random() * 11 + 10);
                break;
        }
        tvDesc.setText(Html.fromHtml("垃圾大小超过<font color=\"#FC6653\"><b>" + percent +
                "%</b></font>用户，建议立即清理"));

        tvClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportWindowAd(self, "clean_click", "zdsm_clean", null);
                ConfigFetcher.reportWithCode(AutoScanDialogActivity.this, "3054");
                // Unlike the end-of-scan popup, cleaning here goes through SplashActivity with a
                // "tag" extra rather than straight to a cleaning screen.
                Intent i = new Intent(AutoScanDialogActivity.this, SplashActivity.class);
                i.putExtra("tag", "auto_scan");
                startActivity(i);
                dismiss();
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportWindowAd(self, "cancel_click", "zdsm_clean", null);
                dismiss();
            }
        });
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportWindowAd(self, "cancel_click", "zdsm_clean", null);
                dismiss();
            }
        });
        // The whole result panel is clickable and behaves exactly like the clean button.
        doneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportWindowAd(self, "clean_click", "zdsm_clean", null);
                ConfigFetcher.reportWithCode(AutoScanDialogActivity.this, "3054");
                Intent i = new Intent(AutoScanDialogActivity.this, SplashActivity.class);
                i.putExtra("tag", "auto_scan");
                startActivity(i);
                dismiss();
            }
        });
    }


    /**
     * The timer task reads and increments this counter. It starts at 0 and is never reset, so the
     * scan runs once per activity instance.
     */
    int progress = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns false without calling super for the back key, so the Activity's
        // default back handling is not started from this key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismiss() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling in onDestroy stops the timer task from updating views of a destroyed activity
        // if the scan had not finished.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bannerContainer is assigned in loadAd, so the null check covers a pause before it is
        // set.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    Animation scanAnim;
    Animation lineAnim;

    /**
     * 扫描线上下往复移动的动画
     */
    private void startLineAnimation() {
        // Moves the line from the top of its parent (0) to the bottom (1) in 500 ms, with no
        // horizontal movement.
        scanAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);

        // Moves the line from the bottom back to the top.
        lineAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        lineAnim.setRepeatMode(Animation.RESTART);
        lineAnim.setInterpolator(new LinearInterpolator());
        lineAnim.setDuration(500);
        lineAnim.setFillEnabled(true);
        // Fill-after keeps the line at its end position until the next animation starts, so it
        // does not jump back between legs.
        lineAnim.setFillAfter(true);
        lineAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the upward leg ends, the downward leg starts again. Together with the
                // listener below, the two animations loop forever with no repeat count.
                scanLineImg.startAnimation(scanAnim);
            }
        });
        scanAnim.setRepeatMode(Animation.RESTART);
        scanAnim.setInterpolator(new LinearInterpolator());
        scanAnim.setDuration(500);
        scanAnim.setFillEnabled(true);
        scanAnim.setFillAfter(true);
        scanAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scanLineImg.startAnimation(lineAnim);
            }
        });
        // The first leg is the downward scanAnim. Each end then triggers the other animation.
        scanLineImg.startAnimation(scanAnim);
    }

    private void loadAd() {
        bannerContainer = findViewById(R.id.banner_container);
        if (!EventUtils.isAdAllowed(CleanApplication.getAppContext())) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }

        AdManager2.loadNativeAd(this, "laji_pop", new NativeAdListener() {
            @Override
            public void onLoaded(AdInfo info, List<View> views) {
                StatReporter.reportWindowAd(self, "request_yes", "zdsm", info.getCodeId());
                // Only a non-empty list is shown, and only its first view is added.
                if (views != null && views.size() > 0) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.addView(views.get(0));
                }
            }

            @Override
            public void onError(AdInfo info, int errCode, String errMsg) {
                // When the error has no AdInfo, nothing is reported and the container keeps its
                // layout visibility.
                if (info != null) {
                    StatReporter.reportWindowAd(self, "request_no", "zdsm", info.getCodeId());
                    bannerContainer.setVisibility(View.GONE);
                }
            }
        }, new AdInteractionListener() {
            @Override
            public void onExposure(AdInfo info) {
                StatReporter.reportWindowAd(self,
                        AdPlatformUtils.normalizeSource(info.getSourceName()) + "_pv", "zdsm", info.getCodeId());
            }

            @Override
            public void onClick(AdInfo info) {
                // A GONE scanning panel means the scan has finished and the result panel is
                // showing. In that case the click is reported under "zdsm_clean" with code "3054",
                // and otherwise under "zdsm".
                if (scanView.getVisibility() == View.GONE) {
                    ConfigFetcher.reportWithCode(AutoScanDialogActivity.this, "3054");
                    StatReporter.reportWindowAd(self,
                            AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", "zdsm_clean", info.getCodeId());
                } else {
                    StatReporter.reportWindowAd(self,
                            AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", "zdsm", info.getCodeId());
                }
                // The banner is hidden after any ad click, whichever panel is showing.
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onError(AdInfo info, int errCode, String errMsg) {
            }

            @Override
            public void onRenderError(AdInfo info, int errCode, String errMsg) {
            }

            @Override
            public void onAdPresent(AdInfo info) {
                // Presenting the ad uses the same panel test and reporting as onClick above, then
                // hides the banner.
                if (scanView.getVisibility() == View.GONE) {
                    ConfigFetcher.reportWithCode(AutoScanDialogActivity.this, "3054");
                    StatReporter.reportWindowAd(self,
                            AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", "zdsm_clean", info.getCodeId());
                } else {
                    StatReporter.reportWindowAd(self,
                            AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", "zdsm", info.getCodeId());
                }
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onClosed(AdInfo info, View view) {
                StatReporter.reportWindowAd(self,
                        AdPlatformUtils.normalizeSource(info.getSourceName()) + "_close", "zdsm", info.getCodeId());
                // The closed ad's view is removed from the container, leaving its visibility
                // unchanged.
                bannerContainer.removeView(view);
            }
        }, null);
    }
}
