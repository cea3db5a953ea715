/*
 * Reports the Wi-Fi network name, with event code 1001, each time a network-state broadcast says
 * the connection is CONNECTED. The name comes from the current connection info and is replaced by
 * the configured network's SSID when the network ids match. Surrounding quotes are then removed.
 * Only network-state broadcasts lead to a report.
 */
package com.belrinex.cleanmaster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.belrinex.cleanmaster.utils.StatisticsReporter;

import java.util.List;

public class WifiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
            }
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                if (isConnected) {
                    String wifiName = getCurrentSsid(context);
                    StatisticsReporter.getInstance().report(context, wifiName, 1001);
                }
            }
        }
    }

    /**
     * Returns "" when the Wi-Fi service is unavailable and "wifi" when any exception is thrown. A
     * null SSID becomes the text "null" through the final concatenation.
     */
    private String getCurrentSsid(Context context) {
        String ssid = "";
        try {
            WifiManager wifiMgr = (WifiManager)context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr == null)
                return "";
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
                int networkId = info.getNetworkId();

                List<WifiConfiguration> wifiConfiguration = wifiMgr.getConfiguredNetworks();
                if (wifiConfiguration != null) {
                    // The loop does not stop early, so the last configuration with a matching id
                    // decides the name.
                    for (WifiConfiguration wifiCon : wifiConfiguration) {
                        if (wifiCon.networkId == networkId) {
                            ssid = wifiCon.SSID;
                        }
                    }
                }
            }
            if (ssid != null) {
                // Quotes are stripped one end at a time; for example "\"Home\"" becomes Home,
                // while an unquoted name is left unchanged.
                if (ssid.startsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length());
                }
                if (ssid.endsWith("\"")) {
                    ssid = ssid.substring(0, ssid.length() - 1);
                }
            }
        } catch (Exception e) {
            ssid = "wifi";
        }
        return ssid + "";
    }
}
