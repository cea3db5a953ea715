/*
 * Shows a popup after an install or uninstall event. It asks the clear SDK to delete the trash
 * items it was given, counts the freed size down to zero on screen, and fills a banner with a
 * native ad. The intent's boolean "type" extra picks the install or uninstall branch, which sets
 * the clear call, the reported event names and the ad slot id. RefreshHandler posts message 1 back
 * to refreshSizeCounter every 50 ms until remainingSize reaches zero, and onDestroy drops any
 * pending ticks. The ad listeners report events, show or hide the banner, and close the popup when
 * the ad is clicked.
 */
package com.belrinex.cleanmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.EventUtils;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.belrinex.cleanmaster.utils.remote.ConfigFetcher;
import com.qihoo360.mobilesafe.common.ui.util.WindowStyler;
import com.qihoo.cleandroid.sdk.i.appclear.IClearApp;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.sdk.ad.AdManager2;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;

import java.util.List;

public class RefreshInstallActivity extends BaseActivity {

    /**
     * Trash items from the "list" extra; this is null when the extra is absent, and it is checked
     * before clearing.
     */
    private List<TrashInfo> trashList;
    private RefreshHandler countHandler;
    /**
     * Set to 0 for install and 1 for uninstall in initViews; the ad interaction callbacks pick
     * their report label from it.
     */
    private int popupType;

    /**
     * initialSize fixes the step taken on each tick, remainingSize is the value shown during the
     * count, and totalSize is shown once the count ends; all three start from clearSize.
     */
    private long initialSize;
    private long remainingSize;
    private long totalSize;
    private long clearSize;
    private TextView sizeText;
    private TextView cleanText;

    /**
     * Comes from the boolean "type" extra, which is false when absent and so selects the uninstall
     * branch.
     */
    private boolean installMode;

    private boolean animationDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.activity_refresh_install);
        WindowStyler.applyTranslucentStatusBar(this);
        Intent intent = getIntent();

        // The size defaults to 0, and a size of 0 or less skips the countdown, leaving the size
        // views as laid out.
        clearSize = intent.getLongExtra("clearSize", 0);
        installMode = intent.getBooleanExtra("type", false);
        trashList = intent.getParcelableArrayListExtra("list");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dismissed popup stops its size count.
        countHandler.removeCallbacksAndMessages(null);
    }

    private void initViews() {

        final RelativeLayout bannerLayout = findViewById(R.id.banner_container);
        sizeText = findViewById(R.id.apk_size_tv);
        cleanText = findViewById(R.id.clean_tv);

        LinearLayout dismissLayout = findViewById(R.id.click_dismiss_ll);
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                    finish();
            }
        });

        // Reports that the popup was shown, with the labels and code chosen by mode.
        if (installMode) {
            popupType = 0;
            StatReporter.reportWindowAd(self, "deep_show", "install_clean", null);
            ConfigFetcher.reportWithCode(self, "3052");
            EventUtils.onEvent(this, "tc_install_clean");
        } else {
            popupType = 1;
            StatReporter.reportWindowAd(self, "deep_show", "cancel_clean", null);
            ConfigFetcher.reportWithCode(self, "3051");
            EventUtils.onEvent(this, "tc_cancel_clean");
        }

        // Without a network the banner is hidden up front, but the ad request below is still made
        // and onLoaded can show the banner again.
        boolean showAd = EventUtils.isNetworkAvailable(CleanApplication.getAppContext());
        if (!showAd) {
            bannerLayout.setVisibility(View.GONE);
        }

        // Must exist before refreshSizeCounter runs, because each tick schedules the next through
        // this handler, and before onDestroy uses it.
        countHandler = new RefreshHandler();

        // Clearing goes to the SDK in one call per mode, and a null or empty list skips the call.
        IClearApp clearAppImpl = ClearSDKUtils.getClearAppImpl(self);
        // 1.安装包
        if (installMode) {
            if (trashList != null && trashList.size() > 0) {
                clearAppImpl.clearApkTrash(trashList);
            }
        } else { // 卸载残留
            if (trashList != null && trashList.size() > 0) {
                clearAppImpl.clearUninstalledAppTrash(trashList);
            }
        }

        // The countdown starts at once with a first step. For example, when clearSize is 1 the
        // step is max(1, 0) = 1, so the first call reaches 0 and shows the final text straight
        // away.
        if (clearSize > 0) {
            totalSize = clearSize;
            initialSize = totalSize;

            remainingSize = initialSize;
            refreshSizeCounter();
        }

        // 广告回调
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override public void onLoaded(AdInfo adInfo, List<View> viewList) {
                if (installMode) {
                    StatReporter.reportWindowAd(self, "request_yes", "install_clean", adInfo.getCodeId());
                } else {
                    StatReporter.reportWindowAd(self, "request_yes", "cancel_clean", adInfo.getCodeId());
                }

                // Only the first ad view is added, and a null or empty list hides the banner.
                if (viewList != null && viewList.size() > 0) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerLayout.addView(viewList.get(0));
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
            }

            @Override public void onError(AdInfo adInfo, int i, String s) {
                // A failure with no AdInfo is neither reported nor hides the banner.
                if (adInfo != null) {
                    if (installMode) {
                        StatReporter.reportWindowAd(self, "request_no", "install_clean", adInfo.getCodeId());
                    } else {
                        StatReporter.reportWindowAd(self, "request_no", "cancel_clean", adInfo.getCodeId());
                    }
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        };

        AdInteractionListener adInteractionListener = new AdInteractionListener() {
            @Override public void onExposure(AdInfo adInfo) {
                if (popupType == 0) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_pv", "install_clean", adInfo.getCodeId());
                } else if (popupType == 1) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_pv", "cancel_clean", adInfo.getCodeId());
                } else if (popupType == 2) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_pv", "jiasu", adInfo.getCodeId());
                }
            }

            // A click on the ad is reported and then closes the popup.
            @Override public void onClick(AdInfo adInfo) {
                if (popupType == 0) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_click", "install_clean", adInfo.getCodeId());
                } else if (popupType == 1) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_click", "cancel_clean", adInfo.getCodeId());
                } else if (popupType == 2) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_click", "jiasu", adInfo.getCodeId());
                }
                finish();
            }

            @Override public void onAdPresent(AdInfo adInfo) {
                if (popupType == 0) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_click", "install_clean", adInfo.getCodeId());
                } else if (popupType == 1) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_click", "cancel_clean", adInfo.getCodeId());
                } else if (popupType == 2) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_click", "jiasu", adInfo.getCodeId());
                }
                finish();
            }

            // Closing the ad reports it and removes only that ad's view, so the banner container
            // stays visible.
            @Override public void onClosed(AdInfo adInfo, View view) {
                if (popupType == 0) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_close", "install_clean", adInfo.getCodeId());
                } else if (popupType == 1) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_close", "cancel_clean", adInfo.getCodeId());
                } else if (popupType == 2) {
                    StatReporter.reportWindowAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_close", "jiasu", adInfo.getCodeId());
                }
                bannerLayout.removeView(view);
            }

            @Override public void onError(AdInfo adInfo, int i, String s) {

            }

            @Override public void onRenderError(AdInfo adInfo, int i, String s) {

            }
        };

        // 信息流广告
        String adId;
        // The ad slot follows the mode, like the reporting labels above.
        if (installMode) {
            adId = "install_pop";
        } else {
            adId = "uninstall_popup";
        }
        // 请求广告
        AdManager2.loadNativeAd(this, adId, nativeAdListener, adInteractionListener, null);
    }

    /**
     * Called once from initViews and then once per tick from RefreshHandler.
     */
    private void refreshSizeCounter() {
        // Each tick removes a twentieth of the start size (at least 1), so with 50 ms ticks the
        // count takes about a second. Example: 1010 leaves 10 after 20 steps of 50, and the 21st
        // step goes to -40, which is clamped below.
        remainingSize -= Math.max(1, initialSize / 20);

        // On the last step the full totalSize is shown rather than zero, together with the
        // completed text, and no further tick is posted, so the count stops.
        if (remainingSize <= 0) {
            remainingSize = 0;
            String formattedSize = FormatUtils.formatTrashSize(totalSize);
            sizeText.setText(formattedSize);
            cleanText.setText("清理完毕");
        } else {
            // The next tick is queued before the text is updated; message 1 is the only what value
            // RefreshHandler acts on.
            countHandler.sendEmptyMessageDelayed(1, 50);
            String[] formatSizeSource = FormatUtils.getFormatSizeSource(remainingSize);
            sizeText.setText(formatSizeSource[0] + formatSizeSource[1]);
        }
    }

    /**
     * Created with no looper argument in initViews, so it uses the main thread's looper and each
     * tick runs where the views can be updated.
     */
    class RefreshHandler extends Handler {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                refreshSizeCounter();
            }
        }
    }
}
