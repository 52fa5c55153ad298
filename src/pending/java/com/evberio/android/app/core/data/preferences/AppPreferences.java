package com.evberio.android.app.core.data.preferences;

import android.content.SharedPreferences;

import com.evberio.android.app.core.data.model.DisplayStat;
import com.evberio.android.app.core.data.model.TravelSettingsDom;
import com.evberio.android.app.core.data.preferences.model.CookieConsentEntry;
import com.evberio.android.app.talvotia.core.data.model.RadarTab;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;
import com.evberio.android.app.travel.travel_overview.data.TravelLocation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AppPreferences {
    boolean isFirstLaunch();
    boolean hasPreference(String key);
    void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener preferenceListener);
    void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener preferenceListener);

    void setAccountId(String accountId);
    String getAccountId();
    String getUserId();

    void setCookieConsent(CookieConsentEntry consentEntry);
    CookieConsentEntry getCookieConsent();

    int getTravelCount();
    void setTravelCount(int count);
    long getTravelLastSync();
    void setTravelLastSync(long timestamp);
    long getOffsetFor(long time);
    void setCurrentTravelLocation(TravelLocation location);
    /**
     * The LinkedHashMap parameter keeps the callers' insertion order; the getter only promises a
     * Map.
     */
    void setTravelLocations(LinkedHashMap<Integer, TravelLocation> travels);
    TravelLocation getCurrentTravelLocation();
    Map<Integer, TravelLocation> getTravelLocations();

    UserListColumnType getListColumnType();
    boolean isListColumnType(UserListColumnType type);

    void setTabTitle(String title);
    String getTabTitle(RadarTab tab);

    String getLocale();

    /**
     * This setter returns a boolean, while the other setters here return nothing.
     */
    boolean setPremiumEnabled(boolean premium);

    Set<String> getTagSet();

    void setDisplayStats(List<? extends DisplayStat> stats);

    List<DisplayStat> getDisplayStats();

    void setTravelSettings(TravelSettingsDom settings);
    TravelSettingsDom getTravelSettings();

    void setSyncTime(long timestamp);
    void setAppraterLaunchFirstTimeValue(long timeValue);
    long getUncutUpdateDownloadId();
    String getPictureFormat();
    String getTestBed();

    void setAutoSync(boolean enabled);
    void setTravelLocationList(List<TravelLocation> items);
    List<TravelLocation> getTravelLocationList();
    boolean isAutoSync();
    void setNotificationSound(boolean enabled);
    void setTravelEnabled(boolean enabled);
    String getTravelCountry();

    boolean isRadarEnabled();
    void setRadarEnabled(boolean enabled);

    boolean isNotificationEnabled();
}
