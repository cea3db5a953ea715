/*
 * Shows one web page in a WebView under a back title bar; the page address and title come from the
 * intent's url and title extras. The WebView is set up in initViews only when a url is present.
 * The page loads on the first onResume and is reloaded on every later resume after its cache is
 * cleared. Back navigation walks the WebView history first and leaves the screen only when no
 * history remains, and load errors replace the page with an empty document.
 */
package com.belrinex.cleanmaster.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;

public class SimpleWebViewActivity extends BaseActivity {
    private WebView webView;
    /**
     * False until the first onResume loads url; after that, resumes reload the page instead of
     * loading it again.
     */
    private boolean loaded = false;

    /**
     * Stays empty unless a non-empty url extra is given. An empty url leaves the WebView
     * unconfigured, but onResume still passes it to loadUrl.
     */
    private String url = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        initViews();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews() {
        webView = findViewById(R.id.mwebview);
        final TextView titleBack = findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                return true;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String urlData = intent.getStringExtra("url");
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(urlData)) {
                url = urlData;
            }
            if (!TextUtils.isEmpty(title)) {
                // The title replaces the label of the back view.
                titleBack.setText(title);
            }
        }

        if (!TextUtils.isEmpty(url)) {
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new SimpleWebViewClient());

            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 缩放比例 1
            webView.getSettings().setLoadWithOverviewMode(true);
            // 缩放比例 2
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            // These file-URL settings exist from API 16 on, so older devices skip them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            webView.getSettings().setJavaScriptEnabled(true);

            // Before API 19, images are held back during loading and turned on in onPageFinished;
            // from API 19 on, they load with the page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                webView.getSettings().setLoadsImagesAutomatically(false);
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // The cache is cleared, disk files included, on every resume, so each reload fetches the
        // page again.
        if (webView != null) {
            // 清除缓存
            webView.clearCache(true);
            if (loaded) {
                webView.reload();
            } else {
                webView.loadUrl(url);
                loaded = true;
            }
        }
    }

    @Override public void onBackPressed() {
        // History inside the WebView is used up before the screen closes through
        // AdPlatformUtils.finishActivity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            AdPlatformUtils.finishActivity(this);
        }
    }

    /**
     * The back key is routed to onBackPressed and returns true, so the default back dispatch never
     * runs; other keys keep their default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SimpleWebViewClient extends WebViewClient {
        @Override public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with an empty HTML document, so the WebView's error page is
            // not left on screen.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns image loading back on for the pre-API-19 case set in initViews.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        /**
         * Returning false lets the WebView load every link itself, so navigation stays inside this
         * screen.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

}
