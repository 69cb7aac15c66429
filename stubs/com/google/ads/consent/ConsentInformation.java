// Stand-in for Google's consent library, which no registry here serves. The app never asks for a
// consent-info update, so the location stays unknown, and the library then counts the user as in
// the EEA. The status set is kept.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation
{
    private static ConsentInformation instance;

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context)
    {
        if(instance == null) instance = new ConsentInformation();
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown()
    {
        // Always true here, unlike Google's library after an update that finds a user outside the
        // EEA.
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus)
    {
        this.consentStatus = consentStatus;
    }
}
