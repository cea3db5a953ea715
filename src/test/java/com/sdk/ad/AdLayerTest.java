/*
 * Drives the ad layer through AdManager2 under Robolectric, where no placement fills a request, so
 * each known scene's request runs down AdManager's waterfall (the CSJ placement, then the GDT one)
 * and ends in a single onError. The feed and splash tests check that this error carries the GDT
 * fallback's code id, "gdt_" plus the scene; an unknown scene fails with code -2 and no AdInfo.
 * The last test checks how AdViewFactory picks a template view class from the ad's "style" value
 * and the config's template id, using a FakeAd adapter in place of a real ad.
 */
package com.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.listener.AdCallback;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;
import com.sdk.ad.listener.SplashAdListener;
import com.sdk.ad.view.AdViewFactory;
import com.sdk.ad.view.template.BigImageAdView;
import com.sdk.ad.view.template.LayoutOneAdView;
import com.sdk.ad.view.template.MultipleImageAdView;
import com.sdk.ad.view.template.ResourceIds;
import com.sdk.ad.view.template.SmallImageAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    /**
     * A started Activity, because AdManager2 passes the context on unchanged to the providers as
     * the requesting Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void feedRequestEndsInOnErrorAfterTheWaterfall() {
        // Exactly one entry is expected: the waterfall reports failure once, at its end, not once
        // per placement that failed.
        final List<AdInfo> errors = new ArrayList<AdInfo>();
        final List<List<View>> loaded = new ArrayList<List<View>>();
        AdManager2.loadNativeAd(activity, "clean_result", new NativeAdListener() {
            @Override
            public void onLoaded(AdInfo adInfo, List<View> views) {
                loaded.add(views);
            }

            @Override
            public void onError(AdInfo adInfo, int code, String msg) {
                errors.add(adInfo);
            }
        }, null, null);
        // The no-fill answers are posted to the main looper, so without running its queue both
        // lists would still be empty when asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        // the CSJ placement was tried first, then the GDT fallback ended the request
        assertEquals("gdt", errors.get(0).getSourceName());
        // AdManager.getPlan builds the second rule from "gdt_" plus the scene, so
        // "gdt_clean_result" shows the request reached the fallback.
        assertEquals("gdt_clean_result", errors.get(0).getCodeId());
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void splashRequestEndsInOnError() {
        final List<AdInfo> errors = new ArrayList<AdInfo>();
        FrameLayout container = new FrameLayout(activity);
        // "splash_1" is one of AdManager's known scenes, so it gets a plan with both placements.
        AdManager2.loadSplashAd(activity, "splash_1", container, new SplashAdListener() {
            @Override
            public void onPresent(AdInfo adInfo, View previewView) {
                // Throwing here fails the test if any ad is ever presented.
                throw new AssertionError("no ad is served");
            }

            @Override
            public void onError(AdInfo adInfo, int i, String s) {
                errors.add(adInfo);
            }

            @Override
            public void onExposure(AdInfo adInfo) {
            }

            @Override
            public void onViewPresented(AdInfo adInfo, View previewView) {
            }

            @Override
            public void onFinish(AdInfo adInfo) {
            }

            @Override
            public void onDismissed(AdInfo adInfo) {
            }

            @Override
            public void onClicked(AdInfo adInfo) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals("gdt_splash_1", errors.get(0).getCodeId());
        // No view is added to the container when nothing was served.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void unknownSceneHasNoConfig() {
        final List<Integer> codes = new ArrayList<Integer>();
        // "nowhere" is not in AdManager's scene table, so getConfig and getPlan both give null for
        // it.
        AdManager2.loadNativeAd(activity, "nowhere", new NativeAdListener() {
            @Override
            public void onLoaded(AdInfo adInfo, List<View> views) {
            }

            @Override
            public void onError(AdInfo adInfo, int code, String msg) {
                assertNull(adInfo);
                codes.add(code);
            }
        }, null, null);
        // Read without running the looper, so the test requires the no-config error to reach the
        // listener before loadNativeAd returns.
        assertEquals(-2, (int) codes.get(0));
    }

    @Test
    public void adViewFactoryPicksTheTemplateByStyle() {
        // The template id starts at its default; setTemplateId(2) below changes the view chosen
        // for style "1".
        AdSourceConfig config = new AdSourceConfig("csj", "main_1", "c1");
        View small = AdViewFactory.createView(activity, config, new FakeAd("0"), null);
        assertTrue(small instanceof SmallImageAdView);
        // The title view shows the text FakeAd gives for the "desc" key.
        assertEquals("标题", ((TextView) small.findViewById(ResourceIds.ViewIds.ad_title)).getText().toString());
        assertTrue(AdViewFactory.createView(activity, config, new FakeAd("1"), null) instanceof LayoutOneAdView);
        config.setTemplateId(2);
        assertTrue(AdViewFactory.createView(activity, config, new FakeAd("1"), null) instanceof BigImageAdView);
        assertTrue(AdViewFactory.createView(activity, config, new FakeAd("2"), null) instanceof MultipleImageAdView);
        // Style "9" matches no template, so no view is made.
        assertNull(AdViewFactory.createView(activity, config, new FakeAd("9"), null));
        // An empty adapter list gives null, not an empty list.
        assertNull(AdViewFactory.createViews(activity, config, new ArrayList<NativeAdAdapter>(), null));
    }

    /**
     * Only resolveCodeId answers anything: "style" and "desc" get values and every other key gets
     * an empty string; the other methods do nothing because these tests only build views.
     */
    private static class FakeAd implements NativeAdAdapter {
        private final String style;

        FakeAd(String style) {
            this.style = style;
        }

        @Override
        public String resolveCodeId(String key) {
            switch (key) {
                case "style":
                    return style;
                case "desc":
                    return "标题";
                default:
                    return "";
            }
        }

        @Override
        public void showNativeAd(Activity activity, ViewGroup root, List<View> bodyViews, List<View> pendantViews,
                                 View previewView, AdInteractionListener interactionListener) {
        }

        @Override
        public void releaseView(View view) {
        }

        @Override
        public void setAdListener(AdCallback adCallback) {
        }
    }
}
