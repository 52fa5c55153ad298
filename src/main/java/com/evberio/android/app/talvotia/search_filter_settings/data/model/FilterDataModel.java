/*
 * Editable, parcelable working copy of a SearchFilter, tied to the account that owns it. The
 * public constructor copies the filter's values and collections into fields, the getters, setters
 * and add/remove methods change only this copy, and saveToSearchFilter writes the copy back into
 * the wrapped SearchFilter object. resetFilters returns the fields to the default constants and
 * leaves the wrapped filter alone until the next save. The parcel constructor and writeToParcel
 * must read and write the fields in the same order.
 */
package com.evberio.android.app.talvotia.search_filter_settings.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.core.data.model.search.BedBreakfastFilter;
import com.evberio.android.app.core.data.model.search.GeoPosition;
import com.evberio.android.app.core.data.model.search.OnlineStatusFilter;
import com.evberio.android.app.core.data.model.search.SearchFilter;
import com.evberio.android.app.core.data.model.search.SearchFilterAge;
import com.evberio.android.app.core.data.model.search.SearchFilterHeight;
import com.evberio.android.app.core.data.model.search.SearchFilterSexual;
import com.evberio.android.app.core.data.model.search.SearchFilterWeight;
import com.evberio.android.app.core.data.model.search.TravellerFilter;
import com.evberio.android.app.profile.data.model.personal_information.AnalPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FilterDataModel implements Parcelable {
    /**
     * Android calls this to rebuild an instance through the private Parcel constructor, and to
     * size arrays of instances.
     */
    public static final Parcelable.Creator<FilterDataModel> CREATOR = new Parcelable.Creator<FilterDataModel>() {
        @Override
        public FilterDataModel createFromParcel(Parcel in) {
            return new FilterDataModel(in);
        }

        @Override
        public FilterDataModel[] newArray(int size) {
            return new FilterDataModel[size];
        }
    };
    /**
     * Only isAccountEligible reads this, and a Parcel round trip carries it along.
     */
    private final PRAccount mAccount;
    private int mAgeMax;
    private int mAgeMin;
    /**
     * After the public constructor runs, this holds only the five authorized position names. It is
     * a HashSet, so the add and remove methods change it in place and duplicates collapse.
     */
    private Set<String> mAnalPosition;
    private BedBreakfastFilter bedBreakfast;
    private int mHeightMax;
    private int mHeightMin;
    private List<OnlineStatusFilter> mOnlineStatus;
    private int mRadius;
    private List<Tag> mTags;
    private int mWeightMax;
    private int mWeightMin;
    private boolean mWithPicture;
    private TravellerFilter travellers;
    /**
     * Holds the object passed to the constructor, so saveToSearchFilter changes that caller's
     * filter in place instead of a copy.
     */
    private final SearchFilter mFilter;

    /**
     * Eligibility rests only on whether the account is a plus user.
     */
    public boolean isAccountEligible() {
        return this.mAccount.isPlusUser();
    }

    public boolean isWithPicture() {
        return this.mWithPicture;
    }

    public void setWithPicture(boolean withPicture) {
        this.mWithPicture = withPicture;
    }

    public int getRadius() {
        return this.mRadius;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public int getAgeMin() {
        return this.mAgeMin;
    }

    public void setAgeMin(int ageMin) {
        this.mAgeMin = ageMin;
    }

    public int getAgeMax() {
        return this.mAgeMax;
    }

    public void setAgeMax(int ageMax) {
        this.mAgeMax = ageMax;
    }

    public int getWeightMin() {
        return this.mWeightMin;
    }

    public void setWeightMin(int weightMin) {
        this.mWeightMin = weightMin;
    }

    public int getWeightMax() {
        return this.mWeightMax;
    }

    public void setWeightMax(int weightMax) {
        this.mWeightMax = weightMax;
    }

    public int getHeightMin() {
        return this.mHeightMin;
    }

    public void setHeightMin(int heightMin) {
        this.mHeightMin = heightMin;
    }

    public int getHeightMax() {
        return this.mHeightMax;
    }

    public void setHeightMax(int heightMax) {
        this.mHeightMax = heightMax;
    }

    /**
     * Returns the live set, so a caller's changes to it change this model.
     */
    public Set<String> getAnalPosition() {
        return this.mAnalPosition;
    }

    /**
     * Names are added exactly as given. Because the field is a set, a name that is already present
     * is not added twice.
     */
    public void addAnalPosition(String... positions) {
        this.mAnalPosition.addAll(Arrays.asList(positions));
    }

    public void removeAnalPosition(String... positions) {
        this.mAnalPosition.removeAll(Arrays.asList(positions));
    }

    /**
     * Returns the live list and not a copy.
     */
    public List<OnlineStatusFilter> getOnlineStatus() {
        return this.mOnlineStatus;
    }

    /**
     * Keeps the caller's list by reference. The constructor, by contrast, copies its list.
     */
    public void setOnlineStatus(List<OnlineStatusFilter> onlineStatus) {
        this.mOnlineStatus = onlineStatus;
    }

    public List<Tag> getTags() {
        return this.mTags;
    }

    public void setTags(List<Tag> tags) {
        this.mTags = tags;
    }

    /**
     * Throws NullPointerException if the account, the filter, or the filter's online-status list,
     * position array or tag set is null. Every other value is read through the filter's nested
     * position and personal objects.
     */
    public FilterDataModel(SearchFilter filter, PRAccount account) {
        Objects.requireNonNull(account);
        this.mAccount = account;
        Objects.requireNonNull(filter);
        this.mFilter = filter;
        this.mWithPicture = filter.isWithPictureSelected();
        this.travellers = filter.getTravellersFilter();
        this.bedBreakfast = filter.getBedBreakfastFilter();
        this.mRadius = filter.getGeoPosition().getRadius();
        this.mAgeMin = filter.getPersonal().getAge().getMin();
        this.mAgeMax = filter.getPersonal().getAge().getMax();
        this.mHeightMin = filter.getPersonal().getHeight().getMin();
        this.mHeightMax = filter.getPersonal().getHeight().getMax();
        this.mWeightMin = filter.getPersonal().getWeight().getMin();
        this.mWeightMax = filter.getPersonal().getWeight().getMax();
        List<OnlineStatusFilter> onlineStatus = filter.getOnlineStatus();
        Objects.requireNonNull(onlineStatus);
        // The list is copied so that edits stay out of the filter until saveToSearchFilter runs.
        this.mOnlineStatus = new ArrayList(onlineStatus);
        List<String> authorizedAnalPositions = Arrays.asList(AnalPosition.TOP_ONLY.name(), AnalPosition.MORE_TOP.name(), AnalPosition.VERSATILE.name(), AnalPosition.BOTTOM_ONLY.name(), AnalPosition.MORE_BOTTOM.name());
        HashSet<String> authorizedSet = new HashSet<>(authorizedAnalPositions);
        String[] analPositions = filter.getSexual().getAnalPositions();
        Objects.requireNonNull(analPositions);
        this.mAnalPosition = new HashSet(Arrays.asList(analPositions));
        // Keeps only names in the authorized set. For example, a filter holding VERSATILE and an
        // unknown name yields just {VERSATILE}.
        this.mAnalPosition.retainAll(authorizedSet);
        this.mTags = new ArrayList();
        Set<Tag> currentTags = filter.getTags();
        Objects.requireNonNull(currentTags);
        // Each tag for which TagHolder reports resource ids is added as a copy, so status changes
        // here do not reach the filter's own tags. Any other tag is left out of mTags.
        for (Tag tag : currentTags) {
            if (TagHolder.hasResIds(tag)) {
                this.mTags.add(tag.copy());
            } else {
                removeTag(tag);
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with weight before height.
     * Changing one method means changing the other.
     */
    private FilterDataModel(Parcel in) {
        this.mAccount = (PRAccount) in.readParcelable(PRAccount.class.getClassLoader());
        this.mWithPicture = in.readByte() != 0;
        // A null string read back from the parcel yields whatever nullableValueOf returns for
        // null.
        this.travellers = TravellerFilter.nullableValueOf(in.readString());
        this.bedBreakfast = BedBreakfastFilter.nullableValueOf(in.readString());
        this.mRadius = in.readInt();
        this.mAgeMin = in.readInt();
        this.mAgeMax = in.readInt();
        this.mWeightMin = in.readInt();
        this.mWeightMax = in.readInt();
        this.mHeightMin = in.readInt();
        this.mHeightMax = in.readInt();
        // Rebuilds a mutable HashSet so the add and remove methods keep working after a parcel
        // round trip.
        this.mAnalPosition = new HashSet(Arrays.asList(in.createStringArray()));
        this.mOnlineStatus = new ArrayList();
        in.readList(this.mOnlineStatus, OnlineStatusFilter.class.getClassLoader());
        this.mTags = in.createTypedArrayList(Tag.CREATOR);
        this.mFilter = (SearchFilter) in.readParcelable(SearchFilter.class.getClassLoader());
    }

    /**
     * Matches with Tag.equals, which compares only group and name, so a tag with a different
     * status still removes the stored one. Only the first match is removed.
     */
    public void removeTag(Tag tag) {
        this.mTags.remove(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: account, picture flag, traveller name, bed-and-breakfast name, radius, age
        // min/max, weight min/max, height min/max, positions, online statuses, tags, filter.
        dest.writeParcelable(this.mAccount, flags);
        // The boolean goes out as a byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.mWithPicture ? (byte) 1 : (byte) 0);
        TravellerFilter travellerFilter = this.travellers;
        String bedBreakfastName = null;
        // A missing traveller filter is written as a null string.
        dest.writeString(travellerFilter != null ? travellerFilter.name() : null);
        BedBreakfastFilter bedBreakfastFilter = this.bedBreakfast;
        if (bedBreakfastFilter != null) {
            bedBreakfastName = bedBreakfastFilter.name();
        }
        dest.writeString(bedBreakfastName != null ? bedBreakfastName : "");
        dest.writeInt(this.mRadius);
        dest.writeInt(this.mAgeMin);
        dest.writeInt(this.mAgeMax);
        dest.writeInt(this.mWeightMin);
        dest.writeInt(this.mWeightMax);
        dest.writeInt(this.mHeightMin);
        dest.writeInt(this.mHeightMax);
        // The set is written as an array of exactly its size. Iteration order is whatever the
        // HashSet gives.
        dest.writeStringArray(this.mAnalPosition.toArray(new String[this.mAnalPosition.size()]));
        dest.writeList(this.mOnlineStatus);
        dest.writeTypedList(this.mTags);
        dest.writeParcelable(this.mFilter, flags);
    }

    /**
     * Edits on this model take effect in the search filter only once this runs.
     */
    public void saveToSearchFilter() {
        this.mFilter.setWithPicture(this.mWithPicture);
        this.mFilter.setTravellersFilter(TravellerFilter.INCLUDED);
        this.mFilter.setBedBreakfastFilter(BedBreakfastFilter.WITH);
        this.mFilter.getGeoPosition().setRadius(this.mRadius);
        this.mFilter.getPersonal().getAge().setMin(this.mAgeMin);
        this.mFilter.getPersonal().getAge().setMax(this.mAgeMax);
        this.mFilter.getPersonal().getWeight().setMin(this.mWeightMin);
        this.mFilter.getPersonal().getWeight().setMax(this.mWeightMax);
        this.mFilter.getPersonal().getHeight().setMin(this.mHeightMin);
        this.mFilter.getPersonal().getHeight().setMax(this.mHeightMax);
        this.mFilter.setOnlineStatus(this.mOnlineStatus);
        SearchFilterSexual searchFilterSexual = this.mFilter.getSexual();
        Set<String> set = this.mAnalPosition;
        searchFilterSexual.setAnalPositions(set.toArray(new String[set.size()]));
        // A LinkedHashSet keeps the list order and drops later tags equal by group and name. For
        // example, [A/x active, A/x inactive] saves only the first.
        this.mFilter.setTags(new LinkedHashSet(this.mTags));
    }

    /**
     * Account and wrapped filter are kept, and the defaults reach the filter only on a later
     * saveToSearchFilter. With resetTags true the tag list is emptied; with false it is replaced
     * by a new list of default selected tags from a fresh TagHolder.
     */
    public void resetFilters(boolean resetTags) {
        this.mWithPicture = false;
        this.mRadius = GeoPosition.DEFAULT_RADIUS_METER;
        this.mHeightMin = SearchFilterHeight.HEIGHT_MIN;
        this.mHeightMax = SearchFilterHeight.HEIGHT_MAX;
        this.mAgeMin = SearchFilterAge.AGE_MIN;
        this.mAgeMax = SearchFilterAge.AGE_MAX;
        this.mWeightMin = SearchFilterWeight.WEIGHT_MIN;
        this.mWeightMax = SearchFilterWeight.WEIGHT_MAX;
        this.travellers = TravellerFilter.INCLUDED;
        this.bedBreakfast = BedBreakfastFilter.WITH;
        // Clearing works in place, so a list handed in through setOnlineStatus or taken from
        // getOnlineStatus is emptied as well.
        this.mOnlineStatus.clear();
        this.mAnalPosition.clear();
        if (resetTags) {
            this.mTags.clear();
        } else {
            TagHolder tagHolder = new TagHolder();
            this.mTags = tagHolder.getDefaultSelectedTags();
        }
    }
}
