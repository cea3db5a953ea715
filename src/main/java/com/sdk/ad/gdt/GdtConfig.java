/*
 * Holds the GDT app key shared process-wide by every GDT request.
 */
package com.sdk.ad.gdt;

public class GdtConfig {
    public static String appKey;
}
