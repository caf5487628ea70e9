/*
 * Stand-in for Unity's player, which can't be had here: it holds the current Activity and logs
 * each message a plug-in sends to a game object, so the plug-in's reflective lookups succeed.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage: " + gameObject + ", " + method + ", " + message);
    }
}
