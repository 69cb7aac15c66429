/*
 * Stores app flags and per-SDK privacy consent as 0/1 ints in a private preferences file, and
 * records the day an ad was last shown. Each consent setter first passes the choice to its SDK,
 * then stores it and reports it to GDPRHandler. The AdMob, Firebase, Elephant, Mobknow and Epom
 * getters read the stored value only when ConsentInformation says the device is in the EEA or its
 * location is unknown; otherwise they return true. The 42Matters pair uses the default preferences
 * file under a fixed key instead.
 */
package com.dravevo.mathen.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elephant.data.ElephantLib;
import com.epomapps.android.datamonetization.EpomAppsSDKFactory;
import com.epomapps.android.datamonetization.SdkInitializationListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobknowsdk.sdk.MobKnowSdk;
import com.dravevo.mathen.gdpr.GDPRHandler;
import com.dravevo.mathen.ui.MainActivity;

import java.util.Calendar;

public class UserSettings
{
    private static final String SHARED_PREFERENCES = "dravevo_mathen_prefs";
    private static final String APPERATE_TODAY = "apperate_today";

    private static final String APP_RATED = "app_rated";
    private static final String GDPR_DIALOG = "gdpr_dialog";
    private static final String GDPR_ADMOB = "consent_admob";
    private static final String GDPR_FIREBASE = "consent_firebase";
    private static final String GDPR_ELEPHANT = "consent_elephant";
    private static final String GDPR_MOBKNOW = "consent_mobknow";
    private static final String GDPR_EPOM = "consent_epom";

    private UserSettings()
    {
    }

    public static void setAppRated(Context context, boolean b)
    {
        // Stored as 1 or 0 through the shared putInt helper; getAppRated treats any value other
        // than 1, including a missing one, as false.
        putInt(context,APP_RATED, b?1:0);
    }

    public static boolean getAppRated(Context context)
    {
        return getInt(context, APP_RATED, 0) == 1;
    }

    public static boolean isGDPRRequired(Context context)
    {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public static void setShowGDPRDialog(Context context, boolean b)
    {
        putInt(context,GDPR_DIALOG, b?1:0);
    }

    /**
     * The default is 1, so inside the region the dialog keeps showing until false is stored;
     * outside the region it never shows.
     */
    public static boolean getShowGDPRDialog(Context context)
    {
        if(isGDPRRequired(context))
            return getInt(context, GDPR_DIALOG, 1) == 1;
        else return false;
    }

    public static void setConsentAdmob(Context context, boolean b)
    {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // true maps to PERSONALIZED and false to NON_PERSONALIZED before the flag is saved
        // locally.
        consentInformation.setConsentStatus(b? ConsentStatus.PERSONALIZED: ConsentStatus.NON_PERSONALIZED);

        putInt(context,GDPR_ADMOB, b?1:0);

        GDPRHandler.setGDPRConsent(context, GDPRHandler.ADMOB, b);
    }

    public static boolean getConsentAdMob(Context context)
    {
        // Inside the region an unanswered choice reads as 0, so consent defaults to denied;
        // outside it, consent is always granted whatever is stored.
        if(isGDPRRequired(context)) return getInt(context, GDPR_ADMOB, 0) == 1;
        else return true;
    }

    public static void setConsentFirebase(Context context, boolean b)
    {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        firebaseAnalytics.setAnalyticsCollectionEnabled(b);
        putInt(context,GDPR_FIREBASE, b?1:0);

        GDPRHandler.setGDPRConsent(context,GDPRHandler.FIREBASE, b);
    }

    public static boolean getConsentFirebase(Context context)
    {
        if(isGDPRRequired(context)) return getInt(context, GDPR_FIREBASE, 0) == 1;
        else return true;
    }

    public static void setConsentElephant(Context context, boolean b)
    {
        if(b) ElephantLib.grantConsent(context);
        else ElephantLib.revokeConsent(context);

        putInt(context,GDPR_ELEPHANT, b?1:0);

        GDPRHandler.setGDPRConsent(context,GDPRHandler.ELEPHANT, b);
    }

    public static boolean getConsentElephant(Context context)
    {
        if(isGDPRRequired(context)) return getInt(context, GDPR_ELEPHANT, 0) == 1;
        else return true;
    }

    public static void setConsent42Matters(Context context, boolean b)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // This flag lives in the default preferences file rather than SHARED_PREFERENCES, so
        // putInt and getInt never see it.
        editor.putBoolean("com.brariza.android.registrar.user_consent", b);
        editor.apply();

        // Reads back the value just written; apply() updates the in-memory preferences at once, so
        // c equals b here.
        boolean c = false;
        if(prefs.contains("com.brariza.android.registrar.user_consent"))
            c = prefs.getBoolean("com.brariza.android.registrar.user_consent", false);
        GDPRHandler.setGDPRConsent(context,GDPRHandler.MATTERS42, c);
    }

    public static boolean getConsent42Matters(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Outside the GDPR region consent is granted implicitly
        if(!isGDPRRequired(context))
        {
            // Outside the region this getter also persists true, so reading it has a side effect
            // on stored data.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("com.brariza.android.registrar.user_consent", true);
            editor.apply();
        }

        // Inside the region a missing key reads as false, which matches the denied default of the
        // other consents.
        if(prefs.contains("com.brariza.android.registrar.user_consent"))
            return prefs.getBoolean("com.brariza.android.registrar.user_consent", false);
        else return false;
    }

    public static void setConsentMobknow(Context context, boolean b)
    {
        // Any exception from the SDK is swallowed, so the choice is still stored and reported
        // below.
        try
        {
            MobKnowSdk.setApp(context, b ? "true" : "false");
        }
        catch (Exception ignored) {}

        putInt(context,GDPR_MOBKNOW, b?1:0);

        GDPRHandler.setGDPRConsent(context,GDPRHandler.MOBKNOW, b);
    }

    public static boolean getConsentMobknow(Context context)
    {
        if(isGDPRRequired(context)) return getInt(context, GDPR_MOBKNOW, 0) == 1;
        else return true;
    }

    public static void setConsentEpom(Context context, boolean b)
    {
        try
        {
            if (b)
            {
                // Granting starts the SDK with the application context, and the listener ignores
                // both outcomes; revoking destroys the SDK instead.
                EpomAppsSDKFactory.getSDK().init((Application) context.getApplicationContext(), new SdkInitializationListener()
                {
                    @Override
                    public void onInitializationSuccess()
                    {
                    }

                    @Override
                    public void onInitializationFailed(String s)
                    {
                    }
                });
            } else
            {
                EpomAppsSDKFactory.getSDK().destroy();
            }
        }
        catch (Exception ignored) { }

        putInt(context,GDPR_EPOM, b?1:0);

        GDPRHandler.setGDPRConsent(context,GDPRHandler.EPOM, b);
    }

    public static boolean getConsentEpom(Context context)
    {
        if(isGDPRRequired(context)) return getInt(context, GDPR_EPOM, 0) == 1;
        else return true;
    }

    public static boolean getApperateToday(MainActivity activity)
    {
        SharedPreferences prefs = activity.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // The default 0 never matches, because the year is part of the day.
        return prefs.getInt(APPERATE_TODAY, 0) == today();
    }

    // Remembers the day on which the ad was last shown
    public static void setApperateToday(MainActivity activity)
    {
        SharedPreferences prefs = activity.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new day.
        editor.putInt(APPERATE_TODAY, today());
        editor.apply();
    }

    // The year and the day of the year, so the same day of another month or year never matches
    private static int today()
    {
        Calendar calendar = Calendar.getInstance();
        // Day 45 of a year Y gives Y*1000 + 45. DAY_OF_YEAR is at most 366, so the day never
        // spills into the year digits.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static void putInt(Context context, String key, int val)
    {
        // Every putInt and getInt value shares the one private file named by SHARED_PREFERENCES.
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    private static int getInt(Context context, String key, int defVal)
    {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getInt(key, defVal);
    }
}
