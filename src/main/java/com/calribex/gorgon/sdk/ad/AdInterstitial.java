/*
 * An interstitial ad shown in a new GorgonWidgetDialog at twice the resource size, then dismissed
 * after its visualization time through AdProcessor.
 */
package com.calribex.gorgon.sdk.ad;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calribex.gorgon.sdk.base.AdProcessor;
import com.calribex.gorgon.sdk.base.enm.AdTypeEnum;
import com.calribex.gorgon.sdk.util.LogUtils;
import com.calribex.gorgon.sdk.widget.GorgonWidgetDialog;

public class AdInterstitial extends AAd {

    public AdInterstitial(Activity activity, String rawResponse) {
        super(activity, AdTypeEnum.INTERSTITIAL, rawResponse);
    }

    /**
     * Unlike the banner, it also needs a positive visualization time, which is the same condition
     * AdProcessor uses to schedule the dismiss, so a shown dialog gets its hide callback.
     */
    @Override
    public boolean canRender(Bitmap bitmap) {
        if (!super.canRender(bitmap)) {
            return false;
        }
        if (this.visualizationTimeS == null || this.visualizationTimeS <= 0) {
            LogUtils.log(getClass(), "Null/Empty visualization time");
            return false;
        }
        return true;
    }

    @Override
    public Runnable buildRenderRunnable(final Bitmap bitmap) {
        return new Runnable() {
            @Override
            public void run() {
                // Scales off the UI thread to double the declared size, without filtering; for
                // example, a 320 by 480 resource becomes 640 by 960. canRender has already ensured
                // that both sizes are positive.
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, resourceWidth * 2,
                        resourceHeight * 2, false);
                AdInterstitial.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each render builds its own dialog, and the dismiss callback holds that
                        // instance.
                        final GorgonWidgetDialog gorgonWidgetDialog = new GorgonWidgetDialog(AdInterstitial.this.activity, AdInterstitial.this);
                        gorgonWidgetDialog.show(scaledBitmap);
                        AdProcessor.postRenderAd(AdInterstitial.this, new Runnable() {
                            @Override
                            public void run() {
                                if (gorgonWidgetDialog.isShowing()) {
                                    gorgonWidgetDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        };
    }

}
