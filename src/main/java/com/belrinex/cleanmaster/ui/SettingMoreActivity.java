/*
 * Settings menu screen with a back entry, a link to the settings screen, a feedback web page, an
 * about entry that checks for updates, and a label with the app version name. Each tap is reported
 * through StatReporter before it acts, and a show event is reported when the views are set up.
 */
package com.belrinex.cleanmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.model.ListResult;
import com.belrinex.cleanmaster.model.TestBean;
import com.belrinex.cleanmaster.utils.EventUtils;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.belrinex.cleanmaster.utils.remote.Callback;
import com.belrinex.cleanmaster.utils.remote.ConfigFetcher;

import java.util.List;

public class SettingMoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView backButton;
    private TextView settingButton;
    private TextView feedbackButton;
    private LinearLayout aboutLayout;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    /**
     * Every clickable view uses this activity as its listener, so onClick dispatches on the view
     * id.
     */
    private void initViews() {
        backButton = findViewById(R.id.setting_back);
        settingButton = findViewById(R.id.setting_to_setting);
        feedbackButton = findViewById(R.id.setting_feedback);
        aboutLayout = findViewById(R.id.setting_about);
        versionText = findViewById(R.id.setting_version);

        versionText.setText("当前版本：" + AdPlatformUtils.getVersionName(this));

        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        StatReporter.reportMore(this, "show", "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_to_setting:
                StatReporter.reportMore(this, "set_click", "");
                Intent settingIntent = new Intent(this, NewSettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.setting_feedback:
                StatReporter.reportMore(this, "suggest_click", "");
                // The feedback form opens in SimpleWebViewActivity, which reads the title and url
                // extras.
                Intent feedbackIntent = new Intent(this, SimpleWebViewActivity.class);
                feedbackIntent.putExtra("title", "意见反馈");
                feedbackIntent.putExtra("url", "https://www.wjx.cn/jq/49110818.aspx");
                startActivity(feedbackIntent);
                break;
            case R.id.setting_about:
                StatReporter.reportMore(this, "update_click", "");
                // Without a network only a toast is shown and no request is made.
                if (EventUtils.isNetworkAvailable(this)) {
                    // 获取update信息
                    ConfigFetcher.checkUpdateWithCallback(this, new Callback<ListResult<TestBean>>() {
                        @Override
                        public void onResult(ListResult<TestBean> result) {
                            // A non-empty data list counts as an available update, and its first
                            // entry supplies the url and message for the dialog. A null result or
                            // empty list shows the up-to-date toast, and a null first entry shows
                            // nothing at all.
                            if (result != null) {
                                List<TestBean> data = result.getData();
                                if (data != null && !data.isEmpty()) {
                                    TestBean testBean = data.get(0);
                                    if (testBean != null) {
                                        AdPlatformUtils.showUpdateDialog(SettingMoreActivity.this, testBean.getUrl(), testBean.getMessage());
                                    }
                                } else {
                                    Toast.makeText(SettingMoreActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SettingMoreActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "请检查当前网络状态", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
