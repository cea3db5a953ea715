/*
 * Keeps the plan or the single rule behind the current ad so that listener subclasses can release
 * it. release() prefers the plan, falls back to the rule, and does nothing when neither is set.
 */
package com.sdk.ad.request;

import com.sdk.ad.strategy.AdPlan;
import com.sdk.ad.strategy.AdRule;

public abstract class AdResultHolder {
    protected AdPlan plan;
    protected AdRule rule;

    public void setRule(AdRule theRule) {
        rule = theRule;
    }

    public void setPlan(AdPlan thePlan) {
        plan = thePlan;
    }

    protected void release() {
        if (plan != null) {
            plan.release();
        } else if (rule != null) {
            rule.release();
        }
    }
}
