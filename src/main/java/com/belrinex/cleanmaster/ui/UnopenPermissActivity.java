/*
 * Shows four permission rows, each with a button marked as needing a fix or as fixed, plus a count
 * of rows still needing a fix. A checker built in initViews returns a raw status per row on each
 * resume through b(id), with ids 11, 5, 28 and 24. getStatusType maps each status to needs-fix,
 * fixed or hidden, and refreshStatus paints the rows from that. Tapping a row that needs a fix
 * calls c(id) on the checker, whose callback sends back text that is localized and shown as a
 * toast after a short delay. When no row is left unfixed, a broadcast with
 * AdPlatformUtils.ACTION_PERMISSIONS_FIXED is sent.
 */
package com.belrinex.cleanmaster.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.StringResources;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;
import com.qihoo360.mobilesafe.a.a_2;

public class UnopenPermissActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLayout, autoStartLayout, floatWindowLayout, noticeLayout, fastLayout;
    private TextView autoStartButton, floatWindowButton, noticeButton, fastButton, permNumText;

    /**
     * The four statuses hold raw checker values and start at 0. unfixedCount is rebuilt from zero
     * in each refreshStatus.
     */
    private int autoStartStatus, floatWindowStatus, noticeStatus, fastStatus, unfixedCount = 0;
    /**
     * Stays null if its constructor throws. onResume then fails inside its try, and taps do
     * nothing, because statuses still at 0 map to fixed.
     */
    private a_2 checker;
    private StringResources formatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unopen_permiss);
        initViews();
        bindClicks();
    }

    private void bindClicks() {
        backLayout.setOnClickListener(this);
        autoStartLayout.setOnClickListener(this);
        floatWindowLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        fastLayout.setOnClickListener(this);
    }

    private void initViews() {
        backLayout = findViewById(R.id.back_ll);
        autoStartLayout = findViewById(R.id.auto_start_ll);
        floatWindowLayout = findViewById(R.id.float_window_ll);
        noticeLayout = findViewById(R.id.notice_ll);
        fastLayout = findViewById(R.id.fast_ll);

        permNumText = findViewById(R.id.per_num_tv);
        autoStartButton = findViewById(R.id.auto_start_iv);
        floatWindowButton = findViewById(R.id.float_window_iv);
        noticeButton = findViewById(R.id.notice_iv);
        fastButton = findViewById(R.id.fast_iv);

        StatReporter.reportQx(self,"show",null);

        try {
            // checkCallback is a field initialized when the activity is constructed, so it is
            // already set when onCreate reaches here.
            checker = new a_2(this, false, null, null,
                    checkCallback, null, null);
            formatter = new StringResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // All four statuses are read again on every resume, so coming back to the activity
        // repaints the rows with current values.
        try {
            autoStartStatus = checker.b(11);
            floatWindowStatus = checker.b(5);
            noticeStatus = checker.b(28);
            fastStatus = checker.b(24);
            refreshStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row follows the same rule: type 0 paints a red button with the fix text and adds to
     * the count, type 2 hides the row, and anything else paints a gray button with the done text.
     * Example: statuses 3, 0, 6, 8 map to 0, 1, 2, 0, so the count shows 2 and the notice row is
     * hidden. Nothing here makes a hidden row visible again.
     */
    private void refreshStatus() {
        unfixedCount = 0;
        if (getStatusType(autoStartStatus) == 0) {
            autoStartButton.setBackground(getResources().getDrawable(R.drawable.red_btn_bg_shape));
            autoStartButton.setTextColor(Color.parseColor("#ffffff"));
            autoStartButton.setText("立即修复");
            unfixedCount++;
        } else if (getStatusType(autoStartStatus) == 2) {
            autoStartLayout.setVisibility(View.GONE);
        } else {
            autoStartButton.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg_shape));
            autoStartButton.setTextColor(Color.parseColor("#7D8287"));
            autoStartButton.setText("已修复");
        }

        if (getStatusType(floatWindowStatus) == 0) {
            floatWindowButton.setBackground(getResources().getDrawable(R.drawable.red_btn_bg_shape));
            floatWindowButton.setTextColor(Color.parseColor("#ffffff"));
            floatWindowButton.setText("立即修复");
            unfixedCount++;
        }else if (getStatusType(floatWindowStatus) == 2) {
            floatWindowLayout.setVisibility(View.GONE);
        } else {
            floatWindowButton.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg_shape));
            floatWindowButton.setTextColor(Color.parseColor("#7D8287"));
            floatWindowButton.setText("已修复");
        }

        if (getStatusType(noticeStatus) == 0) {
            noticeButton.setBackground(getResources().getDrawable(R.drawable.red_btn_bg_shape));
            noticeButton.setTextColor(Color.parseColor("#ffffff"));
            noticeButton.setText("立即修复");
            unfixedCount++;
        } else if (getStatusType(noticeStatus) == 2) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeButton.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg_shape));
            noticeButton.setTextColor(Color.parseColor("#7D8287"));
            noticeButton.setText("已修复");
        }

        if (getStatusType(fastStatus) == 0) {
            fastButton.setBackground(getResources().getDrawable(R.drawable.red_btn_bg_shape));
            fastButton.setTextColor(Color.parseColor("#ffffff"));
            fastButton.setText("立即修复");
            unfixedCount++;
        }else if (getStatusType(fastStatus) == 2) {
            fastLayout.setVisibility(View.GONE);
        } else {
            fastButton.setBackground(getResources().getDrawable(R.drawable.gray_btn_bg_shape));
            fastButton.setTextColor(Color.parseColor("#7D8287"));
            fastButton.setText("已修复");
        }

        permNumText.setText(""+unfixedCount);

        // Sent on every refresh that ends with a zero count, so it repeats on each resume while
        // all rows are fixed or hidden.
        if (unfixedCount == 0){
            Intent intent = new Intent();
            intent.setAction(AdPlatformUtils.ACTION_PERMISSIONS_FIXED);
            sendBroadcast(intent);
        }
        Log.e("resulti","i1:"+autoStartStatus+ "i2:"+floatWindowStatus+ "i3:"+noticeStatus+  "i4:"+fastStatus);

    }

    @Override
    public void onClick(View v) {
        // A tap acts only when that row's last read status needs a fix. The row's id is reported
        // before the checker is asked to fix it.
        switch (v.getId()){
            case R.id.back_ll:
                finish();
                break;
            case R.id.auto_start_ll:
                try {
                    if(getStatusType(autoStartStatus) == 0){
                        StatReporter.reportQx(self,"show","11");
                        checker.c(11);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.float_window_ll:
                try {
                    if(getStatusType(floatWindowStatus) == 0){
                        StatReporter.reportQx(self,"show","5");
                        checker.c(5);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.notice_ll:
                try {
                    if(getStatusType(noticeStatus) == 0){
                        StatReporter.reportQx(self,"show","28");
                        checker.c(28);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fast_ll:
                try {
                    if(getStatusType(fastStatus) == 0){
                        StatReporter.reportQx(self,"show","24");
                        checker.c(24);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * The message uses what = 1 and is delivered after 500 ms to messageHandler, which shows it.
     */
    private void showToast(String toastStr) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = toastStr;
        messageHandler.sendMessageDelayed(msg, 500);
    }

    a_2.e checkCallback = new a_2.e() {
        @Override
        public void a(int status, int uri_id,
                                                String toastStr) {

            toastStr = formatter.getLocalizedString(toastStr);
            showToast(toastStr);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.obj instanceof String) {
                    String content = ((String) msg.obj).replace("\\n", "\n");
                    Toast.makeText(UnopenPermissActivity.this, content, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 0: needs fixing, 1: fixed or not applicable, 2: hidden
    private int getStatusType(int status) {
        switch (status) {
            case 2:
            case 3:
            case 5:
            case 8:
                return 0;
            case 0:
            case 1:
            case 4:
                return 1;
            case 6:
                return 2;
            default:
                return 1;
        }
    }
}
