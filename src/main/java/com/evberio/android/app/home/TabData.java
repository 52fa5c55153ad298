/*
 * Immutable badge state for one home tab: its id, whether it shows an indicator, a count, and
 * whether that count is drawn red. The Parcel constructor reads an int, a byte, an int and a byte,
 * in the same order writeToParcel writes them. Changing either method without the other would
 * misread the fields.
 */
package com.evberio.android.app.home;

import android.os.Parcel;
import android.os.Parcelable;

public class TabData implements Parcelable {
    public static final Parcelable.Creator<TabData> CREATOR = new Parcelable.Creator<TabData>() {
        @Override
        public TabData createFromParcel(Parcel in) {
            return new TabData(in);
        }

        @Override
        public TabData[] newArray(int size) {
            return new TabData[size];
        }
    };
    public final int tabId;
    public final boolean hasIndicator;
    public final int tabCount;
    public final boolean tabCountRed;

    /**
     * This shorter form makes the count red, while createWithId makes it not red.
     */
    public TabData(int tabId, boolean hasIndicator, int tabCount) {
        this(tabId, hasIndicator, tabCount, true);
    }

    public TabData(int tabId, boolean hasIndicator, int tabCount, boolean tabIsRed) {
        this.tabId = tabId;
        this.hasIndicator = hasIndicator;
        this.tabCount = tabCount;
        this.tabCountRed = tabIsRed;
    }

    private TabData(Parcel in) {
        tabId = in.readInt();
        hasIndicator = in.readByte() != 0;
        tabCount = in.readInt();
        tabCountRed = in.readByte() != 0;
    }

    /**
     * This is the blank tab that HomeViewSettings.getTab stores for an id it has not seen yet.
     */
    public static TabData createWithId(int tabId) {
        return new TabData(tabId, false, 0, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TabData{" +
                "mTabId=" + tabId +
                ", mHasIndicator=" + hasIndicator +
                ", mTabCount=" + tabCount +
                ", mTabCountIsRed=" + tabCountRed +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabId);
        // Each boolean is stored as one byte, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (hasIndicator ? 1 : 0));
        dest.writeInt(tabCount);
        dest.writeByte((byte) (tabCountRed ? 1 : 0));
    }
}
