/*
 * Handler that turns power-usage loading messages into calls on an IPowerUsageView. It holds the
 * view through a WeakReference so the handler does not keep it alive. Message 8081624 shows
 * loading, 8081625 hides it and writes a summary from the view's PowerUsageHelper, and 8081623
 * only logs. When the view has been collected, each message is just logged. Logging happens only
 * while DebugSwitch is enabled.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrinex.cleanmaster.batterymaster.ui.usage.IPowerUsageView;
import com.belrinex.cleanmaster.batterymaster.utils.DebugSwitch;

import java.lang.ref.WeakReference;

public class PowerUsageHandler extends Handler {

    WeakReference<IPowerUsageView> viewRef;

    public PowerUsageHandler(IPowerUsageView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        IPowerUsageView view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            switch (msg.what) {
                // loading failed
                case 8081623:
                    if (DebugSwitch.isEnabled())
                        Log.e("Handler", "耗电数据加载失败");
                    break;
                // loading started
                case 8081624:
                    view.showLoading();
                    if (DebugSwitch.isEnabled())
                        Log.e("Handler", "耗电数据正在加载");
                    break;
                // loading finished
                case 8081625:
                    view.hideLoading();
                    // Both updateSummary and the debug log read the helper's task, so it must be
                    // non-null once loading finishes.
                    PowerUsageHelper helper = view.getUsageHelper();
                    updateSummary(view, helper);
                    if (DebugSwitch.isEnabled())
                        Log.d("Handler", "耗电数据加载成功" + helper.getTask().getUsageList().size());
                    break;
                default:
                    break;
            }
        } else {
            if (DebugSwitch.isEnabled())
                Log.e("Handler", msg.what + "WeakReference<IPowerUsageView> contextRef被回收了！！！");
        }
        super.handleMessage(msg);
    }

    private void updateSummary(IPowerUsageView view, PowerUsageHelper helper) {
        // The duration is divided by 1000 twice, then split into days, hours and minutes. For
        // example, 93,780,000,000 becomes 93,780, which gives 26 hours and 3 minutes, and then 1
        // day and 2 hours.
        long timeUse = helper.getTask().getStatDuration() / 1000 / 1000;

        int hours = (int) (timeUse / (60 * 60));
        int minutes = (int) ((timeUse % (60 * 60)) / 60);

        int days = hours / 24;
        hours = hours - days * 24;
        StringBuilder builder = new StringBuilder();
        builder.append("已统计 : ");
        // Parts equal to zero are left out, so a total under one minute leaves only the prefix.
        if (days > 0) {
            builder.append(days + " 天 ");
        }
        if (hours > 0) {
            builder.append(hours + " 小时 ");
        }
        if (minutes > 0) {
            builder.append(minutes + " 分钟");
        }
        view.setStatisticsText(builder.toString());
        view.showResult();
    }
}
