// Stand-in for Firebase Analytics, which no registry here serves: it only keeps the collection flag.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if(instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled)
    {
        // Only stored here; in Firebase, this flag stops or resumes collection.
        collectionEnabled = enabled;
    }
}
