// Stand-in for the listener of EpomApps' data-monetization SDK, which no registry here serves.
package com.epomapps.android.datamonetization;

public interface SdkInitializationListener
{
    void onInitializationSuccess();

    void onInitializationFailed(String message);
}
