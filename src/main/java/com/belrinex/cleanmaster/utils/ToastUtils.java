/*
 * Shows text in one shared long toast, reused across calls with setText, and cancels it 1000 ms
 * after the latest show. Each new show removes the pending cancel and reposts it, so the timer
 * restarts per message.
 */
package com.belrinex.cleanmaster.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    /**
     * Bound to the Looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();
    private static Runnable cancelToastTask = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    private static void showToast(Context act, String message) {
        try {
            // Dropping the pending cancel first gives each new message its full 1000 ms.
            handler.removeCallbacks(cancelToastTask);
            if (toast != null) {
                toast.setText(message);
            } else {
                toast = Toast.makeText(act.getApplicationContext(), message, Toast.LENGTH_LONG);
            }
            handler.postDelayed(cancelToastTask, 1000);
            toast.show();
        } catch (Exception e) {
        }

    }

    /**
     * A null or empty message is ignored.
     */
    public static void show(Context act, String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(act, message);
        }
    }

}
