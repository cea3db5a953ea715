/* Stand-in for the CSJ (bytedance) ad SDK, which cannot be had here: it serves no ads. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
