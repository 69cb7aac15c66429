/*
 * Runs MainActivity against a MathenServer on the port of the host setting, so the consent reports
 * the app posts land where the tests can read them. Before starts the server and then the activity
 * that shows the GDPR dialog; After stops the server so the next test can bind the same port. The
 * YES and NO tests share answer, which clicks one dialog button and checks the stored consents,
 * the six reports and the server's latest value.
 */
package com.dravevo.mathen.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.mathen.R;
import com.dravevo.mathen.app.MathApp;
import com.dravevo.mathen.app.UserSettings;
import com.dravevo.mathen.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.MathenServer;

// Native graphics: the settings dialog sizes its title with real font metrics, which the legacy
// mode reports as 0.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GDPRTest
{
    private static final String UID = "0123456789abcdef";
    /**
     * Set.of throws if two of these constants are equal; answer compares sets, so report order
     * doesn't matter but a missing processor fails.
     */
    private static final Set<String> PROCESSORS = Set.of(GDPRHandler.FIREBASE, GDPRHandler.ADMOB, GDPRHandler.ELEPHANT,
            GDPRHandler.MATTERS42, GDPRHandler.MOBKNOW, GDPRHandler.EPOM);

    private MathenServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UID);
        // If the host URL names no port, getPort gives -1 and InetSocketAddress rejects it, so the
        // server fails to start.
        server = new MathenServer(Uri.parse(MathApp.getHost(app)).getPort());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop()
    {
        server.stop();
    }

    @Test
    public void yesGrantsAllSixAndIsNotAskedAgain() throws Exception
    {
        // View id 4 is the button this test expects to grant every consent.
        Dialog dialog = answer(4, true, "YES");

        // Once the dialog is answered, a second activity must open no new dialog, so the latest
        // dialog stays this one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noRefusesAllSix() throws Exception
    {
        answer(5, false, "NO");
    }

    private Dialog answer(int button, boolean consent, String reported) throws Exception
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GDPRDialog && dialog.isShowing());
        dialog.findViewById(button).performClick();
        // One click must both close the dialog and store the answer.
        assertFalse(dialog.isShowing());

        assertFalse(UserSettings.getShowGDPRDialog(activity));
        for(GDPRItems item : GDPRItems.values()) assertEquals(item.name(), consent, item.getConsent(activity));

        // Reports reach the server over HTTP while the test runs on, so it waits for six, one per
        // processor.
        List<Map<String, String>> reports = awaitReports(6);
        Set<String> processors = new HashSet<>();
        for(Map<String, String> report : reports)
        {
            assertEquals(UID, report.get("uid"));
            assertEquals("com.dravevo.mathen", report.get("pkg"));
            assertEquals("DraveVo", report.get("controller"));
            assertEquals(reported, report.get("consent"));
            processors.add(report.get("processor"));
        }
        assertEquals(PROCESSORS, processors);
        // latest keeps the last answer per uid and processor; Firebase's is checked here.
        assertEquals(reported, server.latest(UID, GDPRHandler.FIREBASE));
        return dialog;
    }

    @Test
    public void thePolicyLinkOpensThePolicyPage()
    {
        // View id 7 is the view this test expects to be the policy link.
        ShadowDialog.getLatestDialog().findViewById(7).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MathApp.getHost(activity) + "/policy/mathen_policy.html", intent.getDataString());
    }

    @Test
    public void aTapInTheSettingsFlipsOneConsent() throws Exception
    {
        shadowOf(activity).clickMenuItem(R.id.gdpr_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GDPRSettingsDialog);
        ListView list = dialog.findViewById(2);
        // Runs pending main-thread work so the rows exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        GDPRItems[] items = GDPRItems.values();
        assertEquals(items.length, list.getChildCount());
        for(int i = 0; i < items.length; i++)
        {
            View row = list.getChildAt(i);
            assertEquals(activity.getString(items[i].getTitleText()), ((TextView) row.findViewById(R.id.titleText)).getText().toString());
            assertEquals(activity.getString(items[i].getSubText()), ((TextView) row.findViewById(R.id.subText)).getText().toString());
            assertEquals(R.mipmap.cb_unchecked, icon(row));
        }

        // Position 1 is the second GDPRItems entry; the asserts below show it is AdMob's consent,
        // while Firebase's at position 0 stays off.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(UserSettings.getConsentAdMob(activity));
        assertFalse(UserSettings.getConsentFirebase(activity));
        assertEquals(R.mipmap.cb_checked, icon(list.getChildAt(1)));
        assertEquals(R.mipmap.cb_unchecked, icon(list.getChildAt(0)));

        List<Map<String, String>> reports = awaitReports(1);
        // One tap must send exactly one report, for the flipped processor; the extra wait in
        // awaitReports would let a stray second report show up.
        assertEquals(1, reports.size());
        assertEquals(GDPRHandler.ADMOB, reports.get(0).get("processor"));
        assertEquals("YES", reports.get(0).get("consent"));
    }

    private static int icon(View row)
    {
        // Checked and unchecked are told apart by the mipmap each icon was created from, not by
        // its pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.cbIcon)).getDrawable()).getCreatedFromResId();
    }

    private List<Map<String, String>> awaitReports(int count) throws InterruptedException
    {
        // Polls every 50 ms for up to 10 s; on timeout it returns what has arrived, and the
        // caller's asserts then report the shortfall.
        long end = System.currentTimeMillis() + 10000;
        while(server.reports().size() < count && System.currentTimeMillis() < end) Thread.sleep(50);
        Thread.sleep(200);
        return server.reports();
    }
}
