/*
 * A banner ad shown in a GorgonWidgetView: rendering shows or updates the view with the bitmap on
 * the UI thread, then hands over to AdProcessor for impressions and a delayed dismiss.
 */
package com.calribex.gorgon.sdk.ad;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calribex.gorgon.sdk.base.AdProcessor;
import com.calribex.gorgon.sdk.base.enm.AdTypeEnum;
import com.calribex.gorgon.sdk.util.LogUtils;
import com.calribex.gorgon.sdk.widget.GorgonWidgetView;

public class AdBanner extends AAd {

    /**
     * Set after the base constructor, so it is still null while setUp parses the response.
     */
    protected GorgonWidgetView gorgonWidgetView;

    public AdBanner(Activity activity, GorgonWidgetView gorgonWidgetView, String rawResponse) {
        super(activity, AdTypeEnum.BANNER, rawResponse);
        this.gorgonWidgetView = gorgonWidgetView;
    }

    /**
     * Adds a non-null widget view to the base checks. Visualization time may be absent, in which
     * case no dismiss is scheduled and the banner stays up.
     */
    @Override
    public boolean canRender(Bitmap bitmap) {
        if (!super.canRender(bitmap)) {
            return false;
        }
        if (this.gorgonWidgetView == null) {
            LogUtils.log(getClass(), "Null/Empty gorgon widget view");
            return false;
        }
        return true;
    }

    @Override
    public Runnable buildRenderRunnable(final Bitmap bitmap) {
        return new Runnable() {
            @Override
            public void run() {
                // The banner uses the bitmap at its own size, unlike the interstitial.
                // postRenderAd is called from the UI thread because its Handler binds to the
                // looper of the calling thread.
                AdBanner.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gorgonWidgetView.showOrUpdate(AdBanner.this, bitmap);
                        AdProcessor.postRenderAd(AdBanner.this, new Runnable() {
                            @Override
                            public void run() {
                                // Runs once the ad's visualization time has elapsed and skips the
                                // dismiss when the view is no longer showing.
                                if (gorgonWidgetView.isShowing()) {
                                    gorgonWidgetView.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        };
    }

}
