/*
 * Identifies an ad's source network and its placement code id.
 */
package com.sdk.ad.adapter;

public interface AdInfo {
    String getSourceName();
    String getCodeId();
}
