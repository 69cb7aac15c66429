// Stand-in for the status enum of Google's consent library, which no registry here serves.
package com.google.ads.consent;

public enum ConsentStatus
{
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
