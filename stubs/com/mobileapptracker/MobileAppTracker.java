/*
 * Stand-in for the MobileAppTracker SDK, a client of an ad-attribution service that can't be had
 * here. It reads what the device and app give, stores each value it is set, and records each
 * measured event locally; nothing is sent. What only the tracking server or a phone radio would
 * give (action, log ids, MAT id, device id, carrier, MCC, MNC, connection type, user agent, SDK and
 * plug-in names) stays unset.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * init builds a new tracker from the Context's package, build, locale and display data, adding the
 * Android ID or Wi-Fi MAC only when asked, and stores it for getInstance only at its end, so
 * getInstance gives null before the first init and each later init drops values set on the old
 * object. Every measureAction overload and measurePurchase ends in record, filling gaps with
 * revenue 0, a null refId and the current currency and first two attributes; measurePurchase of 3
 * at 0.5 records one item and revenue 1.5 as "purchase". record overwrites the last event: an
 * all-digit name such as "12" becomes the event id and clears the name, "level_up" does the
 * reverse, and a null currency passed in stays for later calls. The setUseAndroidId methods hash
 * the stored Android ID to lowercase hex, giving null if init did not collect it.
 */
public class MobileAppTracker {
    private static MobileAppTracker instance;

    private String action, installLogId, lastOpenLogId, openLogId, updateLogId, matId, deviceId;
    private String deviceCarrier, mcc, mnc, connectionType, userAgent, sdkVersion, pluginName;
    private String advertiserId, packageName, appName, deviceBrand, deviceModel, osVersion, language;
    private String countryCode, screenDensity, screenSize, androidId, macAddress;
    private String androidIdMd5, androidIdSha1, androidIdSha256;
    private String currencyCode, eventName, eventId, refId, installReferrer, referralSource, referralUrl;
    private String eventAttribute1, eventAttribute2, eventAttribute3, eventAttribute4, eventAttribute5;
    private String facebookUserId, googleUserId, twitterUserId, userEmail, userId, userName;
    private String googleAdvertisingId, siteId, trusteId;
    private int age, gender, appVersion;
    private long installDate;
    private double revenue, altitude, latitude, longitude;
    private boolean appAdTrackingEnabled, existingUser, googleAdTrackingLimited, isPayingUser;
    private boolean allowDuplicates, debugMode;
    private List<MATEventItem> eventItems = Collections.emptyList();

    public static void init(Context context, String advertiserId, String key, boolean collectDeviceId,
                            boolean collectMacAddress) {
        MobileAppTracker tracker = new MobileAppTracker();
        tracker.advertiserId = advertiserId;
        tracker.packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(tracker.packageName, 0);
            tracker.appVersion = info.versionCode;
            tracker.installDate = info.firstInstallTime;
            tracker.appName = context.getApplicationInfo().loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        tracker.deviceBrand = Build.BRAND;
        tracker.deviceModel = Build.MODEL;
        tracker.osVersion = Build.VERSION.RELEASE;
        tracker.language = Locale.getDefault().getLanguage();
        tracker.countryCode = Locale.getDefault().getCountry();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        tracker.screenDensity = Float.toString(metrics.density);
        tracker.screenSize = metrics.widthPixels + "x" + metrics.heightPixels;
        if (collectDeviceId) {
            tracker.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (collectMacAddress) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            tracker.macAddress = wifi.getConnectionInfo().getMacAddress();
        }
        instance = tracker;
    }

    public static MobileAppTracker getInstance() {
        return instance;
    }

    public void setReferralSources(Activity activity) {
        referralSource = activity.getCallingPackage();
        referralUrl = activity.getIntent().getDataString();
    }

    public boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public int measureAction(String eventNameOrId) {
        return measureAction(eventNameOrId, 0, currencyCode);
    }

    public int measureAction(String eventNameOrId, double revenue, String currencyCode) {
        return measureAction(eventNameOrId, revenue, currencyCode, null);
    }

    public int measureAction(String eventNameOrId, double revenue, String currencyCode, String refId) {
        return measureAction(eventNameOrId, revenue, currencyCode, refId, eventAttribute1, eventAttribute2);
    }

    public int measureAction(String eventNameOrId, double revenue, String currencyCode, String refId,
                             String attribute1, String attribute2) {
        return record(eventNameOrId, Collections.<MATEventItem>emptyList(), revenue, currencyCode, refId,
                attribute1, attribute2);
    }

    public int measureAction(String eventNameOrId, MATEventItem item) {
        return measureAction(eventNameOrId, item, 0, currencyCode, null);
    }

    public int measureAction(String eventNameOrId, MATEventItem item, double revenue, String currencyCode,
                             String refId) {
        return measureAction(eventNameOrId, item, revenue, currencyCode, refId, eventAttribute1, eventAttribute2);
    }

    public int measureAction(String eventNameOrId, MATEventItem item, double revenue, String currencyCode,
                             String refId, String attribute1, String attribute2) {
        return record(eventNameOrId, Collections.singletonList(item), revenue, currencyCode, refId,
                attribute1, attribute2);
    }

    public int measurePurchase(String productSKU, int quantity, double unitPrice, String currencyCode, String refId,
                               String attribute1, String attribute2) {
        double total = quantity * unitPrice;
        MATEventItem item = new MATEventItem(productSKU, quantity, unitPrice, total);
        return record("purchase", Collections.singletonList(item), total, currencyCode, refId, attribute1, attribute2);
    }

    private int record(String eventNameOrId, List<MATEventItem> items, double revenue, String currencyCode,
                       String refId, String attribute1, String attribute2) {
        boolean isId = eventNameOrId.matches("\\d+");
        eventId = isId ? eventNameOrId : null;
        eventName = isId ? null : eventNameOrId;
        eventItems = items;
        this.revenue = revenue;
        this.currencyCode = currencyCode;
        this.refId = refId;
        eventAttribute1 = attribute1;
        eventAttribute2 = attribute2;
        return 1;
    }

    /** Builds the tracking query; doRedirect is not acted on, as a redirect needs the tracking server. */
    public String setTracking(String advertiserId, String targetPackageName, String publisherId, String campaignId,
                              boolean doRedirect) {
        return "advertiser_id=" + Uri.encode(advertiserId) + "&package_name=" + Uri.encode(targetPackageName)
                + "&publisher_id=" + Uri.encode(publisherId) + "&campaign_id=" + Uri.encode(campaignId);
    }

    private String androidIdDigest(String algorithm) {
        if (androidId == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(androidId.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setUseAndroidIdMd5() { androidIdMd5 = androidIdDigest("MD5"); }
    public void setUseAndroidIdSha1() { androidIdSha1 = androidIdDigest("SHA-1"); }
    public void setUseAndroidIdSha256() { androidIdSha256 = androidIdDigest("SHA-256"); }

    public void setAge(int age) { this.age = age; }
    public void setAllowDuplicates(boolean allowDuplicates) { this.allowDuplicates = allowDuplicates; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public void setAppAdTrackingEnabled(boolean enabled) { appAdTrackingEnabled = enabled; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
    public void setDebugMode(boolean debug) { debugMode = debug; }
    public void setEventAttribute1(String attribute1) { eventAttribute1 = attribute1; }
    public void setEventAttribute2(String attribute2) { eventAttribute2 = attribute2; }
    public void setEventAttribute3(String attribute3) { eventAttribute3 = attribute3; }
    public void setEventAttribute4(String attribute4) { eventAttribute4 = attribute4; }
    public void setEventAttribute5(String attribute5) { eventAttribute5 = attribute5; }
    public void setExistingUser(boolean existingUser) { this.existingUser = existingUser; }
    public void setFacebookUserId(String userId) { facebookUserId = userId; }
    public void setGender(int gender) { this.gender = gender; }
    public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
        googleAdvertisingId = id;
        googleAdTrackingLimited = limitAdTracking;
    }
    public void setGoogleUserId(String userId) { googleUserId = userId; }
    public void setInstallReferrer(String url) { installReferrer = url; }
    public void setIsPayingUser(boolean isPayingUser) { this.isPayingUser = isPayingUser; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
    public void setTRUSTeId(String trusteId) { this.trusteId = trusteId; }
    public void setTwitterUserId(String userId) { twitterUserId = userId; }
    public void setUserEmail(String email) { userEmail = email; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }

    /** The items of the last measured event; the plug-in reads none, a test may. */
    public List<MATEventItem> getEventItems() { return eventItems; }

    public String getAction() { return action; }
    public String getAdvertiserId() { return advertiserId; }
    public int getAge() { return age; }
    public double getAltitude() { return altitude; }
    public String getAndroidId() { return androidId; }
    public String getAndroidIdMd5() { return androidIdMd5; }
    public String getAndroidIdSha1() { return androidIdSha1; }
    public String getAndroidIdSha256() { return androidIdSha256; }
    public boolean getAppAdTrackingEnabled() { return appAdTrackingEnabled; }
    public String getAppName() { return appName; }
    public int getAppVersion() { return appVersion; }
    public String getConnectionType() { return connectionType; }
    public String getCountryCode() { return countryCode; }
    public String getCurrencyCode() { return currencyCode; }
    public String getDeviceBrand() { return deviceBrand; }
    public String getDeviceCarrier() { return deviceCarrier; }
    public String getDeviceId() { return deviceId; }
    public String getDeviceModel() { return deviceModel; }
    public String getEventAttribute1() { return eventAttribute1; }
    public String getEventAttribute2() { return eventAttribute2; }
    public String getEventAttribute3() { return eventAttribute3; }
    public String getEventAttribute4() { return eventAttribute4; }
    public String getEventAttribute5() { return eventAttribute5; }
    public String getEventId() { return eventId; }
    public String getEventName() { return eventName; }
    public boolean getExistingUser() { return existingUser; }
    public String getFacebookUserId() { return facebookUserId; }
    public int getGender() { return gender; }
    public boolean getGoogleAdTrackingLimited() { return googleAdTrackingLimited; }
    public String getGoogleAdvertisingId() { return googleAdvertisingId; }
    public String getGoogleUserId() { return googleUserId; }
    public long getInstallDate() { return installDate; }
    public String getInstallLogId() { return installLogId; }
    public String getInstallReferrer() { return installReferrer; }
    public boolean getIsPayingUser() { return isPayingUser; }
    public String getLanguage() { return language; }
    public String getLastOpenLogId() { return lastOpenLogId; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getMCC() { return mcc; }
    public String getMNC() { return mnc; }
    public String getMacAddress() { return macAddress; }
    public String getMatId() { return matId; }
    public String getOpenLogId() { return openLogId; }
    public String getOsVersion() { return osVersion; }
    public String getPackageName() { return packageName; }
    public String getPluginName() { return pluginName; }
    public String getRefId() { return refId; }
    public String getReferralSource() { return referralSource; }
    public String getReferralUrl() { return referralUrl; }
    public Double getRevenue() { return revenue; }
    public String getSDKVersion() { return sdkVersion; }
    public String getScreenDensity() { return screenDensity; }
    public String getScreenSize() { return screenSize; }
    public String getSiteId() { return siteId; }
    public String getTRUSTeId() { return trusteId; }
    public String getTwitterUserID() { return twitterUserId; }
    public String getUpdateLogId() { return updateLogId; }
    public String getUserAgent() { return userAgent; }
    public String getUserEmail() { return userEmail; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
}
