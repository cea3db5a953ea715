package com.sdk.ad.strategy;

import com.sdk.ad.config.AdSourceConfig;

/**
 * One step of a scene's waterfall: the placement to ask.
 */
public class AdRule {
    private final AdSourceConfig sourceConfig;
    private int loads;
    private int shows;

    public AdRule(AdSourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public AdSourceConfig getSourceConfig() {
        return sourceConfig;
    }

    /** Called when this placement filled a request. */
    public void reset() {
        loads++;
    }

    /** Called when this placement's ad was shown or clicked. */
    public void release() {
        shows++;
    }

    @Override
    public String toString() {
        return "AdRule{" + sourceConfig + ", loads=" + loads + ", shows=" + shows + '}';
    }
}
