/*
 * Holds a saved search (name, description, sorting and a PRSearchFilter) and moves the filter
 * through Android Parcels. The filter groups its criteria into three optional categories
 * (personal, hobby and sexual) plus top-level fields such as user ids, nickname, region and online
 * options. writeToParcel and the Parcel constructor must walk the fields in exactly the same
 * order. Each category is preceded by a 1/0 presence flag, and the reader turns empty lists back
 * into null. isValid inspects only the categories to report whether a search carries no category
 * criteria at all.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.content.model.profile.PRHobbyInformation;
import com.evberio.android.app.content.model.profile.PRPersonalInformation;
import com.evberio.android.app.content.model.profile.PRSexualInformation;

import com.evberio.android.app.core.data.model.search.OnlineStatusFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved search presented as object representation.
 */
public class PRStoredSearch extends PRBaseItem {

    public String name;

    public String description;

    public PRSearchSettings.SORTING sorting;

    /**
     * May be null; isValid then returns true without looking at anything else.
     */
    public PRSearchFilter filter;

    public PRStoredSearch(String id) throws IllegalArgumentException {
        super(id);
    }

    /**
     * Returns true if the search or its filter is missing, or if no filter category is set.
     */
    public static boolean isValid(PRStoredSearch search) {

        // Only the personal and sexual categories are checked field by field. The hobby category
        // counts as empty only when the whole HobbyFilter is null. A range bound counts as unset
        // while it is -1.
        if (search != null && search.filter != null) {

            // check: all filter categories empty?
            boolean areAllEmptyHobby = search.filter.hobbyFilter == null;
            // A single range bound breaks the emptiness here: minAge = 18 with everything else
            // unset makes this false, so the method returns false. withPhotoOnly and onlineNow are
            // not checked, so they never make the personal category count as set.
            boolean areAllEmptyPersonal = search.filter.personalFilter == null
                    || (search.filter.personalFilter.minAge == -1
                    && search.filter.personalFilter.maxAge == -1
                    && search.filter.personalFilter.minHeight == -1
                    && search.filter.personalFilter.maxHeight == -1
                    && search.filter.personalFilter.minWeight == -1
                    && search.filter.personalFilter.maxWeight == -1
                    && search.filter.personalFilter.bodyTypes == null
                    && search.filter.personalFilter.ethnicities == null
                    && search.filter.personalFilter.orientations == null
                    && search.filter.personalFilter.beards == null
                    && search.filter.personalFilter.bodyHairs == null
                    && search.filter.personalFilter.eyeColors == null
                    && search.filter.personalFilter.hairColors == null
                    && search.filter.personalFilter.hairLengths == null
                    && search.filter.personalFilter.lookingFor == null
                    && search.filter.personalFilter.piercings == null
                    && search.filter.personalFilter.relationships == null
                    && search.filter.personalFilter.smokerStatuses == null
                    && search.filter.personalFilter.spokenLanguages == null
                    && search.filter.personalFilter.tattoos == null);
            // includeUnspecified is not part of the check, so a SexualFilter whose nine lists are
            // all null counts as empty even when includeUnspecified is true.
            boolean areAllEmptySexual = search.filter.sexualFilter == null
                    || (search.filter.sexualFilter.favoredPositions == null
                    && search.filter.sexualFilter.dickSize == null
                    && search.filter.sexualFilter.analPositions == null
                    && search.filter.sexualFilter.circumcision == null
                    && search.filter.sexualFilter.dirtySex == null
                    && search.filter.sexualFilter.fetishes == null
                    && search.filter.sexualFilter.fisting == null
                    && search.filter.sexualFilter.saferSex == null
                    && search.filter.sexualFilter.sm == null);

            // True only when every category is null or has all of its checked fields unset. A list
            // that is present but empty still counts as set.
            return areAllEmptyHobby && areAllEmptyPersonal && areAllEmptySexual;
        }

        // Reached for a null search or a search without a filter. The top-level filter fields
        // (userIds, nickname, region, withPhoto, onlineOnly, onlineStatusFilters) never affect the
        // result in either branch.
        return true;
    }

    /**
     * Parcelable set of search criteria. Any of the three category objects may be null, meaning
     * that category is not used; the presence flag written ahead of each category keeps that null
     * across a parcel round trip.
     */
    public static class PRSearchFilter implements Parcelable {

        public PersonalFilter personalFilter;
        public HobbyFilter hobbyFilter;
        public SexualFilter sexualFilter;

        /**
         * A list that is empty when written is read back as null by the Parcel constructor.
         */
        public List<String> userIds;

        public String nickname;

        public String region;

        public boolean withPhoto;

        public boolean onlineOnly;

        /**
         * Written with writeList and read through readEnumList, so an empty list also comes back
         * as null.
         */
        public List<OnlineStatusFilter> onlineStatusFilters;

        public PRSearchFilter() {}

        /**
         * Reads values in the order writeToParcel wrote them; one missed or extra read shifts
         * every later value. Each category starts with an int flag, and only a 1 means that the
         * category's fields follow.
         */
        PRSearchFilter(Parcel in) {

            if (in.readInt() == 1) {
                this.personalFilter = new PersonalFilter();

                this.personalFilter.minAge = in.readInt();
                this.personalFilter.maxAge = in.readInt();
                this.personalFilter.minHeight = in.readInt();
                this.personalFilter.maxHeight = in.readInt();
                this.personalFilter.minWeight = in.readInt();
                this.personalFilter.maxWeight = in.readInt();

                // Length marker written ahead of the array. -1 stands for a null array and leaves
                // spokenLanguages null; otherwise the array is allocated at that size so
                // readStringArray can fill it.
                int size = in.readInt();
                if (size != -1) {
                    this.personalFilter.spokenLanguages = new String[size];
                    in.readStringArray(this.personalFilter.spokenLanguages);
                }
                // Each enum list was written with writeList; readEnumList maps an empty result to
                // null, so a list that was null or empty when written comes back null.
                this.personalFilter.relationships = readEnumList(in);
                this.personalFilter.lookingFor = readEnumList(in);
                this.personalFilter.bodyTypes = readEnumList(in);
                this.personalFilter.eyeColors = readEnumList(in);
                this.personalFilter.ethnicities = readEnumList(in);
                this.personalFilter.bodyHairs = readEnumList(in);
                this.personalFilter.hairColors = readEnumList(in);
                this.personalFilter.hairLengths = readEnumList(in);
                this.personalFilter.beards = readEnumList(in);
                this.personalFilter.piercings = readEnumList(in);
                this.personalFilter.tattoos = readEnumList(in);
                this.personalFilter.smokerStatuses = readEnumList(in);
                this.personalFilter.orientations = readEnumList(in);

                this.personalFilter.withPhotoOnly = (in.readInt() == 1);
                this.personalFilter.onlineNow = (in.readInt() == 1);
            }

            if (in.readInt() == 1) {
                this.hobbyFilter = new HobbyFilter();

                this.hobbyFilter.music = readEnumList(in);
                this.hobbyFilter.sports = readEnumList(in);
                this.hobbyFilter.travel = readEnumList(in);
                this.hobbyFilter.goingOut = readEnumList(in);
            }

            if (in.readInt() == 1) {
                this.sexualFilter = new SexualFilter();

                this.sexualFilter.favoredPositions = readEnumList(in);
                this.sexualFilter.analPositions = readEnumList(in);
                this.sexualFilter.fetishes = readEnumList(in);
                this.sexualFilter.saferSex = readEnumList(in);
                this.sexualFilter.fisting = readEnumList(in);
                this.sexualFilter.sm = readEnumList(in);
                this.sexualFilter.dirtySex = readEnumList(in);
                this.sexualFilter.dickSize = readEnumList(in);
                this.sexualFilter.circumcision = readEnumList(in);

                this.sexualFilter.includeUnspecified = in.readInt() == 1;
            }

            // readStringList fills a fresh list; an empty result, whether from a null or an empty
            // written list, is stored as null.
            this.userIds = new ArrayList<>();
            in.readStringList(this.userIds);
            if (this.userIds.size() == 0) {
                this.userIds = null;
            }
            this.nickname = in.readString();
            this.region = in.readString();

            this.withPhoto = in.readInt() == 1;

            this.onlineOnly = in.readInt() == 1;

            this.onlineStatusFilters = readEnumList(in);
        }

        /**
         * Reads one list written by writeList into a new ArrayList and returns null instead of an
         * empty list. The element type E is not checked at runtime and is decided only by the
         * receiving field, so each call must read into the field whose list was written at that
         * position.
         */
        private <E extends Enum<E>> List<E> readEnumList(Parcel in) {
            List<E> result = new ArrayList<>();
            in.readList(result, null);
            return (result.size() != 0) ? result : null;
        }

        public static final Creator<PRSearchFilter> CREATOR = new PRSearchFilterCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in a fixed order: the personal flag and fields, the hobby flag and lists, the
         * sexual flag and lists, then userIds, nickname, region, withPhoto, onlineOnly and
         * onlineStatusFilters. A new field must be added at the same position here and in the
         * Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // Writes 1 when personalFilter is present and 0 otherwise; the reader reads the
            // personal fields only after a 1.
            dest.writeInt(this.personalFilter != null ? 1 : 0);
            if (this.personalFilter != null) {
                dest.writeInt(this.personalFilter.minAge);
                dest.writeInt(this.personalFilter.maxAge);
                dest.writeInt(this.personalFilter.minHeight);
                dest.writeInt(this.personalFilter.maxHeight);
                dest.writeInt(this.personalFilter.minWeight);
                dest.writeInt(this.personalFilter.maxWeight);

                // The length goes first so the reader can allocate the array before
                // readStringArray; a two-element array writes 2 and then the array, and a null
                // array writes only -1.
                if (this.personalFilter.spokenLanguages != null) {
                    dest.writeInt(this.personalFilter.spokenLanguages.length);
                    dest.writeStringArray(this.personalFilter.spokenLanguages);
                } else {
                    dest.writeInt(-1);
                }
                dest.writeList(this.personalFilter.relationships);
                dest.writeList(this.personalFilter.lookingFor);
                dest.writeList(this.personalFilter.bodyTypes);
                dest.writeList(this.personalFilter.eyeColors);
                dest.writeList(this.personalFilter.ethnicities);
                dest.writeList(this.personalFilter.bodyHairs);
                dest.writeList(this.personalFilter.hairColors);
                dest.writeList(this.personalFilter.hairLengths);
                dest.writeList(this.personalFilter.beards);
                dest.writeList(this.personalFilter.piercings);
                dest.writeList(this.personalFilter.tattoos);
                dest.writeList(this.personalFilter.smokerStatuses);
                dest.writeList(this.personalFilter.orientations);

                // Booleans are written as 1 or 0 ints and read back by comparing with 1.
                dest.writeInt(this.personalFilter.withPhotoOnly ? 1 : 0);
                dest.writeInt(this.personalFilter.onlineNow ? 1 : 0);
            }

            dest.writeInt(this.hobbyFilter != null ? 1 : 0);
            if (this.hobbyFilter != null) {
                dest.writeList(this.hobbyFilter.music);
                dest.writeList(this.hobbyFilter.sports);
                dest.writeList(this.hobbyFilter.travel);
                dest.writeList(this.hobbyFilter.goingOut);
            }

            dest.writeInt(this.sexualFilter != null ? 1 : 0);
            if (this.sexualFilter != null) {
                dest.writeList(this.sexualFilter.favoredPositions);
                dest.writeList(this.sexualFilter.analPositions);
                dest.writeList(this.sexualFilter.fetishes);
                dest.writeList(this.sexualFilter.saferSex);
                dest.writeList(this.sexualFilter.fisting);
                dest.writeList(this.sexualFilter.sm);
                dest.writeList(this.sexualFilter.dirtySex);
                dest.writeList(this.sexualFilter.dickSize);
                dest.writeList(this.sexualFilter.circumcision);

                dest.writeInt(this.sexualFilter.includeUnspecified ? 1 : 0);
            }
            // writeStringList accepts a null list; the reader turns both null and empty into null.
            dest.writeStringList(this.userIds);
            dest.writeString(this.nickname);
            dest.writeString(this.region);

            dest.writeInt(this.withPhoto ? 1 : 0);
            dest.writeInt(this.onlineOnly ? 1 : 0);

            dest.writeList(this.onlineStatusFilters);
        }

        /**
         * A null list counts as unset in isValid; includeUnspecified is parceled with the lists
         * but not checked there.
         */
        public static class SexualFilter {
            public List<PRSexualInformation.FAVORED_POSITION> favoredPositions;
            public List<PRSexualInformation.ANAL_POSITION> analPositions;
            public List<PRSexualInformation.FETISH> fetishes;
            public List<PRSexualInformation.SAFER_SEX> saferSex;
            public List<PRSexualInformation.FISTING> fisting;
            public List<PRSexualInformation.SM> sm;
            public List<PRSexualInformation.DIRTY_SEX> dirtySex;
            public List<PRSexualInformation.DICK_SIZE> dickSize;
            public List<PRSexualInformation.CONCISION> circumcision;
            public boolean includeUnspecified;
        }

        /**
         * isValid checks only whether this object is present, so a HobbyFilter with all four lists
         * null still counts as a set category.
         */
        public static class HobbyFilter {
            public List<PRHobbyInformation.MUSIC> music;
            public List<PRHobbyInformation.SPORTS> sports;
            public List<PRHobbyInformation.TRAVEL> travel;
            public List<PRHobbyInformation.GOING_OUT> goingOut;
        }

        /**
         * The range bounds default to -1, the value isValid treats as unset.
         */
        public static class PersonalFilter {
            public String[] spokenLanguages;
            public List<PRPersonalInformation.RELATIONSHIP> relationships;
            public List<PRPersonalInformation.LOOKING_FOR> lookingFor;
            public List<PRPersonalInformation.BODY_TYPE> bodyTypes;
            public List<PRPersonalInformation.EYE_COLOR> eyeColors;
            public List<PRPersonalInformation.ETHNICITY> ethnicities;
            public List<PRPersonalInformation.BODY_HAIR> bodyHairs;
            public List<PRPersonalInformation.HAIR_COLOR> hairColors;
            public List<PRPersonalInformation.HAIR_LENGTH> hairLengths;
            public List<PRPersonalInformation.BEARD> beards;
            public List<PRPersonalInformation.PIERCING> piercings;
            public List<PRPersonalInformation.TATTOO> tattoos;
            public List<PRPersonalInformation.SMOKER> smokerStatuses;
            public boolean withPhotoOnly;
            public boolean onlineNow;
            public List<PRPersonalInformation.ORIENTATION> orientations;
            /**
             * The six bounds are parceled as plain ints, so -1 comes back unchanged and still
             * reads as unset.
             */
            public int minAge = -1;
            public int maxAge = -1;
            public int minHeight = -1;
            public int maxHeight = -1;
            public int minWeight = -1;
            public int maxWeight = -1;
        }
    }
}
