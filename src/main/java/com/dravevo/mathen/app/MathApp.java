/*
 * Reads the host string resource on each call; the GDPR tests derive their server port and policy
 * link from it.
 */
package com.dravevo.mathen.app;

import android.app.Application;
import android.content.Context;

import com.dravevo.mathen.R;

/**
 * The app's Application. getHost gives the base URL of the app's own web server, which the
 * host setting names.
 */
public class MathApp extends Application
{
    public static String getHost(Context context)
    {
        return context.getString(R.string.host);
    }
}
