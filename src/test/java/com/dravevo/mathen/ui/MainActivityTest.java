/*
 * Creates MainActivity before each test and takes the ListView under the content frame, then
 * checks the rows the adapter renders and the ad a tap shows. Rows come from getView with no view
 * to recycle, so each check sees a fresh row.
 */
package com.dravevo.mathen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.mathen.app.Apperate;
import com.dravevo.mathen.app.UserSettings;
import com.dravevo.mathen.content.ContentTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private MainActivity activity;
    private ListView contentList;

    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setContentView was given the ListView itself, so it is the content frame's first child.
        contentList = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheTableOfContentsInOrder()
    {
        ListAdapter adapter = contentList.getAdapter();
        assertEquals(ContentTable.getBookContent().size(), adapter.getCount());
        // Checks both row kinds and the end of the list, so a missing or reordered entry at either
        // end fails.
        assertRow(0, "CHAPTER 1. Number Sets", "Pages 11–21", Typeface.DEFAULT_BOLD);
        assertRow(1, "1.1 Set Identities", "Pages 11–14", Typeface.DEFAULT);
        assertRow(adapter.getCount() - 1, "12.2 Probability Formulas", "Pages 329–337", Typeface.DEFAULT);
    }

    private void assertRow(int position, String title, String pages, Typeface typeface)
    {
        View row = contentList.getAdapter().getView(position, null, contentList);
        TextView titleText = row.findViewById(android.R.id.text1);
        assertEquals(title, titleText.getText().toString());
        // assertSame holds because the adapter sets the shared Typeface constants, not new
        // instances.
        assertSame(typeface, titleText.getTypeface());
        assertEquals(pages, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void aTapShowsTheLoadedAdOnlyOnceADay()
    {
        assertTrue(Apperate.isLoaded());
        shadowOf(contentList).performItemClick(1);
        // The first tap shows the ad and marks today as used.
        assertTrue(UserSettings.getApperateToday(activity));
        assertFalse(Apperate.canShowAd(activity));

        shadowOf(contentList).performItemClick(2);
        // The stub InterstitialAd logs once per show under this tag, so a single entry means the
        // second tap showed nothing.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
