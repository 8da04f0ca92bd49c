/*
 * Runs AdManager against a local AdServer that is started once for the class. Each callback
 * becomes one text line in heard, so a test can wait for an exact line or check it by position.
 * Each test gets a fresh client on a new Activity, so heard starts empty, while the server and its
 * call log are shared. Network answers are awaited with hear; offline answers and direct
 * onResponse calls are checked at once.
 */
package com.sollalor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalnetec.pixelatecameraeffect.TestSupport.offline;
import static zalnetec.pixelatecameraeffect.TestSupport.waitUntil;

import android.app.Activity;

import com.sollalor.model.AdGroup;
import com.sollalor.model.AppInfo;
import com.sollalor.model.CampaignInfo;
import com.sollalor.model.ResponseParser;
import com.sollalor.model.RevenueAd;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import zalnetec.pixelatecameraeffect.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    static AdServer server;
    /**
     * Lines are kept in arrival order, and the assertions match these formats character for
     * character.
     */
    final List<String> heard = new ArrayList<>();
    AdManager client;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.adServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        client = new AdManager(Robolectric.setupActivity(Activity.class), new AdManager.AdCallback() {
            public void onMessage(String message) {
                heard.add("message " + message);
            }

            public void onGroupAdsLoaded(String message, AdGroup group, String campId) {
                heard.add("group " + message + " " + (group == null ? null : group.getAds().get(0).getName()
                        + " of " + group.getAds().size()) + " " + campId);
            }

            public void onFavourite(String message, String status) {
                heard.add("favourite " + message + " " + status);
            }

            public void onAppListLoaded(String message, ArrayList<AppInfo> appList) {
                // get(2) means any non-null list must hold at least three apps.
                heard.add("apps " + message + " " + (appList == null ? null : appList.get(2).getAppId()));
            }

            public void onCampaignsLoaded(String message, ArrayList<CampaignInfo> campList, String campId) {
                heard.add("campaigns " + message);
            }

            public void onFirstTimeChecked(boolean done) {
                heard.add("first " + done);
            }

            public void onRevenueAdsLoaded(String message, ArrayList<RevenueAd> addList) {
                heard.add("revenue " + message + " " + addList.get(0).getRevenueAd());
            }
        });
    }

    private void hear(String expected) {
        // Order does not matter: this passes once the exact line is anywhere in heard.
        waitUntil(() -> heard.contains(expected));
    }

    @Test
    public void eachCallReachesItsEndpointAndHandsOnTheParsedAnswer() {
        client.openApp("101");
        hear("first true");
        // A repeat call answers false at once, with no waiting, and its answer is the second line.
        client.openApp("101");
        assertEquals("only once per install", "first false", heard.get(1));

        client.fetchExitAd("101");
        hear("apps - 203");
        client.fetchAppDetail("101");
        hear("revenue - 1");
        client.fetchGroupAds("7");
        hear("group - Sketch Camera of 7 7");

        client.reportAdHit("101", "202", "Exit Ad");
        // The report has no callback line, so the server's log of request paths is checked
        // instead; the space in the remark travels as %20.
        waitUntil(() -> server.calls.contains("HitAdsReport.aspx?TAppId=101&HAppId=202&Remark=Exit%20Ad"));
    }

    @Test
    public void refusalsEmptyAnswersAndNoNetwork() {
        client.fetchExitAd("999");
        hear("apps No record found. null");
        client.fetchGroupAds("999");
        // A refused group leaves campId empty, hence the trailing space after null.
        hear("group No record found. null ");

        // Empty bodies given straight to onResponse under ids 42 and 65 produce no callback line,
        // so heard still holds just the two refusals.
        client.onResponse("", 42);
        client.onResponse("", 65);
        assertEquals(2, heard.size());

        offline();
        // Offline, fetchExitAd answers at once without a request, so its line is already the
        // third.
        client.fetchExitAd("101");
        assertEquals("apps Network is not available. null", heard.get(2));
        client.openApp("101");
        assertEquals("first false", heard.get(3));
    }

    @Test
    public void parserReadsFlagsAndListsAndToleratesBadAnswers() {
        // The success flag may sit under response or under result. Text that is not JSON gives
        // false, and missing fields give empty values instead of exceptions.
        assertTrue(ResponseParser.parseSuccess("{\"response\":true}"));
        assertTrue(ResponseParser.parseSuccess("{\"result\":true}"));
        assertEquals(false, ResponseParser.parseSuccess("not json"));
        assertEquals("", ResponseParser.parseMessage("{}"));
        assertEquals(0, ResponseParser.parseAppInfoList("{\"success\":true}").size());
        assertEquals(0, ResponseParser.parseAdList("{\"Key\":[]}").size());
    }
}
