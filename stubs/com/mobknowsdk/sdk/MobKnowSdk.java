// Stand-in for the MobKnow SDK, which no registry here serves: it only keeps the value it is told.
package com.mobknowsdk.sdk;

import android.content.Context;

public class MobKnowSdk
{
    private static String app;

    public static void setApp(Context context, String value)
    {
        app = value;
    }
}
