// Stand-in for EpomApps' data-monetization SDK, which no registry here serves: the SDK keeps
// whether it runs, and init reports success to its listener.
package com.epomapps.android.datamonetization;

import android.app.Application;

public class EpomAppsSDKFactory
{
    private static final SDK sdk = new SDK();

    public static SDK getSDK()
    {
        return sdk;
    }

    public static class SDK
    {
        private Application application;

        public void init(Application application, SdkInitializationListener listener)
        {
            this.application = application;
            listener.onInitializationSuccess();
        }

        public void destroy()
        {
            application = null;
        }
    }
}
