/*
 * Bridges the tracker wrapper to a Unity player. It finds Unity's player class by reflection,
 * resolves the current activity, runs work on that activity's UI thread and sends string messages
 * to a fixed Unity object. The reflective handles are looked up once in the constructor and
 * cached. When a lookup fails they stay null, and the methods fall back to the static _activity
 * and to a Toast plus a log line. It also turns a flat JSON object into a string map and then into
 * a MATEventItem for the subclass.
 */
package com.jalderex;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.mobileapptracker.MATEventItem;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAppTrackerPluginBase {

    protected static final String TAG = "Jalderex";
    protected static final String MANAGER_NAME = "MobileAppTrackerAndroidManager";

    /**
     * Used by getActivity only when Unity's currentActivity field was not found or could not be
     * read; nothing here assigns it.
     */
    public static Activity _activity;
    private static MobileAppTrackerPlugin _instance;
    /**
     * Each handle stays null if the constructor's lookups stopped before reaching it, because the
     * first failure skips the rest.
     */
    private Class<?> _unityPlayerClass;
    private Field _unityPlayerActivityField;
    private Method _unitySendMessageMethod;

    public MobileAppTrackerPluginBase() {
        try {
            // setup stuff so we can send messages and interact with the UnityPlayer
            _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
            _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
        } catch (Exception e) {
            Log.i(TAG, "unkown exception occurred locating getActivity(): " + e.getMessage());
        }
    }

    /**
     * Creates one shared MobileAppTrackerPlugin on the first call and returns that same object
     * afterwards, so the reflection lookups run once for it.
     */
    public static MobileAppTrackerPlugin instance() {
        if (_instance == null) {
            _instance = new MobileAppTrackerPlugin();
        }
        return _instance;
    }

    protected void UnitySendMessage(String methodName, String message) {
        if (message == null) message = "";
        if (_unitySendMessageMethod != null) {
            try {
                // The Unity method is static, so the receiver is null; the message goes to the
                // object named by MANAGER_NAME, and any failure is logged rather than rethrown.
                _unitySendMessageMethod.invoke(null, MANAGER_NAME, methodName, message);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            }
        } else {
            Toast.makeText(getActivity(), "UnitySendMessage:\n" + methodName + "\n" + message, Toast.LENGTH_LONG).show();
            Log.i(TAG, "UnitySendMessage: " + MANAGER_NAME + ", " + methodName + ", " + message);
        }
    }

    protected Activity getActivity() {
        Activity activity;
        if (_unityPlayerActivityField != null) {
            try {
                // Field.get ignores its argument for a static field; a successful read is returned
                // even when it is null, so the static fallback applies only when the field was
                // never found or the read throws.
                activity = (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
                if (activity == null)
                    Log.e(TAG, "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
                return activity;
            } catch (Exception e) {
                Log.i(TAG, "error getting currentActivity: " + e.getMessage());
            }
        }
        return _activity;
    }

    protected void runSafelyOnUiThread(final Runnable r) {
        runSafelyOnUiThread(r, null);
    }

    protected void runSafelyOnUiThread(final Runnable r, final String callback) {
        // Any exception from r is caught on the UI thread and logged; when a callback name is
        // given, the exception message is also sent to Unity under that method name.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Exception e) {
                    if (callback != null) UnitySendMessage(callback, e.getMessage());
                    Log.e(TAG, "Exception running command on UI thread: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns null for null, empty or invalid JSON, an empty map for "{}", and otherwise one entry
     * per top-level key whose getString succeeds; {"itemname":"sword","quantity":"2"} gives two
     * entries.
     */
    protected HashMap toHashMap(String eventData) {
        HashMap eventDataHashMap = null;
        if (eventData != null && eventData.length() != 0) {
            eventDataHashMap = new HashMap();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(eventData);
            } catch (JSONException je) {
                Log.i(TAG, "failed to parse userInfoJSON: " + je.getMessage());
                return null;
            }
            Iterator<String> kit = jsonObject.keys();
            while (kit.hasNext()) {
                String key = kit.next();
                try {
                    String val = jsonObject.getString(key);
                    eventDataHashMap.put(key, val);
                } catch (JSONException je) {
                    Log.i(TAG, "failed to extract userInfo paramter for key: " + key + ", error: " + je.getMessage());
                }
            }
        }
        return eventDataHashMap;
    }

    protected MATEventItem toMATEventItem(String eventItem) {
        HashMap hash = this.toHashMap(eventItem);
        // empty or unparsable JSON yields no event item
        if (hash == null) {
            return null;
        }

        // The constructor is chosen by which of quantity and attribute_sub1 are present; this
        // branch reads itemname, quantity, unitPrice, revenue and all five attribute_sub keys.
        if (hash.containsKey("quantity") && hash.containsKey("attribute_sub1")) {
            return new MATEventItem(
                    hash.get("itemname").toString(),
                    Integer.parseInt(hash.get("quantity").toString()),
                    Double.parseDouble(hash.get("unitPrice").toString()),
                    Double.parseDouble(hash.get("revenue").toString()),
                    hash.get("attribute_sub1").toString(),
                    hash.get("attribute_sub2").toString(),
                    hash.get("attribute_sub3").toString(),
                    hash.get("attribute_sub4").toString(),
                    hash.get("attribute_sub5").toString()
            );
        } else if (hash.containsKey("quantity") && !hash.containsKey("attribute_sub1")) {
            // {"itemname":"a","quantity":"2","unitPrice":"1.5","revenue":"3"} lands here and gives
            // quantity 2, unit price 1.5 and revenue 3.0.
            return new MATEventItem(
                    hash.get("itemname").toString(),
                    Integer.parseInt(hash.get("quantity").toString()),
                    Double.parseDouble(hash.get("unitPrice").toString()),
                    Double.parseDouble(hash.get("revenue").toString())
            );
        } else if (!hash.containsKey("quantity") && hash.containsKey("attribute_sub1")) {
            return new MATEventItem(
                    hash.get("itemname").toString(),
                    hash.get("attribute_sub1").toString(),
                    hash.get("attribute_sub2").toString(),
                    hash.get("attribute_sub3").toString(),
                    hash.get("attribute_sub4").toString(),
                    hash.get("attribute_sub5").toString()
            );
        } else {
            // With neither key present, including the empty map from "{}", the result is null,
            // which makes the JSON measureAction overloads return -1.
            return null;
        }
    }
}
