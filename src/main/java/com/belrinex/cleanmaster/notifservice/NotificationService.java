/*
 * Keeps one ongoing status notification up to date from the extras of each start command.
 * onStartCommand folds any new junk amount and memory figure into three fields that last between
 * starts. show then rebuilds the whole notification under one fixed id, so each start replaces the
 * previous notification instead of adding another. Every tap target is a PendingIntent to
 * MainActivity, told apart by its "tag" extra.
 */
package com.belrinex.cleanmaster.notifservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.belrinex.cleanmaster.MainActivity;
import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.MemoryUtils;

/**
 * The app's lasting notification: the junk last found and the memory in use, opening the home
 * screen on the clean (or a new scan when nothing was found), with speed-up, power-save and WeChat
 * actions. Extras: "notifCleanNum" and "notifCleanUnit" (the junk), "memNum" (memory in use, -1
 * when unknown) and "isNewMin" (read the memory anew).
 */
public class NotificationService extends Service {
    public static final int NOTIFICATION_ID = 1001;
    static final String CHANNEL = "clean_status";
    /**
     * These hold the last known junk amount and unit. The exact text "0" switches the title to no
     * junk and the tap target to a new scan.
     */
    private String cleanNum = "0";
    private String cleanUnit = "KB";
    private int memNum = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Junk is replaced only when the number extra is present, so a start that sends only
            // memory keeps the last junk figure.
            if (intent.hasExtra("notifCleanNum")) {
                cleanNum = intent.getStringExtra("notifCleanNum");
                cleanUnit = intent.getStringExtra("notifCleanUnit");
            }
            // A missing or negative memNum keeps the previous value instead of resetting it to
            // unknown.
            if (intent.getIntExtra("memNum", -1) >= 0) {
                memNum = intent.getIntExtra("memNum", -1);
            }
            // This runs after the memNum extra, so when both are sent the freshly read percentage
            // wins.
            if (intent.getBooleanExtra("isNewMin", false)) {
                memNum = MemoryUtils.getUsedPercent();
            }
        }
        show();
        // START_STICKY asks the system to restart the service after it is killed. The restart may
        // bring a null intent, which skips the extras and shows whatever the fields hold.
        return START_STICKY;
    }

    private void show() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = builder(this, CHANNEL, NotificationManager.IMPORTANCE_LOW);
        // Only the exact text "0" means no junk. For example, "0.5" with "MB" gives a title
        // containing "0.5MB" and a tap target of "phoneClean".
        boolean hasJunk = !"0".equals(cleanNum);
        String junk = hasJunk ? getString(R.string.notif_junk, cleanNum + cleanUnit) : getString(R.string.notif_no_junk);
        // A memNum of -1 leaves the content text empty.
        String memory = memNum >= 0 ? getString(R.string.notif_memory, memNum) : "";
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(junk)
                .setContentText(memory)
                .setOngoing(true)
                .setContentIntent(open(hasJunk ? "phoneClean" : "phoneScan"))
                .addAction(0, getString(R.string.mem_clean_title), open("memClean"))
                .addAction(0, getString(R.string.notif_battery), open("sd"))
                .addAction(0, getString(R.string.scan_title), open("wx"));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** A notification builder on the app's channel of that id, made first where channels exist. */
    public static Notification.Builder builder(Context context, String channel, int importance) {
        // Creating a channel whose id already exists does not add a second one, so this is called
        // on every show. From Android O on, a builder must name a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channel, context.getString(R.string.app_name), importance));
            return new Notification.Builder(context, channel);
        }
        return new Notification.Builder(context);
    }

    private PendingIntent open(String tag) {
        Intent home = new Intent(this, MainActivity.class).putExtra("tag", tag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each tag's hashCode serves as its request code, so the four PendingIntents stay
        // distinct. FLAG_UPDATE_CURRENT refreshes the extras of one already made with the same
        // code.
        return PendingIntent.getActivity(this, tag.hashCode(), home, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
