/*
 * Builds a CSJAdSourceConfig by passing the provider type, code id and options straight to its
 * constructor; CsjAdSource later casts back to this type.
 */
package com.sdk.ad.csj;

import android.os.Bundle;

import com.sdk.ad.adapter.AdSourceConfigCreator;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

public class CsjAdSourceFactory implements AdSourceConfigCreator {
    @Override
    public AdSourceConfig createConfig(String providerType,String codeId, Bundle options) {
        return new CSJAdSourceConfig(providerType,codeId, options);
    }
}
