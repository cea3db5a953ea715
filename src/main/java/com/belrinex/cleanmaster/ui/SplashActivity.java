/*
 * Launch screen with two paths, chosen by whether the SP_FIRST_INTO preference exists. Without it,
 * the agreement layout is shown, and the start button, once the terms box is checked, stores the
 * preference and opens MainActivity. With it, a splash ad is loaded into the ad container under a
 * 3000 ms timeout. navigateNext then leaves the screen when the ad fails, when it is dismissed,
 * when the timer fires before the ad shows, or when the user returns after the screen was stopped.
 * The background, tag and type extras, refreshed in onNewIntent, decide where navigateNext goes
 * and which notification click is reported.
 */
package com.belrinex.cleanmaster.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.cleanmaster.MainActivity;
import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.ui.ScanAppActivity;
import com.belrinex.cleanmaster.utils.EventUtils;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.belrinex.cleanmaster.utils.DelayHandler;
import com.belrinex.cleanmaster.utils.remote.ConfigFetcher;
import com.belrinex.cleanmaster.wxclean.wx.RealScanActivity;
import com.sdk.ad.AdManager2;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.listener.SplashAdListener;

public class SplashActivity extends BaseActivity implements View.OnClickListener, DelayHandler.DelayCallback {

    private LinearLayout mainLayout;
    private TextView startButton;
    private final DelayHandler delayHandler = new DelayHandler(this);
    /**
     * When true, navigateNext only finishes this screen and opens no other.
     */
    private boolean fromBackground = false;
    private RelativeLayout adLayout;
    private FrameLayout adContainer;
    /**
     * Set once the ad has shown or failed, so the timeout no longer navigates.
     */
    private boolean adFinished;
    private CheckBox agreeCheckBox;
    private TextView pactText;
    /**
     * Set by onStop once first run is over; the next onResume then navigates straight on instead
     * of waiting for the ad again.
     */
    private boolean wasStoppedOnce;
    /**
     * A handshake between onDismissed and onResume in which whichever runs second calls
     * navigateNext. onPause clears it, so an ad dismissed while the screen is paused waits for the
     * next resume.
     */
    private boolean adReady = false;

    private String tag = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        EventUtils.onEvent(this, "flashscreen");
        initViews();

        bindListeners();

        setupFirstRunLayout();

        Intent intent = getIntent();
        fromBackground = intent.getBooleanExtra("background", false);
        // tag and type are null when the extras are absent, and navigateNext checks for that.
        tag = intent.getStringExtra("tag");
        type = intent.getStringExtra("type");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the routing fields change and the splash flow is not restarted, so the new values
        // apply at the next navigateNext.
        fromBackground = intent.getBooleanExtra("background", false);
        tag = intent.getStringExtra("tag");
        type = intent.getStringExtra("type");
    }

    // 第一次运行
    private void setupFirstRunLayout() {
        if (!PrefsUtils.hasPref(this, "SP_FIRST_INTO")) {
            mainLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
        } else {
            mainLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            // Timeout: if no ad shows or fails within 3000 ms, onDelayMessage moves on.
            delayHandler.sendEmptyMessageDelayed(1, 3000);
            loadSplashAd();
        }
    }

    private void loadSplashAd() {
        SplashAdListener splashAdListener = new SplashAdListener() {
            @Override
            public void onPresent(AdInfo adInfo, View view) {
                StatReporter.reportScreenAd(self, "request_yes", adInfo.getCodeId());
                adFinished = true;
                // The ad is on screen, so the timeout is cancelled and leaving waits for
                // onDismissed.
                delayHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onError(AdInfo adInfo, int i, String s) {
                // adInfo may be null in this callback, unlike in the others.
                StatReporter.reportScreenAd(self, "request_no", adInfo != null ? adInfo.getCodeId() : null);
                adFinished = true;
                navigateNext();
            }

            @Override public void onViewPresented(AdInfo adInfo, View view) {
                StatReporter.reportScreenAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_pv", adInfo.getCodeId());
            }

            @Override
            public void onClicked(AdInfo adInfo) {
                Log.d("SplashActivity", "onAdClicked");
                StatReporter.reportScreenAd(self, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_click", adInfo.getCodeId());
            }

            @Override
            public void onExposure(AdInfo adInfo) {
                StatReporter.reportScreenAd(SplashActivity.this, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_request_timeout", adInfo.getCodeId());
            }

            @Override
            public void onFinish(AdInfo adInfo) {
                // 可能是点击"跳过按钮"
                Log.d("SplashActivity", "onAdSkip");
                StatReporter.reportScreenAd(SplashActivity.this, AdPlatformUtils.normalizeSource(adInfo.getSourceName()) + "_close", adInfo.getCodeId());
            }

            @Override
            public void onDismissed(AdInfo adInfo) {
                // If the screen is resumed, onResume has already set adReady, so the dismissal
                // navigates at once. If an ad click paused the screen, onPause cleared the flag;
                // it is set here, and the coming onResume navigates.
                if (adReady) {
                    navigateNext();
                } else {
                    adReady = true;
                }
            }
        };
        AdManager2.loadSplashAd(this, "splash_1", adContainer, splashAdListener);
    }

    @Override protected void onPause() {
        super.onPause();
        adReady = false;
    }

    private void navigateNext() {
        // Runs once: a later timer, ad callback or resume finds the screen already finishing.
        if (isFinishing()) {
            return;
        }
        if (fromBackground) {
            adContainer.removeAllViews();
            finish();
        } else {
            // Push tags open their feature screen directly; any other non-empty tag is passed on
            // to MainActivity.
            if (tag != null && tag.equals("auto_scan")) {
                Intent intentCleanStart = new Intent(this, CleanActivity.class);
                startActivity(intentCleanStart);
            } else if (tag != null && tag.equals("wx_push")) {
                Intent intentCleanStart = new Intent(this, RealScanActivity.class);
                startActivity(intentCleanStart);
            } else if (tag != null && tag.equals("sd_push")) {
                Intent intentCleanStart = new Intent(this, ScanAppActivity.class);
                intentCleanStart.putExtra("startType", "full");
                intentCleanStart.putExtra("startFrom", "battery_icon");
                startActivity(intentCleanStart);
            } else {
                Intent intentMain = new Intent(this, MainActivity.class);
                if (tag != null && !tag.equals("")) {
                    intentMain.putExtra("tag", tag);
                }
                startActivity(intentMain);
            }

            // Any non-empty type sends the code report, even a type that matches no case.
            if (type != null && !type.equals("")) {
                switch (type) {
                    case "wxPushClick":
                        StatReporter.reportNotificationBar(self, "click", "wxclean");
                        break;
                    case "sdPushClick":
                        StatReporter.reportNotificationBar(self, "click", "eleconsumer");
                        break;
                    case "wifiPushClick":
                        StatReporter.reportNotificationBar(self, "click", "wifi");
                        break;
                    default:
                        break;
                }
                ConfigFetcher.reportWithCode(this, "3056");
            }

            // Both branches clear the ad container before finishing.
            adContainer.removeAllViews();
            finish();
        }
    }


    @Override protected void onResume() {
        // Returning after onStop skips the ad and the timer. The isFinishing check in navigateNext
        // stops the second call below if it also fires.
        if (PrefsUtils.hasPref(this, "SP_FIRST_INTO") && wasStoppedOnce) {
            delayHandler.removeCallbacksAndMessages(null);
            navigateNext();
        }

        super.onResume();

        // At this point adReady is true only if onDismissed ran while the screen was paused.
        if (adReady) {
            navigateNext();
        }
        adReady = true;
    }

    @Override protected void onStop() {
        super.onStop();
        // Only after first run, so while the agreement layout is shown the flag stays false.
        if (PrefsUtils.hasPref(this, "SP_FIRST_INTO")) {
            wasStoppedOnce = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot navigate after the screen is gone.
        delayHandler.removeMessages(1);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 防止点击Home和后退键退出
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindListeners() {
        startButton.setOnClickListener(this);
    }

    private void initViews() {
        mainLayout = findViewById(R.id.main_ll);
        startButton = findViewById(R.id.start_btn);
        adContainer = findViewById(R.id.splash_container);
        adLayout = findViewById(R.id.ad_rl);
        agreeCheckBox = findViewById(R.id.user_pact_cb);
        pactText = findViewById(R.id.user_pact_tv);
        pactText.setText(buildPactText());
        // LinkMovementMethod makes the URL spans in the terms text respond to taps.
        pactText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                // Agreement is required; without the check only a toast appears and nothing is
                // stored.
                if (agreeCheckBox.isChecked()) {
                    PrefsUtils.putPref(this, "SP_FIRST_INTO", true);
                    Intent startIntent = new Intent(this, MainActivity.class);
                    startActivity(startIntent);
                    finish();
                } else {
                    Toast.makeText(this, R.string.user_noagree_pact, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Handles the 3000 ms message 1 and navigates only if the ad has neither shown nor failed.
     */
    @Override public void onDelayMessage(Message msg) {
        if (msg.what == 1) {
            if (!adFinished) {
                navigateNext();
            }
        }
    }

    /**
     * The spans use fixed, end-exclusive character offsets into the pact string: characters 6 to
     * 13 become the first link and 15 to 20 the second, each in gray. If the pact text is edited,
     * these offsets must move with it, or the links land on the wrong words.
     */
    private SpannableString buildPactText() {
        SpannableString sp = new SpannableString(getString(R.string.pact));

        sp.setSpan(new URLSpan("http://legal.example/license.html"), 6, 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#A8AEB2")), 6, 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new URLSpan("http://legal.example/privacy_statement.html"), 15,
                21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#A8AEB2")), 15, 21,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

}
