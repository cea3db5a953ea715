package com.belrinex.cleanmaster.utils.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.belrinex.cleanmaster.notifservice.NotificationService;

/**
 * Watches the notifications (once the user allows notification access) and puts the app's lasting
 * notification back when it is removed.
 */
public class NotificationMonitorService extends NotificationListenerService {
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (getPackageName().equals(sbn.getPackageName()) && sbn.getId() == NotificationService.NOTIFICATION_ID) {
            startService(new Intent(this, NotificationService.class));
        }
    }
}
