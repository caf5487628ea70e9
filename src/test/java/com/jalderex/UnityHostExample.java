package com.jalderex;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does Unity's part, and no more, so a game's calls can be seen going through the
 * plug-in. Named so the normal test run skips it: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MobileAppTrackerPlugin plugin = MobileAppTrackerPlugin.instance();
        plugin.init("877", "8c14d6bbe466b65211e781d62e301eec");
        System.out.println("advertiser id: " + plugin.getAdvertiserId());
        System.out.println("package name:  " + plugin.getPackageName());
        plugin.setUserId("player-42");
        System.out.println("user id:       " + plugin.getUserId());
        System.out.println("measureAction(\"level_up\", 0.99, \"USD\"): " + plugin.measureAction("level_up", 0.99, "USD"));
        System.out.println("event: " + plugin.getEventName() + ", revenue " + plugin.getRevenue() + " " + plugin.getCurrencyCode());
        String item = "{\"itemname\":\"gem\",\"quantity\":3,\"unitPrice\":0.5,\"revenue\":1.5}";
        System.out.println("measureAction(\"purchase_gems\", " + item + "): " + plugin.measureAction("purchase_gems", item));
        System.out.println("event: " + plugin.getEventName());
        System.out.println("isOnline: " + plugin.isOnline());
    }
}
