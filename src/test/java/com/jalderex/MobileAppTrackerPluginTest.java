/*
 * These Robolectric tests drive the Unity plug-in the way a game would, with Unity's current
 * Activity set first and then init, so the plug-in builds the tracker from that Activity's device,
 * package and intent values. Each test then goes through the plug-in and checks the result on its
 * getters or on the tracker's last recorded item. Together the tests cover forwarding of setters
 * and measure calls, parsing item JSON into MATEventItem, the default results before init, and the
 * reporting of UI-thread failures back to Unity.
 */
package com.jalderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobileAppTrackerPluginTest {
    /**
     * The numbers agree: quantity 3 × unitPrice 0.5 gives the stated revenue 1.5.
     */
    private static final String ITEM = "{\"itemname\":\"gem\",\"quantity\":3,\"unitPrice\":0.5,\"revenue\":1.5}";
    /**
     * This has no braces, so it can be spliced into an object, either before ITEM's closing brace
     * or after an itemname key.
     */
    private static final String ATTRIBUTES =
            "\"attribute_sub1\":\"a\",\"attribute_sub2\":\"b\",\"attribute_sub3\":\"c\",\"attribute_sub4\":\"d\",\"attribute_sub5\":\"e\"";

    private Activity activity;
    private MobileAppTrackerPlugin plugin;

    @Before
    public void setUp() {
        // The tracker reads this data URI back as the referral URL through the intent's data
        // string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?ref=ad"));
        activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        // The tracker takes its referral source from the calling package, so init should report
        // "com.referrer".
        shadowOf(activity).setCallingPackage("com.referrer");
        // This is the value the two-argument init is expected to collect as the Android id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // This has to be set before init, which takes its Context and its Activity from here.
        UnityPlayer.currentActivity = activity;
        plugin = MobileAppTrackerPlugin.instance();
        // Each init replaces the tracker's static instance, so every test starts from a fresh
        // tracker.
        plugin.init("877", "key");
    }

    /**
     * Item events record a one-element list, so index 0 is the item just measured. After an event
     * without items the list is empty, and get(0) would throw.
     */
    private static MATEventItem lastItem() {
        return MobileAppTracker.getInstance().getEventItems().get(0);
    }

    @Test
    public void beforeInitGettersGiveDefaultsAndCallsDoNothing() {
        // This plug-in is built directly and never initialised, so it has no tracker behind it.
        MobileAppTrackerPlugin fresh = new MobileAppTrackerPlugin();
        fresh.setUserId("u");
        assertEquals("", fresh.getUserId());
        assertEquals(-1, fresh.getAge());
        assertEquals(-1, fresh.getInstallDate());
        assertEquals(-1.0, fresh.getRevenue(), 0);
        assertFalse(fresh.getIsPayingUser());
        // The result -1 marks a call made with no tracker. It differs from the 1 that a recorded
        // event returns.
        assertEquals(-1, fresh.measureAction("open"));
        assertEquals(-1, fresh.measureAction("open", 1.0, "USD", "r", "a", "b"));
        assertEquals(-1, fresh.measureAction("open", ITEM));
        assertEquals(-1, fresh.measurePurchase("sku", 1, 1.0, "USD", "r", "a", "b"));
        assertEquals("", fresh.setTracking("877", "com.game", "p", "c", false));
        assertFalse(fresh.isOnline());
    }

    @Test
    public void initMakesTrackerFromUnityActivity() {
        assertEquals("877", plugin.getAdvertiserId());
        assertEquals(activity.getPackageName(), plugin.getPackageName());
        assertEquals("com.referrer", plugin.getReferralSource());
        assertEquals("game://open?ref=ad", plugin.getReferralUrl());
        assertEquals("a1b2", plugin.getAndroidId());
        assertNotNull(plugin.getMacAddress());

        // Re-init with both collect flags false builds a new tracker that skips both the Android
        // id and the MAC lookup.
        plugin.init("900", "key", false, false);
        assertEquals("900", plugin.getAdvertiserId());
        assertNull(plugin.getAndroidId());
        assertNull(plugin.getMacAddress());
    }

    @Test
    public void settersReachTrackerAndGettersReadBack() {
        plugin.setUserName("ann");
        plugin.setAge(30);
        plugin.setLatitude(52.5);
        plugin.setIsPayingUser(true);
        // The second argument is the limit-ad-tracking flag, which getGoogleAdTrackingLimited
        // reads back.
        plugin.setGoogleAdvertisingId("gaid", true);
        assertEquals("ann", plugin.getUserName());
        assertEquals(30, plugin.getAge());
        assertEquals(52.5, plugin.getLatitude(), 0);
        assertTrue(plugin.getIsPayingUser());
        assertEquals("gaid", plugin.getGoogleAdvertisingId());
        assertTrue(plugin.getGoogleAdTrackingLimited());
    }

    @Test
    public void measureActionRecordsEvent() {
        // The name "open" is not all digits, so the tracker stores it as the event name and not as
        // the event id.
        assertEquals(1, plugin.measureAction("open"));
        assertEquals("open", plugin.getEventName());
        assertEquals(1, plugin.measureAction("level", 2.5, "EUR"));
        assertEquals(2.5, plugin.getRevenue(), 0);
        assertEquals("EUR", plugin.getCurrencyCode());
        // With four arguments the attributes are taken from the tracker's current event
        // attributes. Only the six-argument form at the next call overwrites them.
        assertEquals(1, plugin.measureAction("buy", 1.0, "USD", "ref1"));
        assertEquals("ref1", plugin.getRefId());
        assertEquals(1, plugin.measureAction("buy", 1.0, "USD", "ref2", "x", "y"));
        assertEquals("x", plugin.getEventAttribute1());
        assertEquals("y", plugin.getEventAttribute2());
    }

    @Test
    public void measureActionWithItemJsonPassesItem() {
        // The two-argument JSON form passes revenue 0 for the event, but the item keeps the 1.5
        // that was parsed from the JSON.
        assertEquals(1, plugin.measureAction("gems", ITEM));
        assertEquals("gem", lastItem().itemname);
        assertEquals(3, lastItem().quantity);
        assertEquals(1, plugin.measureAction("gems", ITEM, 1.5, "USD", "r1"));
        assertEquals(1.5, lastItem().revenue, 0);
        assertEquals("r1", plugin.getRefId());
        assertEquals(1, plugin.measureAction("gems", ITEM, 1.5, "USD", "r2", "x", "y"));
        assertEquals(0.5, lastItem().unitPrice, 0);
        assertEquals("y", plugin.getEventAttribute2());
    }

    @Test
    public void measurePurchaseRecordsItem() {
        // The tracker multiplies 3 × 0.5 = 1.5 and uses that value both as the event revenue and
        // as the item revenue. The event name is always "purchase".
        assertEquals(1, plugin.measurePurchase("sku1", 3, 0.5, "USD", "r", "a", "b"));
        assertEquals("purchase", plugin.getEventName());
        assertEquals(1.5, plugin.getRevenue(), 0);
        assertEquals("sku1", lastItem().itemname);
        assertEquals(3, lastItem().quantity);
    }

    @Test
    public void setTrackingGivesQuery() {
        // All four values are letters, digits and dots, so Uri.encode leaves them unchanged. The
        // false redirect flag has no effect on the query.
        assertEquals("advertiser_id=877&package_name=com.game&publisher_id=p1&campaign_id=c1",
                plugin.setTracking("877", "com.game", "p1", "c1", false));
    }

    @Test
    public void isOnlineFollowsActiveNetwork() {
        assertTrue(plugin.isOnline());
        // Robolectric starts with a connected active network. Clearing that network makes the null
        // check in isOnline fail.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(plugin.isOnline());
    }

    @Test
    public void itemConstructorIsChosenByQuantityAndAttributeSub1() {
        // ITEM has a single closing brace, so this adds the five attributes next to quantity. With
        // both keys present, the full nine-argument constructor is used.
        MATEventItem both = plugin.toMATEventItem(ITEM.replace("}", "," + ATTRIBUTES + "}"));
        assertEquals(3, both.quantity);
        assertEquals(1.5, both.revenue, 0);
        assertEquals("e", both.attribute_sub5);
        // The JSON has quantity but no attribute_sub1, so the four-value constructor is used and
        // the attribute fields stay null.
        MATEventItem quantityOnly = plugin.toMATEventItem(ITEM);
        assertEquals(0.5, quantityOnly.unitPrice, 0);
        assertNull(quantityOnly.attribute_sub1);
        // The JSON has no quantity, so the attribute constructor is used and quantity keeps the
        // int default 0.
        MATEventItem attributesOnly = plugin.toMATEventItem("{\"itemname\":\"gem\"," + ATTRIBUTES + "}");
        assertEquals("a", attributesOnly.attribute_sub1);
        assertEquals(0, attributesOnly.quantity);
    }

    @Test
    public void itemJsonWithoutItemGivesMinusOne() {
        // The inputs are an empty string, text that is not JSON, a JSON array, and an object that
        // has neither quantity nor attribute_sub1. Each gives a null item and -1 from
        // measureAction, with no exception.
        for (String json : new String[] {"", "not json", "[1]", "{\"itemname\":\"gem\"}"}) {
            assertNull(json, plugin.toMATEventItem(json));
            assertEquals(json, -1, plugin.measureAction("gems", json));
        }
    }

    @Test
    public void badItemJsonThrowsToCaller() {
        try {
            // Quantity is present but unitPrice is absent, and this is expected to surface as a
            // NullPointerException rather than as -1.
            plugin.measureAction("gems", "{\"itemname\":\"gem\",\"quantity\":3}");
            fail("missing unitPrice");
        } catch (NullPointerException expected) {
        }
        try {
            // The digit "3" occurs only in the quantity, so only quantity becomes the text
            // "three", which fails number parsing.
            plugin.measureAction("gems", ITEM.replace("3", "\"three\""));
            fail("non-numeric quantity");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void toHashMapKeepsValuesAsStrings() {
        // The numeric JSON value 2 comes back as the string "2".
        assertEquals("2", plugin.toHashMap("{\"n\":2}").get("n"));
    }

    @Test
    public void uiThreadFailureIsSentToUnityWithCallback() {
        Runnable failing = new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        };
        // With no callback name, the failure does not propagate, and nothing reaches the
        // UnityPlayer log, as the next line checks.
        plugin.runSafelyOnUiThread(failing);
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
        // With a callback name, the exception message "boom" goes to that method on
        // MobileAppTrackerAndroidManager. It is read at index 0 because the log was just shown
        // empty.
        plugin.runSafelyOnUiThread(failing, "onError");
        assertEquals("UnitySendMessage: MobileAppTrackerAndroidManager, onError, boom",
                ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }
}
