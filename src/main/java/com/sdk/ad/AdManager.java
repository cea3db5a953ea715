package com.sdk.ad;

import android.content.Context;

import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.csj.CsjAdSourceFactory;
import com.sdk.ad.gdt.GdtAdConfigCreator;
import com.sdk.ad.strategy.AdPlan;
import com.sdk.ad.strategy.AdRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad placements of each scene, from a local table: a CSJ placement first, a GDT one as the
 * fallback. The code ids are placeholders; no real ids ship with the app.
 */
public class AdManager {
    private static final String[] SCENES = {"splash_1", "main_1", "laji_pop", "wx_clean", "clean_result",
            "save_power", "onekey_speed", "video_clean", "install_pop", "uninstall_popup"};
    private static final AdManager INSTANCE = new AdManager();
    private final Map<String, AdPlan> plans = new HashMap<String, AdPlan>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private static boolean isKnown(String scene) {
        for (String known : SCENES) {
            if (known.equals(scene)) {
                return true;
            }
        }
        return false;
    }

    /** The scene's waterfall, kept for the app's run, or null for a scene the table does not hold. */
    public synchronized AdPlan getPlan(Context context, String scene) {
        if (!isKnown(scene)) {
            return null;
        }
        if (!plans.containsKey(scene)) {
            List<AdRule> rules = new ArrayList<AdRule>();
            rules.add(new AdRule(getConfig(context, scene)));
            rules.add(new AdRule(new GdtAdConfigCreator().createConfig(scene, "gdt_" + scene, null)));
            plans.put(scene, new AdPlan(rules));
        }
        return plans.get(scene);
    }

    public AdSourceConfig getConfig(Context context, String scene) {
        return isKnown(scene) ? new CsjAdSourceFactory().createConfig(scene, "csj_" + scene, null) : null;
    }
}
