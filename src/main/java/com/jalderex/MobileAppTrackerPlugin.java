/*
 * Exposes the MobileAppTracker SDK as one flat set of instance methods, each forwarding to a
 * single tracker field. Only init fills that field, and it does so by posting the SDK setup to the
 * UI thread through the base class, so the field stays null until that posted work has run. While
 * the field is null, getters return a fixed default, measure calls return -1 and setters do
 * nothing, so values set too early are lost rather than queued. The measureAction overloads that
 * take an event item receive it as a JSON string and convert it with the base class's
 * toMATEventItem before forwarding.
 */
package com.jalderex;

import com.mobileapptracker.MobileAppTracker;

public class MobileAppTrackerPlugin extends MobileAppTrackerPluginBase {
	/**
	 * The only assignment happens inside the runnable posted by init, and every wrapper below
	 * tests it for null before forwarding.
	 */
	private MobileAppTracker mobileAppTracker;

	public String getAction() {
		// String getters fall back to an empty string while the tracker is null, so a caller
		// cannot tell an unset value from a tracker that is not ready yet.
		return mobileAppTracker == null ? "" : mobileAppTracker.getAction();
	}

	public String getAdvertiserId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getAdvertiserId();
	}

	public int getAge() {
		// Numeric getters return -1 while the tracker is null; for the double getters such as this
		// one's neighbours altitude, latitude and longitude, the int literal widens to -1.0.
		return mobileAppTracker == null ? -1 : mobileAppTracker.getAge();
	}

	public double getAltitude() {
		return mobileAppTracker == null ? -1 : mobileAppTracker.getAltitude();
	}

	public String getAndroidId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getAndroidId();
	}

	public String getAndroidIdMd5() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getAndroidIdMd5();
	}

	public String getAndroidIdSha1() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getAndroidIdSha1();
	}

	public String getAndroidIdSha256() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getAndroidIdSha256();
	}

	public boolean getAppAdTrackingEnabled() {
		// Boolean getters report false while the tracker is null, the same value a genuine false
		// from the SDK would give.
		return mobileAppTracker == null ? false : mobileAppTracker.getAppAdTrackingEnabled();
	}

	public String getAppName() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getAppName();
	}

	public int getAppVersion() {
			return mobileAppTracker == null ? -1 : mobileAppTracker.getAppVersion();
	}

	public String getConnectionType() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getConnectionType();
	}

	public String getCountryCode() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getCountryCode();
	}

	public String getCurrencyCode() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getCurrencyCode();
	}

	public String getDeviceBrand() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getDeviceBrand();
	}

	public String getDeviceCarrier() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getDeviceCarrier();
	}

	public String getDeviceId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getDeviceId();
	}

	public String getDeviceModel() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getDeviceModel();
	}

	public String getEventAttribute1() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getEventAttribute1();
	}

	public String getEventAttribute2() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getEventAttribute2();
	}

	public String getEventAttribute3() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getEventAttribute3();
	}

	public String getEventAttribute4() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getEventAttribute4();
	}

	public String getEventAttribute5() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getEventAttribute5();
	}

	public String getEventId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getEventId();
	}

	public String getEventName() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getEventName();
	}

	public boolean getExistingUser() {
		return mobileAppTracker == null ? false : mobileAppTracker.getExistingUser();
	}

	public String getFacebookUserId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getFacebookUserId();
	}

	public int getGender() {
		return mobileAppTracker == null ? -1 : mobileAppTracker.getGender();
	}

	public boolean getGoogleAdTrackingLimited() {
		return mobileAppTracker == null ? false : mobileAppTracker.getGoogleAdTrackingLimited();
	}

	public String getGoogleAdvertisingId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getGoogleAdvertisingId();
	}

	public String getGoogleUserId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getGoogleUserId();
	}

	public long getInstallDate() {
		// The int literal -1 widens to the long -1L here, matching the return type.
		return mobileAppTracker == null ? -1 : mobileAppTracker.getInstallDate();
	}

	public String getInstallLogId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getInstallLogId();
	}

	public String getInstallReferrer() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getInstallReferrer();
	}

	public boolean getIsPayingUser() {
		return mobileAppTracker == null ? false : mobileAppTracker.getIsPayingUser();
	}

	public String getLanguage() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getLanguage();
	}

	public String getLastOpenLogId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getLastOpenLogId();
	}

	public double getLatitude() {
		return mobileAppTracker == null ? -1 : mobileAppTracker.getLatitude();
	}

	public double getLongitude() {
		return mobileAppTracker == null ? -1 : mobileAppTracker.getLongitude();
	}

	public String getMCC() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getMCC();
	}

	public String getMNC() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getMNC();
	}

	public String getMacAddress() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getMacAddress();
	}

	public String getMatId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getMatId();
	}

	public String getOpenLogId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getOpenLogId();
	}

	public String getOsVersion() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getOsVersion();
	}

	public String getPackageName() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getPackageName();
	}

	public String getPluginName() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getPluginName();
	}

	public String getRefId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getRefId();
	}

	public String getReferralSource() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getReferralSource();
	}

	public String getReferralUrl() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getReferralUrl();
	}

	public Double getRevenue() {
		// The only getter returning a boxed Double, so its not-ready value is built as a boxed
		// -1.0.
		return mobileAppTracker == null ? Double.valueOf(-1.0) : mobileAppTracker.getRevenue();
	}

	public String getSDKVersion() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getSDKVersion();
	}

	public String getScreenDensity() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getScreenDensity();
	}

	public String getScreenSize() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getScreenSize();
	}

	public String getSiteId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getSiteId();
	}

	public String getTRUSTeId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getTRUSTeId();
	}

	public String getTwitterUserID() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getTwitterUserID();
	}

	public String getUpdateLogId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getUpdateLogId();
	}

	public String getUserAgent() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getUserAgent();
	}

	public String getUserEmail() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getUserEmail();
	}

	public String getUserId() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getUserId();
	}

	public String getUserName() {
		return mobileAppTracker == null ? "" : mobileAppTracker.getUserName();
	}

    /**
     * Shorthand for the four-argument init with both device-ID and MAC-address collection switched
     * on.
     */
    public void init(final String advertiserId, final String key) {
        init(advertiserId, key, true, true);
    }

    /**
     * Returns before the SDK is set up: the work is posted through runSafelyOnUiThread, so callers
     * must not expect the tracker to exist when this returns. Calling it again repeats the whole
     * setup and reassigns the field.
     */
    public void init(final String advertiserId, final String key, boolean collectDeviceId, boolean collectMacAddress) {

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Uses whichever activity the base class resolves, Unity's current activity or the
                // static fallback.
                MobileAppTracker.init(getActivity(), advertiserId, key, collectDeviceId, collectMacAddress);

                // The field is assigned only after the static init call returns; if init throws,
                // the base class catches and logs it and the field keeps its previous value, so
                // the wrappers keep returning defaults.
                mobileAppTracker = MobileAppTracker.getInstance();
                // If this call throws, the field is already set, so later calls still reach the
                // SDK; no callback name is passed, so the error is only logged and nothing is sent
                // to Unity.
                mobileAppTracker.setReferralSources(getActivity());
            }
        });
    }

	public boolean isOnline() {
		// The activity is looked up on each call, not captured at init time.
		return mobileAppTracker == null ? false : mobileAppTracker.isOnline(getActivity());
	}

	public int measureAction(String actionNameOrId) {
		// Each measureAction and measurePurchase overload returns -1 while the tracker is null and
		// otherwise returns whatever the SDK returns for the same arguments.
		return mobileAppTracker == null ? -1 : mobileAppTracker.measureAction(actionNameOrId);
	}

	public int measureAction(String actionNameOrId, double revenueAmount, String currencyCode) {
		return mobileAppTracker == null ? -1 : mobileAppTracker.measureAction(actionNameOrId, revenueAmount, currencyCode);
	}

	public int measureAction(String actionNameOrId, double revenueAmount, String currencyCode, String refId) {
		return mobileAppTracker == null ? -1 : mobileAppTracker.measureAction(actionNameOrId, revenueAmount,  currencyCode, refId);
	}

	public int measureAction(String actionNameOrId, double revenueAmount, String currencyCode, String refId, String attribute1, String attribute2) {
		return mobileAppTracker == null ? -1 : mobileAppTracker.measureAction(actionNameOrId, revenueAmount,  currencyCode, refId, attribute1, attribute2);
	}

	public int measureAction(String actionNameOrId, String eventItemJson) {
		// The JSON is converted twice, once for the null test and once as the argument; a string
		// that yields no item, such as "{}" or one with neither quantity nor attribute_sub1, makes
		// the call return -1 without reaching the SDK.
		return mobileAppTracker == null || toMATEventItem(eventItemJson) == null ? -1 : mobileAppTracker.measureAction(actionNameOrId, toMATEventItem(eventItemJson));
	}

	public int measureAction(String actionNameOrId, String eventItemJson, double revenueAmount, String currencyCode, String refId) {
		// Same two-pass conversion; revenue, currency and reference reach the SDK only when the
		// JSON yields a non-null event item.
		return mobileAppTracker == null || toMATEventItem(eventItemJson) == null ? -1 : mobileAppTracker.measureAction(actionNameOrId, toMATEventItem(eventItemJson), revenueAmount, currencyCode, refId);
	}

	public int measureAction(String actionNameOrId, String eventItemJson, double revenueAmount, String currencyCode, String refId, String attribute1, String attribute2) {
		return mobileAppTracker == null || toMATEventItem(eventItemJson) == null ? -1 : mobileAppTracker.measureAction(actionNameOrId, toMATEventItem(eventItemJson),  revenueAmount,  currencyCode,  refId,  attribute1,  attribute2);
	}

	public int measurePurchase(String productSKU, int quantity, double unitPrice, String currencyCode, String refId, String attribute1, String attribute2) {
		// Quantity and unit price are forwarded as given; no total is computed here.
		return mobileAppTracker == null ? -1 : mobileAppTracker.measurePurchase(productSKU, quantity, unitPrice, currencyCode, refId, attribute1, attribute2);
	}

	public void setAge(int age) {
		// Setters silently do nothing while the tracker is null, so a value set before init's
		// posted runnable has run is discarded and must be set again afterwards.
		if(mobileAppTracker != null) mobileAppTracker.setAge(age);
	}

	public void setAllowDuplicates(boolean allowDuplicates) {
		if(mobileAppTracker != null) mobileAppTracker.setAllowDuplicates(allowDuplicates);
	}

	public void setAltitude(double altitude) {
		if(mobileAppTracker != null) mobileAppTracker.setAltitude(altitude);
	}

	public void setAppAdTrackingEnabled(boolean enabled) {
		if(mobileAppTracker != null) mobileAppTracker.setAppAdTrackingEnabled(enabled);
	}

	public void setCurrencyCode(String currencyCode) {
		if(mobileAppTracker != null) mobileAppTracker.setCurrencyCode(currencyCode);
	}

	public void setDebugMode(boolean debug) {
		if(mobileAppTracker != null) mobileAppTracker.setDebugMode(debug);
	}

	public void setEventAttribute1(String attribute1) {
		if(mobileAppTracker != null) mobileAppTracker.setEventAttribute1(attribute1);
	}

	public void setEventAttribute2(String attribute2) {
		if(mobileAppTracker != null) mobileAppTracker.setEventAttribute2(attribute2);
	}

	public void setEventAttribute3(String attribute3) {
		if(mobileAppTracker != null) mobileAppTracker.setEventAttribute3(attribute3);
	}

	public void setEventAttribute4(String attribute4) {
		if(mobileAppTracker != null) mobileAppTracker.setEventAttribute4(attribute4);
	}

	public void setEventAttribute5(String attribute5) {
		if(mobileAppTracker != null) mobileAppTracker.setEventAttribute5(attribute5);
	}

	public void setExistingUser(boolean existingUser) {
		if(mobileAppTracker != null) mobileAppTracker.setExistingUser(existingUser);
	}

	public void setFacebookUserId(String userId) {
		if(mobileAppTracker != null) mobileAppTracker.setFacebookUserId(userId);
	}

	public void setGender(int gender) {
		if(mobileAppTracker != null) mobileAppTracker.setGender(gender);
	}

    public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
		if(mobileAppTracker != null) mobileAppTracker.setGoogleAdvertisingId(id, limitAdTracking);
	}

	public void setGoogleUserId(String userId) {
		if(mobileAppTracker != null) mobileAppTracker.setGoogleUserId(userId);
	}

	public void setInstallReferrer(String url) {
		if(mobileAppTracker != null) mobileAppTracker.setInstallReferrer(url);
	}

	public void setIsPayingUser(boolean isPayingUser) {
		if(mobileAppTracker != null) mobileAppTracker.setIsPayingUser(isPayingUser);
	}

	public void setLatitude(double latitude) {
		if(mobileAppTracker != null) mobileAppTracker.setLatitude(latitude);
	}

	public void setLongitude(double longitude) {
		if(mobileAppTracker != null) mobileAppTracker.setLongitude(longitude);
	}

	public void setPackageName(String packageName) {
		if(mobileAppTracker != null) mobileAppTracker.setPackageName(packageName);
	}

	public void setSiteId(String siteId) {
		if(mobileAppTracker != null) mobileAppTracker.setSiteId(siteId);
	}

	public void setTRUSTeId(String trusteId) {
		if(mobileAppTracker != null) mobileAppTracker.setTRUSTeId(trusteId);
	}

	public String setTracking(String advertiserId, String targetPackageName, String publisherId, String campaignId, boolean doRedirect) {
		// Unlike the other setters this returns a value: an empty string while the tracker is
		// null, otherwise the SDK's result for the given advertiser, package, publisher and
		// campaign.
		return mobileAppTracker == null ? "" : mobileAppTracker.setTracking(advertiserId, targetPackageName, publisherId, campaignId, doRedirect);
	}

	public void setTwitterUserId(String userId) {
		if(mobileAppTracker != null) mobileAppTracker.setTwitterUserId(userId);
	}

	/**
	 * These three take no argument and are forwarded as they are; like every setter, they are
	 * dropped if called before the tracker exists.
	 */
	public void setUseAndroidIdMd5() {
		if(mobileAppTracker != null) mobileAppTracker.setUseAndroidIdMd5();
	}

	public void setUseAndroidIdSha1() {
		if(mobileAppTracker != null) mobileAppTracker.setUseAndroidIdSha1();
	}

	public void setUseAndroidIdSha256() {
		if(mobileAppTracker != null) mobileAppTracker.setUseAndroidIdSha256();
	}

	public void setUserEmail(String email) {
		if(mobileAppTracker != null) mobileAppTracker.setUserEmail(email);
	}

	public void setUserId(String userId) {
		if(mobileAppTracker != null) mobileAppTracker.setUserId(userId);
	}

	public void setUserName(String userName) {
		// Like the other setters it has no return value, so a dropped call cannot be detected by
		// the caller.
		if(mobileAppTracker != null) mobileAppTracker.setUserName(userName);
	}

}
