// Stand-in for the interstitial listener of the Apperate ad SDK, which no registry here serves.
package ru.apperate.ads.delegate;

import ru.apperate.ads.Error;
import ru.apperate.ads.InterstitialAd;

public interface InterstitialAdListener
{
    void onInterstitialLoaded(InterstitialAd interstitialAd);

    void onInterstitialError(Error error);

    void onInterstitialShowed();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
