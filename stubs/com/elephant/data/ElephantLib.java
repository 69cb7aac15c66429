// Stand-in for the ElephantData SDK, which no registry here serves: it only keeps the consent given.
package com.elephant.data;

import android.content.Context;

public class ElephantLib
{
    private static boolean consent;

    public static void grantConsent(Context context)
    {
        consent = true;
    }

    public static void revokeConsent(Context context)
    {
        consent = false;
    }
}
