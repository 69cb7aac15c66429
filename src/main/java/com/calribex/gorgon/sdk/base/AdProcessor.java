/*
 * Drives the ad cycle. processAd schedules a timer that fetches an ad while the app is active.
 * fetchAd gets the ad spaces from config, asks AdFetcher for an ad and passes it to the resource
 * handler. renderAd checks the ad and its bitmap, then runs the ad's render work on a new thread.
 * postRenderAd, which the ad calls once it is shown, fires the impression URLs and schedules the
 * hide callback after the ad's visualization time.
 */
package com.calribex.gorgon.sdk.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.calribex.gorgon.sdk.GorgonConfig;
import com.calribex.gorgon.sdk.GorgonSDK;
import com.calribex.gorgon.sdk.ad.AAd;
import com.calribex.gorgon.sdk.base.bean.AdSpaceBean;
import com.calribex.gorgon.sdk.base.enm.AdTypeEnum;
import com.calribex.gorgon.sdk.http.RequestExecutor;
import com.calribex.gorgon.sdk.http.request.SimpleRequest;
import com.calribex.gorgon.sdk.util.LogUtils;
import com.calribex.gorgon.sdk.util.StringUtils;
import com.calribex.gorgon.sdk.widget.GorgonWidgetView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdProcessor {

    /**
     * Placement used when the caller passes a null or empty one.
     */
    public static final String DEFAULT_PLACEMENT_ID = "DEFAULT";

    /**
     * Checks run in order, and any failure logs and returns without scheduling; a missing
     * visualization time becomes 0.
     */
    public static void processAd(final Activity activity, final GorgonWidgetView gorgonWidgetView,
                                 final boolean refresh, final AdTypeEnum adType,
                                 final String placement, final Integer visualizationTime,
                                 final Timer refreshTimer) {
        if (activity == null) {
            LogUtils.log(AdProcessor.class, "Skipping process due to null activity");
            return;
        }
        if (adType == null) {
            LogUtils.log(AdProcessor.class, "Skipping process due to null ad type");
            return;
        }
        final String placementId = StringUtils.isNullOrEmpty(placement) ? DEFAULT_PLACEMENT_ID : placement;
        final Integer visualizationTimeS = visualizationTime != null ? visualizationTime : 0;
        if (refreshTimer == null) {
            LogUtils.log(AdProcessor.class, "Skipping process ad due to null refresh timer");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first run is immediate and then repeats every refresh period; for example,
                // 30 s in config gives a 30000 ms period. When refresh is false, the timer is
                // cancelled after the first fetch. A run skipped because the app is inactive does
                // not cancel it, so it tries again next period.
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!GorgonSDK.getInstance().getLifeCycleHandler().isActive()) {
                            LogUtils.log(getClass(), "Skipping " + adType + " fetch due to app inactive");
                            return;
                        }
                        fetchAd(activity, gorgonWidgetView, adType, placementId, visualizationTimeS);
                        if (!refresh) {
                            refreshTimer.cancel();
                        }
                    }
                }, 0, GorgonConfig.getInstance().getBehaviourRefreshTimeS() * 1000);
            }
        }).start();
    }

    protected static void fetchAd(Activity activity, GorgonWidgetView gorgonWidgetView,
                                  AdTypeEnum adType, String placementId,
                                  Integer visualizationTimeS) {
        // A null list stops the fetch; an empty list is still passed to AdFetcher.
        final List<AdSpaceBean> syncListAdSpaces =
                GorgonConfig.getInstance().fetchSyncListAdSpaces(adType);
        if (syncListAdSpaces == null) {
            LogUtils.log(AdProcessor.class, "Skipping process due to null list ad spaces");
            return;
        }
        final AAd ad = AdFetcher.fetchAd(activity, gorgonWidgetView, adType, placementId,
                visualizationTimeS, syncListAdSpaces);
        if (ad == null) {
            LogUtils.log(AdProcessor.class,
                    "Unable to fetch ad {adType=" + adType + ", syncListAdSpaces=" + syncListAdSpaces + "}");
        } else {
            LogUtils.log(AdProcessor.class, "Processing " + ad.toString());
            // Any exception from resource processing is caught and logged so it does not reach the
            // timer thread, where an uncaught exception would end the Timer.
            try {
                GorgonSDK.getInstance().getResourceHandler().processResource(ad);
            } catch (Exception ex) {
                LogUtils.log(AdProcessor.class,
                        "Unable to process {adType=" + ad.getAdType() + ", adId=" + ad.getAdId() + ", ex=" + ex + "}");
            }
        }
    }

    /**
     * Rejects a null ad or one whose canRender fails, then runs the ad's render runnable on a
     * fresh thread; that runnable switches to the UI thread itself.
     */
    protected static void renderAd(final AAd ad, Bitmap bitmapResource) {
        if (ad == null) {
            LogUtils.log(AdProcessor.class, "Unable to render due to Null/Empty ad");
            return;
        }
        if (!ad.canRender(bitmapResource)) {
            LogUtils.log(AdProcessor.class, "Unable to render " + ad.toString());
            return;
        }
        new Thread(ad.buildRenderRunnable(bitmapResource)).start();
    }

    /**
     * A null ad is only logged here; both helpers check for null again and return.
     */
    public static void postRenderAd(AAd ad, Runnable hideRenderCallback) {
        if (ad == null) {
            LogUtils.log(AdProcessor.class, "Unable to post render due to Null/Empty ad");
        }
        processImpressionUrls(ad);
        processVisualizationTime(ad, hideRenderCallback);
    }

    protected static void processImpressionUrls(final AAd ad) {
        if (ad == null) {
            LogUtils.log(AdProcessor.class, "Unable to process impression URLs due to Null/Empty ad");
            return;
        }
        LogUtils.log(AdProcessor.class, "Processing impression URLs for " + ad.toString());
        // Each impression URL is requested on its own thread with its result unused, and the ad's
        // summary is passed along to RequestExecutor.
        for (final String impressionUrl : ad.getListImpressionUrls()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestExecutor.execute(new SimpleRequest(impressionUrl), ad.toString());
                }
            }).start();
        }
    }

    protected static void processVisualizationTime(AAd ad, Runnable hideRenderCallback) {
        if (ad == null) {
            LogUtils.log(AdProcessor.class, "Unable to process visualization time due to Null/Empty ad");
            return;
        }
        if (ad.getVisualizationTimeS() == null || ad.getVisualizationTimeS() <= 0) {
            LogUtils.log(AdProcessor.class, "Skipping set up visualization time due to Null/Empty visualization time for "
                    + ad.toString());
            return;
        }
        LogUtils.log(AdProcessor.class, "Setting up visualization time for " + ad.toString());
        // Seconds become milliseconds, so 5 gives 5000; the callback runs on the looper of the
        // thread that called postRenderAd.
        new Handler().postDelayed(hideRenderCallback, ad.getVisualizationTimeS() * 1000);
    }

}
