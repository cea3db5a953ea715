package com.sdk.ad.strategy;

import java.util.List;

/**
 * A scene's waterfall: the rules to try in order, one per attempt.
 */
public class AdPlan {
    private final List<AdRule> rules;

    public AdPlan(List<AdRule> rules) {
        this.rules = rules;
    }

    public int getRuleCount() {
        return rules.size();
    }

    /** The first rule, or null when there is none. */
    public AdRule getRule() {
        return getRule(0);
    }

    /** The rule of the index-th attempt, or null past the last. */
    public AdRule getRule(int index) {
        return index < rules.size() ? rules.get(index) : null;
    }

    /** The first rule filled the request. */
    public void reset() {
        getRule().reset();
    }

    /** The first rule's ad was shown or clicked. */
    public void release() {
        getRule().release();
    }
}
