/* Stand-in for the GDT (qq) ad SDK, which cannot be had here: it serves no ads. */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
