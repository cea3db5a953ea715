/*
 * Reacts to screen-off, screen-on and unlock broadcasts by running a background junk scan and
 * possibly launching a full-screen dialog that shows the scanned size. Screen off (type 1) starts
 * a scan inside the configured time window. Screen on asks the scan manager to start. Unlock (type
 * 2), and also the end of any scan through the callback, checks stored dates and may launch
 * AutoScanDialogActivity. Dates in SP_AUTO_SCAN_TIME and SP_IS_OPENED_DIALOG equal to today stop
 * the chain, and the instance field dialogLaunched keeps screen-on from restarting the scan
 * manager after this instance launched a dialog. Each reason the dialog is not shown is reported
 * with a short code.
 */
package com.belrinex.cleanmaster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.clean.trashclear.ClearManagerFactory;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.ScanManager;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.belrinex.cleanmaster.utils.TimeUtils;
import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

public class LockScreenReceiver extends BroadcastReceiver {

    /**
     * One clearer per receiver instance, shared by the scan path and the dialog path.
     */
    private IClear clearer = ClearManagerFactory.create(CleanApplication.getAppContext(), "LockScreeReceiver");
    private boolean dialogLaunched = false;

    /**
     * Only onAllTaskEnd acts. When any scan finishes, cancelled or not, it runs the same handling
     * as an unlock, so the dialog can appear once results exist.
     */
    private IClear.ICallbackScan mScanCallback = new IClear.ICallbackScan() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int currentTask, int totalTasks, String taskName) {
        }

        @Override
        public void onFoundJunk(long totalSize, long selectedSize, TrashInfo e) {
        }

        @Override
        public void onFoundJunk(int subType, long subSize, long total, TrashInfo e) {
        }

        @Override
        public void onSingleTaskEnd(int currentTask, long taskSize, long totalSize) {
        }

        @Override
        public void onAllTaskEnd(boolean isCanceled) {

            handleUserPresent(CleanApplication.getAppContext());
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                // The notice preference defaults to on; turning it off skips both screen-off and
                // unlock handling.
                if (!(Boolean) PrefsUtils.getPref(context, "SP_NOTICE_RUBBISH", true)) {
                    return;
                }
                handleScreenEvent(context, 1);
                break;
            case Intent.ACTION_SCREEN_ON:
                // Each branch here starts the scan manager, except when the last scan has finished
                // and this instance already launched a dialog.
                if (ScanManager.getInstance(context).isEnabled()) {
                    if (clearer != null) {
                       if (clearer.isScanFinished()) {
                            if(dialogLaunched) return;
                            ScanManager.getInstance(context).start();
                        } else {
                            ScanManager.getInstance(context).start();
                        }
                    } else {
                        ScanManager.getInstance(context).start();
                    }
                }
                break;
            case Intent.ACTION_USER_PRESENT:

                if (!(Boolean) PrefsUtils.getPref(context, "SP_NOTICE_RUBBISH", true)) {
                    return;
                }

                handleUserPresent(context);
                break;
        }
    }

    private boolean isPhoneIdle() {
        TelephonyManager telephonyMgr = (TelephonyManager) CleanApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Current time is compared as an HH:mm:ss string with a window read from preferences, which
     * defaults to 11:00:00 through 24:00:00. The comparison rule itself belongs to
     * TimeUtils.isInRange.
     */
    private boolean inAutoScanTime(Context context) {
        String curTime = TimeUtils.getCurrentTime("HH:mm:ss");
        String start = (String) PrefsUtils.getPref(context, "SP_AUTO_SCAN_START_TIME", "11:00:00");
        String end = (String) PrefsUtils.getPref(context, "SP_AUTO_SCAN_END_TIME", "24:00:00");

        return TimeUtils.isInRange(curTime, start, end);
    }

    /**
     * A stored value of "0" means no date has been recorded yet. A stored date equal to today
     * stops here and only resets dialogLaunched.
     */
    private void handleScreenEvent(Context context, int type) {


        boolean inScanTime = inAutoScanTime(context);

        Log.d("LockScreeReceiver", "b:" + inScanTime);

        String autoTime = (String) PrefsUtils.getPref(context, "SP_AUTO_SCAN_TIME", "0");
        if (!autoTime.equals("0")) {

            if (!TimeUtils.isSameDay(TimeUtils.currentDate(), autoTime)) {
                decideAutoScan(inScanTime, type, context);
            } else {
                dialogLaunched = false;
            }
        } else {
             decideAutoScan(inScanTime, type, context);
        }
    }

    /**
     * Type 1 (screen off) scans, any other type (unlock) tries the dialog. Outside the window,
     * only the flag is reset.
     */
    private void decideAutoScan(boolean inScanTime, int type, Context context){
        if (inScanTime) {
            if (type == 1) {
                startScan();
                dialogLaunched = false;
            } else {
                tryAutoScanDialog(context);
            }
        } else {
            dialogLaunched = false;
        }
    }

    /**
     * Works one step before handleScreenEvent. If SP_IS_OPENED_DIALOG holds today's date, it stops
     * and reports code 6; otherwise it continues as type 2.
     */
    private void handleUserPresent(Context context) {

        String dialogDate = (String) PrefsUtils.getPref(context, "SP_IS_OPENED_DIALOG", "0");
        if (!dialogDate.equals("0")) {

            if (!TimeUtils.isSameDay(TimeUtils.currentDate(), dialogDate)) {
                handleScreenEvent(context, 2);
            } else {
                dialogLaunched = false;
                StatReporter.reportZdsmError(context, "show_no", "6");
            }
        } else {
            handleScreenEvent(context, 2);
        }
    }

    /**
     * The callback is registered first so the scan's end is seen. A finished scan is rerun only
     * when its selected size is 0, so finished results with selected junk are kept for the dialog.
     * An unfinished scan is left to run.
     */
    private void startScan() {
        clearer.registerCallback(mScanCallback, null, null);
        if (clearer.isScanFinished()) {
            ResultSummaryInfo resultInfo = clearer.getResultInfo();

            if (resultInfo.selectedSize == 0) {
                clearer.cancelScan();
                clearer.scan();
            }
        } else {
            dialogLaunched = false;
        }
    }

    /**
     * The dialog needs a finished scan with a nonzero selected size, no counted activities of the
     * app open, and an idle call state. Failures report code 1 (unfinished), 5 (activity open) and
     * 4 (call active); 5 and 4 can both be reported for one attempt.
     */
    private void tryAutoScanDialog(final Context context) {
        if (clearer.isScanFinished()) {

            StatReporter.reportWindowAd(context,"listen_zdsm","zdsm",null);
            ResultSummaryInfo resultInfo = clearer.getResultInfo();
            if(resultInfo.selectedSize == 0){
                dialogLaunched = false;
                return;
            }

            if (CleanApplication.getActivityCount() == 0 && isPhoneIdle()) {
                Intent intent = new Intent(context, AutoScanDialogActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context.
                // CLEAR_TASK makes the dialog the only activity in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // The extra carries the total size, while the check above used the selected size.
                intent.putExtra("Size", resultInfo.size);
                context.startActivity(intent);
                dialogLaunched = true;

                // After 10 s, if CleanApplication.isAutoScanShowing() is false, today's date is
                // recorded in SP_AUTO_SCAN_TIME, which blocks further auto-scan handling today. If
                // it is true, the flag is only reset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!CleanApplication.isAutoScanShowing()) {
                            StatReporter.reportZdsmError(context, "show_no", "3");
                            PrefsUtils.putPref(context, "SP_AUTO_SCAN_TIME", TimeUtils.currentDate());
                        }else {
                            CleanApplication.setAutoScanShowing(false);
                        }
                    }
                }, 10000);

            } else {
                dialogLaunched = false;
                if (CleanApplication.getActivityCount() > 0) {
                    StatReporter.reportZdsmError(context, "show_no", "5");
                }

                if (!isPhoneIdle()) {
                    StatReporter.reportZdsmError(context, "show_no", "4");
                }
            }

        } else {
            StatReporter.reportZdsmError(context, "show_no", "1");
        }
    }

}
