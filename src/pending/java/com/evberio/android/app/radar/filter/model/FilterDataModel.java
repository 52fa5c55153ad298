/*
 * Holds an editable copy of a SearchFilter's values for the filter screen. The public constructor
 * reads the filter's picture, radius, range, online status, position and tag values into fields.
 * Along the way it drops position names outside a fixed set of five and tags that TagHolder
 * rejects. Setters and add/remove methods change only this model; applyToSearchFilter writes the
 * values back into the same SearchFilter, and reset can first restore defaults. As a Parcelable,
 * writeToParcel and the private Parcel constructor must keep one field order.
 */
package com.evberio.android.app.radar.filter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.content.model.OnlineStatusFilter;
import com.evberio.android.app.content.model.PRAccount;
import com.evberio.android.app.content.model.profile.profiledata.AnalPosition;
import com.evberio.android.app.radar.model.BedBreakfastFilter;
import com.evberio.android.app.radar.model.SearchFilter;
import com.evberio.android.app.radar.model.TravellerFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FilterDataModel implements Parcelable {

    /**
     * Rebuilds a model through the private Parcel constructor; newArray only allocates the array.
     */
    public static final Parcelable.Creator<FilterDataModel> CREATOR = new Parcelable.Creator<>() {
        @Override
        public FilterDataModel createFromParcel(Parcel source) {
            return new FilterDataModel(source);
        }

        @Override
        public FilterDataModel[] newArray(int size) {
            return new FilterDataModel[size];
        }
    };
    /**
     * The filter that applyToSearchFilter writes into; it is final, so a model always updates the
     * filter it was built with or restored from a parcel.
     */
    private final SearchFilter mFilter;
    private final PRAccount mAccount;
    private int mRadius;
    private int mAgeMin;
    private int mAgeMax;
    private int mWeightMin;
    private int mWeightMax;
    private int mHeightMin;
    private int mHeightMax;
    private boolean mWithPicture;
    private TravellerFilter travellers;
    private BedBreakfastFilter bedBreakfast;
    private Set<String> mAnalPosition;
    private List<OnlineStatusFilter> mOnlineStatus;
    private List<Tag> mTags;

    public FilterDataModel(SearchFilter filter, PRAccount account) {
        mAccount = Objects.requireNonNull(account);
        mFilter = Objects.requireNonNull(filter);
        mWithPicture = filter.isWithPicture();
        travellers = filter.getTravellers();
        bedBreakfast = filter.getBedBreakfast();
        mRadius = filter.getRadiusFilter().getValue();
        mAgeMin = filter.getRanges().getAgeRange().getMin();
        mAgeMax = filter.getRanges().getAgeRange().getMax();
        mHeightMin = filter.getRanges().getHeightRange().getMin();
        mHeightMax = filter.getRanges().getHeightRange().getMax();
        mWeightMin = filter.getRanges().getWeightRange().getMin();
        mWeightMax = filter.getRanges().getWeightRange().getMax();
        // Copying into a new list means edits through the model's list leave the filter's list
        // unchanged until applyToSearchFilter hands it back.
        mOnlineStatus = new ArrayList<>(Objects.requireNonNull(filter.getOnlineStatus()));
        // Remove not applicable positions from filter set
        Set<String> analPos = new HashSet<String>(Arrays.asList(AnalPosition.TOP_ONLY.name(), AnalPosition.MORE_TOP.name(), AnalPosition.VERSATILE.name(), AnalPosition.BOTTOM_ONLY.name(), AnalPosition.MORE_BOTTOM.name()));
        mAnalPosition = new HashSet<>(Arrays.asList(Objects.requireNonNull(filter.getSexual().getAnalPositions())));
        // retainAll keeps only the five allowed names, e.g. a filter holding TOP_ONLY and some
        // other name yields just TOP_ONLY.
        mAnalPosition.retainAll(analPos);
        // Remove not applicable tags from filter
        mTags = new ArrayList<Tag>();
        // Only tags that TagHolder.isValid accepts reach mTags, and each is added as t.copy(); a
        // null tag collection throws NullPointerException.
        for (Tag t : Objects.requireNonNull(filter.getTags())) {
            if (TagHolder.isValid(t)) {
                mTags.add(t.copy());
            } else {
                removeTag(t);
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving a read or a write on one
     * side alone shifts every later value. The five-name position filter is not reapplied, since
     * the set was filtered before it was written.
     */
    private FilterDataModel(Parcel source) {
        mAccount = source.readParcelable(PRAccount.class.getClassLoader());
        mWithPicture = source.readByte() != 0;
        travellers = TravellerFilter.nullableValueOf(source.readString());
        bedBreakfast = BedBreakfastFilter.nullableValueOf(source.readString());
        mRadius = source.readInt();
        mAgeMin = source.readInt();
        mAgeMax = source.readInt();
        mWeightMin = source.readInt();
        mWeightMax = source.readInt();
        mHeightMin = source.readInt();
        mHeightMax = source.readInt();
        mAnalPosition = new HashSet<>(Arrays.asList(source.createStringArray()));
        mOnlineStatus = new ArrayList<>();
        source.readList(mOnlineStatus, OnlineStatusFilter.class.getClassLoader());
        mTags = source.createTypedArrayList(Tag.CREATOR);
        mFilter = source.readParcelable(SearchFilter.class.getClassLoader());
    }

    public void setHeightMax(int heightMax) {
        mHeightMax = heightMax;
    }

    public void setHeightMin(int heightMin) {
        mHeightMin = heightMin;
    }

    public void setOnlineStatus(List<OnlineStatusFilter> onlineFilter) {
        mOnlineStatus = onlineFilter;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setTags(List<Tag> tags) {
        this.mTags = tags;
    }

    public void setWeightMax(int weightMax) {
        mWeightMax = weightMax;
    }

    public void setWeightMin(int weightMin) {
        mWeightMin = weightMin;
    }

    public void setWithPicture(boolean withPicture) {
        mWithPicture = withPicture;
    }

    public void setAgeMax(int ageMax) {
        mAgeMax = ageMax;
    }

    public void setAgeMin(int ageMin) {
        mAgeMin = ageMin;
    }

    public void addAnalPositions(String... pos) {
        mAnalPosition.addAll(Arrays.asList(pos));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAgeMax() {
        return mAgeMax;
    }

    public int getAgeMin() {
        return mAgeMin;
    }

    /**
     * Returns the live set, so a caller's changes alter the model directly; getOnlineStatus and
     * getTags behave the same way.
     */
    public Set<String> getAnalPositions() {
        return mAnalPosition;
    }

    public int getHeightMax() {
        return mHeightMax;
    }

    public int getHeightMin() {
        return mHeightMin;
    }

    public List<OnlineStatusFilter> getOnlineStatus() {
        return mOnlineStatus;
    }

    public int getRadius() {
        return mRadius;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public int getWeightMax() {
        return mWeightMax;
    }

    public int getWeightMin() {
        return mWeightMin;
    }

    /**
     * Depends only on the account's isPlusUser flag; the filter values play no part.
     */
    public boolean isAccountEligible() {
        return mAccount.isPlusUser();
    }

    public boolean isWithPicture() {
        return mWithPicture;
    }

    public void removeAnalPositions(String... pos) {
        mAnalPosition.removeAll(Arrays.asList(pos));
    }

    public void removeTag(Tag tag) {
        mTags.remove(tag);
    }

    /**
     * Sets fixed defaults, e.g. ages 18 to 99 and heights 140 to 213, and empties online status
     * and positions. With clearAll true the tags are emptied; otherwise the list is replaced by
     * what a new TagHolder returns. The SearchFilter keeps its old values until
     * applyToSearchFilter runs.
     */
    public void reset(boolean clearAll) {
        mWithPicture = false;
        mRadius = 50000;
        mHeightMin = 140;
        mHeightMax = 213;
        mAgeMin = 18;
        mAgeMax = 99;
        mWeightMin = 45;
        mWeightMax = 200;
        travellers = TravellerFilter.INCLUDED;
        bedBreakfast = BedBreakfastFilter.WITH;
        // clear() acts on the current list object, so a list passed to setOnlineStatus, or still
        // held by a caller of getOnlineStatus, is emptied as well.
        mOnlineStatus.clear();
        mAnalPosition.clear();

        if (clearAll) {
            mTags.clear();
        } else {
            mTags = new TagHolder().getTags();
        }
    }

    /**
     * Must run for edits to take effect, since the setters never touch mFilter. Tags go through a
     * LinkedHashSet, which keeps list order but drops equal duplicates, e.g. [a, b, a] becomes {a,
     * b}.
     */
    public void applyToSearchFilter() {
        mFilter.setWithPicture(mWithPicture);
        mFilter.setTravellers(TravellerFilter.INCLUDED);
        mFilter.setBedBreakfast(BedBreakfastFilter.WITH);
        mFilter.getRadiusFilter().setValue(mRadius);
        mFilter.getRanges().getAgeRange().setMin(mAgeMin);
        mFilter.getRanges().getAgeRange().setMax(mAgeMax);
        mFilter.getRanges().getWeightRange().setMin(mWeightMin);
        mFilter.getRanges().getWeightRange().setMax(mWeightMax);
        mFilter.getRanges().getHeightRange().setMin(mHeightMin);
        mFilter.getRanges().getHeightRange().setMax(mHeightMax);
        mFilter.setOnlineStatus(mOnlineStatus);
        mFilter.getSexual().setAnalPositions(mAnalPosition.toArray(new String[mAnalPosition.size()]));
        mFilter.setTags(new LinkedHashSet<>(mTags));
    }

    /**
     * A null travellers value is written as null and a null bedBreakfast as an empty string; both
     * are read back through nullableValueOf.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(mAccount, flags);
        dest.writeByte(mWithPicture ? (byte) 1 : 0);
        dest.writeString(travellers != null ? travellers.name() : null);
        dest.writeString(bedBreakfast != null ? bedBreakfast.name() : "");
        dest.writeInt(mRadius);
        dest.writeInt(mAgeMin);
        dest.writeInt(mAgeMax);
        dest.writeInt(mWeightMin);
        dest.writeInt(mWeightMax);
        dest.writeInt(mHeightMin);
        dest.writeInt(mHeightMax);
        dest.writeStringArray(mAnalPosition.toArray(new String[mAnalPosition.size()]));
        dest.writeList(mOnlineStatus);
        dest.writeTypedList(mTags);
        dest.writeParcelable(mFilter, flags);
    }
}
