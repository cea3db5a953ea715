/*
 * Base for ad requests that work through a plan's rules until one source succeeds or the tries run
 * out. request() makes the first try. A subclass's doRequest() loads the ad and, on a failure
 * below the limit, calls retryRequest(), which picks the rule by retryCount. When no rule yields a
 * source, a try falls back to the scene config from AdManager. On success, reportSuccess() resets
 * the plan or the rule that worked. retryCount, maxRetryCount and currentRule are shared mutable
 * state, so one instance serves one request sequence.
 */
package com.sdk.ad.request;

import android.content.Context;
import android.os.Handler;

import com.sdk.ad.AdManager;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.util.AdLog;
import com.sdk.ad.strategy.AdPlan;
import com.sdk.ad.strategy.AdRule;

public abstract class AdRequestWrapper {
    protected Context context;
    protected AdResultHolder listener;
    protected String scene;
    protected AdPlan plan;
    protected int maxRetryCount = 1;
    protected int retryCount = 0;

    /**
     * Handler() with no Looper argument binds to the creating thread's Looper, so the wrapper must
     * be built on a thread that has one. Posted retries run on that thread.
     */
    protected Handler handler = new Handler();
    protected AdRule currentRule;

    public AdRequestWrapper(Context context, String scene, AdResultHolder listener) {
        this.context = context;
        this.scene = scene;
        this.listener = listener;

        this.plan = AdManager.getInstance().getPlan(context, scene);
        // A plan with 3 rules gives maxRetryCount 3. A plan with 0 or 1 rules, or no plan at all,
        // gives 1, which means no retry.
        if (plan != null && plan.getRuleCount() > 1) {
            maxRetryCount = plan.getRuleCount();
        } else {
            maxRetryCount = 1;
        }
    }

    /**
     * This is checked after a failed try, and retryCount has already been incremented for that
     * try. With maxRetryCount 3, the third failure reports the error instead of retrying.
     */
    protected boolean hasReachedMaxRetry() {
        return retryCount >= maxRetryCount;
    }

    protected abstract void onRequestFailed(int errorCode, String msg);
    protected abstract void doRequest(AdSourceConfig config);

    public void request() {
        // 优先从策略中获取到广告源
        AdSourceConfig config = null;
        if (plan != null) {
            if (listener != null) {
                // The holder gets the whole plan, so a later release() acts on the plan.
                // retryRequest() switches it to the single rule.
                listener.setPlan(plan);
            }
            AdRule rule = plan.getRule();
            if (rule != null) {
                config = rule.getSourceConfig();
            }
        }
        if (config == null) {
            config = AdManager.getInstance().getConfig(context, scene);
        }

        if (config != null) {
            // The try is counted before doRequest so that the callbacks see it. When no config is
            // found, the try is not counted and the failure goes straight to onRequestFailed.
            retryCount++;
            doRequest(config);
        } else {
            onRequestFailed(-2, "No config for scene:" + scene);
        }
    }

    protected void retryRequest() {
        // 优先从策略中获取到广告源
        AdSourceConfig config = null;
        if (plan != null) {
            // retryCount already counts the tries made, so it selects the rule for this try; for
            // example, it is 1 after the first failure.
            currentRule = plan.getRule(retryCount);
            if (currentRule != null) {
                AdLog.log("[AdRequestWrapper|retryRequest]rule:" + currentRule);
                if (listener != null) {
                    listener.setPlan(null);
                    listener.setRule(currentRule);
                }
                config = currentRule.getSourceConfig();
            }
        }
        if (config == null) {
            config = AdManager.getInstance().getConfig(context, scene);
        }

        if (config != null) {
            retryCount++;
            doRequest(config);
        } else {
            onRequestFailed(-2, "No config for scene:" + scene);
        }
    }

    protected void reportSuccess() {
        // A count of 1 means the first try, made with the plan's own rule, succeeded, so the whole
        // plan is reset. After later tries, only the rule chosen in retryRequest() is reset.
        if (retryCount <= 1) {
            if (plan != null) {
                plan.reset();
            }
        } else {
            if (currentRule != null) {
                currentRule.reset();
            }
        }
    }
}
