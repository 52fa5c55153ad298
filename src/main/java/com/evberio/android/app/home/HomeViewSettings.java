/*
 * Holds the home screen's state (an update-check flag, a dismissed flag, the last selected tab
 * index and a TabData per tab id) and carries it through an Android Parcel. The private Parcel
 * constructor must read values in exactly the order writeToParcel writes them: two flag bytes, the
 * index, the tab count, then one key and tab pair per entry. getTab creates a blank entry the
 * first time an id is asked for, so callers get a TabData instead of null.
 */
package com.evberio.android.app.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.TreeMap;

public class HomeViewSettings implements HomeContract.ViewSettings {
    public static final Parcelable.Creator<HomeViewSettings> CREATOR = new Parcelable.Creator<HomeViewSettings>() {
        @Override
        public HomeViewSettings createFromParcel(Parcel in) {
            return new HomeViewSettings(in);
        }

        @Override
        public HomeViewSettings[] newArray(int size) {
            return new HomeViewSettings[size];
        }
    };
    /**
     * A TreeMap keeps entries sorted by id, so writeToParcel writes the pairs in ascending key
     * order.
     */
    private final Map<Integer, TabData> tabs;
    private boolean checkUpdate;
    private int lastSelectedIndex;
    private boolean dismissed;

    public HomeViewSettings(int defaultIndex) {
        this.lastSelectedIndex = defaultIndex;
        this.checkUpdate = true;
        this.dismissed = false;
        tabs = new TreeMap<>();
    }

    private HomeViewSettings(Parcel in) {
        checkUpdate = in.readByte() != 0;
        dismissed = in.readByte() != 0;
        lastSelectedIndex = in.readInt();
        // This count tells the loop how many key and tab pairs follow; it must match what
        // writeToParcel wrote from tabs.size().
        int size = in.readInt();
        tabs = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            tabs.put((Integer) in.readValue(Integer.class.getClassLoader()), (TabData) in.readParcelable(TabData.class.getClassLoader()));
        }
    }

    @Override
    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    @Override
    public boolean isCheckUpdate() {
        return checkUpdate;
    }

    @Override
    public TabData getTab(int id) {
        // Unknown ids get a blank tab that is stored before returning. For example, getTab(3) on
        // an empty map stores a tab with id 3, no indicator and count 0, and later calls return
        // that same object.
        if (!tabs.containsKey(id)) {
            tabs.put(id, TabData.createWithId(id));
        }
        return tabs.get(id);
    }

    @Override
    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    @Override
    public void setCheckUpdate(boolean mCheckUpdate) {
        this.checkUpdate = mCheckUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public boolean hasSelectedIndex() {
        // -1 is the value that means no tab has been selected; the constructor's defaultIndex can
        // start it there.
        return lastSelectedIndex != -1;
    }

    @Override
    public String toString() {
        // Only the two fields below are shown; dismissed and the tabs are left out.
        return "HomeViewSettings{" +
                "mCheckUpdate=" + checkUpdate +
                ", mLastSelectedIndex=" + lastSelectedIndex +
                '}';
    }

    @Override
    public void setLastSelectedIndex(int position) {
        this.lastSelectedIndex = position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checkUpdate ? 1 : 0));
        dest.writeByte((byte) (dismissed ? 1 : 0));
        dest.writeInt(lastSelectedIndex);
        dest.writeInt(tabs.size());
        for (Map.Entry<Integer, TabData> e : tabs.entrySet()) {
            dest.writeValue(e.getKey());
            dest.writeParcelable(e.getValue(), flags);
        }
    }

    @Override
    public void addTab(TabData tabData) {
        // An existing entry with the same tabId is replaced, not merged.
        tabs.put(tabData.tabId, tabData);
    }
}
