/*
 * Builds an AdSourceConfig for a provider and scene from extra bundle values.
 */
package com.sdk.ad.adapter;

import android.os.Bundle;

import com.sdk.ad.config.AdSourceConfig;

public interface AdSourceConfigCreator {
    AdSourceConfig createConfig(String provider, String scenceId, Bundle ext);
}
