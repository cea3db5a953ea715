/*
 * Shows the result popup for an automatic junk scan and turns the junk byte count into text and a
 * size percentile. onCreate stores the current date, reads the "Size" extra into junkSize and
 * calls initViews, which fills the texts, wires the buttons and ends by calling loadBannerAd. The
 * clean button reports the click and opens CleanActivity; both close controls report a cancel.
 * Each of these then finishes the popup. Banner ad callbacks report request results, exposure,
 * presentation and closing under the "zdsm_clean" tag.
 */
package com.belrinex.cleanmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.util.WindowStyler;
import com.sdk.ad.AdManager2;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.listener.NativeAdListener;
import com.sdk.ad.listener.AdInteractionListener;

import java.util.List;

public class AtuoScanEndDialogActivity extends BaseActivity {

    private long junkSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 turns off the window's enter and exit animation, so the popup appears and
        // disappears at once.
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.activity_atuo_scan_end_dialog);
        WindowStyler.applyTranslucentStatusBar(this);
        // The current date is written under SP_AUTO_SCAN_TIME every time this popup is created,
        // before anything is shown.
        PrefsUtils.putPref(self, "SP_AUTO_SCAN_TIME",
                TimeUtils.currentDate());
        // If the intent has no "Size" extra, junkSize stays 0 and the popup describes zero bytes.
        junkSize = getIntent().getLongExtra("Size", 0);
        initViews();

        StatReporter.reportWindowAd(self, "show", "zdsm_clean", null);
    }

    private void initViews() {
        LinearLayout closeView = findViewById(R.id.Linear_autoscan_view_close);
        final TextView tvNum = findViewById(R.id.dialog_AutoScan_Num);
        TextView tvDesc = findViewById(R.id.dialog_AutoScan_Desc);
        TextView tvClean = findViewById(R.id.dialog_Auto_Scan_CleanTv);
        ImageView closeIv = findViewById(R.id.dialog_AutoScan_Img_Close);
        tvNum.setText("存在" + FormatUtils.formatTrashSize(junkSize) + "垃圾！");
        // Index 0 must hold a number string for Float.parseFloat below, and index 1 holds the unit
        // that the switch matches on.
        String[] sizes = FormatUtils.getFormatSizeSource(junkSize);
        String st = sizes[0];
        String unit = sizes[1];
        float size = Float.parseFloat(st);
        int percent;
        switch (unit) {
            case "MB":
                // Only sizes strictly between 1 and 900 MB use the linear formula. For example,
                // 100 MB gives 100 × 0.07129 + 28.48 = 35.609, which rounds to 36. A size of
                // exactly 1 MB or 900 MB falls through to the GB case.
                if (size > 1 && size < 900) {
                    percent = (int) Math.rint(size * 0.07129 + 28.48);
                    break;
                }
                // 超出范围时按 GB 处理
            case "GB":
                // Math.random() × 10 + 90 lies in [90, 100), so the cast yields a whole number
                // from 90 to 99.
                percent = (int) (Math.random() * 10 + 90);
                break;
            default:
                // Any unit string other than MB or GB gets a random whole number from 10 to 20,
                // because [10, 21) is truncated.
                percent = (int) (Math.random() * 11 + 10);
                break;
        }
        // Html.fromHtml draws the percentage in bold with the given colour inside the advice
        // sentence.
        tvDesc.setText(Html.fromHtml("垃圾大小超过<font color=\"#FC6653\"><b>" + percent +
                "%</b></font>用户，建议立即清理"));

        tvClean.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatReporter.reportWindowAd(self, "clean_click", "zdsm_clean", null);
                //清理点击
                ConfigFetcher.reportWithCode(AtuoScanEndDialogActivity.this, "3054");
                // The "statKey" extra tags the cleaning screen as opened from the auto-scan popup.
                // The popup then finishes so it does not stay under the cleaning screen.
                Intent i = new Intent(AtuoScanEndDialogActivity.this, CleanActivity.class);
                i.putExtra("statKey", "auto_scan");
                startActivity(i);
                finish();
            }
        });
        // The close area and the close icon below do exactly the same thing: report "cancel_click"
        // and finish.
        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatReporter.reportWindowAd(self, "cancel_click", "zdsm_clean", null);
                finish();
            }
        });
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportWindowAd(self, "cancel_click", "zdsm_clean", null);
                finish();
            }
        });

        // The ad request starts only after all click listeners are attached.
        loadBannerAd();
    }

    /**
     * 加载广告到 banner 容器
     */
    private void loadBannerAd() {
        final RelativeLayout bannerContainer = findViewById(R.id.banner_container);
        // When ads are not allowed, the container is hidden and no request is made, so none of the
        // callbacks below run.
        if (!EventUtils.isAdAllowed(CleanApplication.getAppContext())) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }

        AdManager2.loadNativeAd(this, "laji_pop", new NativeAdListener() {
                    @Override
                    public void onLoaded(AdInfo info, List<View> views) {
                        StatReporter.reportWindowAd(self, "request_yes", "zdsm_clean", info.getCodeId());
                        bannerContainer.setVisibility(View.VISIBLE);
                        // Only the first view in the returned list is added. The container is made
                        // visible at the same moment.
                        bannerContainer.addView(views.get(0));
                    }

                    @Override
                    public void onError(AdInfo info, int errCode, String errMsg) {
                        // When the error has no AdInfo, nothing is reported and the container
                        // keeps whatever visibility the layout gave it.
                        if (info != null) {
                            StatReporter.reportWindowAd(self, "request_no", "zdsm_clean", info.getCodeId());
                            bannerContainer.setVisibility(View.GONE);
                        }
                    }
                }, new AdInteractionListener() {
                    @Override
                    public void onExposure(AdInfo info) {
                        // The event name is the normalized ad source name plus "_pv". The same
                        // pattern gives "_click" and "_close" below.
                        StatReporter.reportWindowAd(self,
                                AdPlatformUtils.normalizeSource(info.getSourceName()) + "_pv", "zdsm_clean", info.getCodeId());
                    }

                    @Override
                    public void onClick(AdInfo info) {
                    }

                    @Override
                    public void onError(AdInfo info, int errCode, String errMsg) {
                    }

                    @Override
                    public void onRenderError(AdInfo info, int errCode, String errMsg) {
                    }

                    @Override
                    public void onAdPresent(AdInfo info) {
                        // A presented ad sends the same numeric report code "3054" as the clean
                        // button, plus a "_click" event.
                        ConfigFetcher.reportWithCode(AtuoScanEndDialogActivity.this, "3054");
                        StatReporter.reportWindowAd(self,
                                AdPlatformUtils.normalizeSource(info.getSourceName()) + "_click", "zdsm_clean", info.getCodeId());
                    }

                    @Override
                    public void onClosed(AdInfo info, View view) {
                        // Closing only reports the event. The ad view stays in the container.
                        StatReporter.reportWindowAd(self,
                                AdPlatformUtils.normalizeSource(info.getSourceName()) + "_close", "zdsm_clean", info.getCodeId());
                    }
                }, null
        );
    }
}
