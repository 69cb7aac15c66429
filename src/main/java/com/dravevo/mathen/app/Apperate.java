/*
 * Keeps one interstitial ad and tracks its state for the whole app. init creates the ad and a
 * listener: the listener sets loaded on a load, clears it on an error and, when the ad is shown,
 * records the day through UserSettings. init must run before loadAd, canShowAd and showAd are
 * used. canShowAd limits the ad to once per calendar day.
 */
package com.dravevo.mathen.app;

import com.dravevo.mathen.ui.MainActivity;

import ru.apperate.ads.InterstitialAd;
import ru.apperate.ads.delegate.InterstitialAdListener;

public class Apperate
{
    private static InterstitialAd interstitialAd = null;
    /**
     * Written by the listener callbacks and read through isLoaded, so it is volatile to make the
     * latest value visible across threads.
     */
    private static volatile boolean loaded = false;

    private Apperate()
    {
    }

    public static void init(final MainActivity context)
    {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setInterstitialAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialLoaded(InterstitialAd interstitialAd)
            {
                loaded = true;
            }

            @Override
            public void onInterstitialError(ru.apperate.ads.Error error)
            {
                loaded = false;
            }

            @Override
            public void onInterstitialShowed()
            {
                UserSettings.setApperateToday(context);
            }

            @Override
            public void onInterstitialClicked()
            {
            }

            @Override
            public void onInterstitialClosed()
            {
            }
        });
    }

    public static void loadAd()
    {
        // Cleared first, so isLoaded stays false until the listener reports the new load; before
        // init, the load is skipped.
        loaded = false;
        if(interstitialAd != null) interstitialAd.load();
    }

    public static boolean isLoaded()
    {
        return loaded;
    }

    public static boolean canShowAd(MainActivity activity)
    {
        // Checks only that init ran and that no ad was shown today; whether an ad is loaded is a
        // separate check through isLoaded.
        return interstitialAd != null && !UserSettings.getApperateToday(activity);
    }

    public static void showAd()
    {
        interstitialAd.show();
    }
}
