// Stand-in for the interstitial of the Apperate ad SDK, an ad service that is not rebuilt here: an
// ad loads at once, and showing it only logs, then reports it shown and closed.
package ru.apperate.ads;

import android.content.Context;
import android.util.Log;

import ru.apperate.ads.delegate.InterstitialAdListener;

public class InterstitialAd
{
    private InterstitialAdListener listener;

    public InterstitialAd(Context context)
    {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void load()
    {
        if(listener != null) listener.onInterstitialLoaded(this);
    }

    public void show()
    {
        Log.i("InterstitialAd", "show");
        if(listener != null)
        {
            listener.onInterstitialShowed();
            listener.onInterstitialClosed();
        }
    }
}
