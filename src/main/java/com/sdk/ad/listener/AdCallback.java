/*
 * Event callbacks for a native ad adapter, each carrying its details in a Bundle.
 */
package com.sdk.ad.listener;

import android.os.Bundle;

/**
 * 广告事件回调
 */
public interface AdCallback {
    void onEvent(int event, Bundle params);

    void onShow(Bundle params);

    void onNamedEvent(String event, Bundle params);

    void onClick(Bundle params);

    void onClose(Bundle params);

        void onReward(Bundle params);
}
