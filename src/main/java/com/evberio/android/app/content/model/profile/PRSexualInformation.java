package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.R;

/**
 * PRSexualInformation handles all data around sexual activity on user profiles.
 */
public class PRSexualInformation implements Parcelable {

    /**
     * Every field starts as null and isVisible as false; callers fill the public fields directly.
     */
    public PRSexualInformation() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field must change both methods together, or each later read gets the wrong value and its
     * enum cast fails.
     */
    protected PRSexualInformation(Parcel in) {
        // Each enum field travels as a Serializable, so a field that was null is read back as
        // null, not as NOENTRY.
        concision = (CONCISION) in.readSerializable();
        dickSize = (DICK_SIZE) in.readSerializable();
        dirtySex = (DIRTY_SEX) in.readSerializable();
        favoredPosition = (FAVORED_POSITION) in.readSerializable();
        fisting = (FISTING) in.readSerializable();
        analPosition = (ANAL_POSITION) in.readSerializable();
        saferSex = (SAFER_SEX) in.readSerializable();
        sm = (SM) in.readSerializable();
        // The whole array is one serialized object: null comes back as null and an empty array as
        // an empty array.
        fetish = (FETISH[]) in.readSerializable();
        // This matches the single byte written last; any non-zero byte reads as true.
        isVisible = in.readByte() != 0;
    }

    /**
     * Android rebuilds parcelled instances through this public static field, which must be named
     * CREATOR.
     */
    public static final Creator<PRSexualInformation> CREATOR = new SexualInformationCreator();

    /**
     * Stores information about the concision of sexual entities
     *
     */
    public enum CONCISION implements HasValueResource {
        /**
         * Java serialization stores enum constants by name. Renaming a constant breaks reading
         * parcels written before the rename; reordering constants does not.
         */
        NOENTRY(R.string.prdata_sexual_concision_NOENTRY),
        CUT(R.string.prdata_sexual_concision_CUT),
        UNCUT(R.string.prdata_sexual_concision_UNCUT);

        private int mResValue;

        CONCISION(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */
        @Override
        public int getValueResource() {
            // This is a string resource id that callers resolve with getString, as the search
            // filter rows do.
            return mResValue;
        }
    }
    public CONCISION concision;

    /**
     * Stores all available sizes of user sexual entities
     *
     */
    public enum DICK_SIZE implements HasValueResource {
        /**
         * The filter screen lists getEnumConstants() in declaration order, so this order is the
         * order sizes appear in the selection dialog.
         */
        NOENTRY(R.string.prdata_sexual_dick_size_NOENTRY),
        S(R.string.prdata_sexual_dick_size_S),
        M(R.string.prdata_sexual_dick_size_M),
        L(R.string.prdata_sexual_dick_size_L),
        XL(R.string.prdata_sexual_dick_size_XL),
        XXL(R.string.prdata_sexual_dick_size_XXL);

        private int mResValue;

        DICK_SIZE(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */
        @Override
        public int getValueResource() {
            return mResValue;
        }
    }
    public DICK_SIZE dickSize;

    /**
     * Stores information about the activity in "dirty sex"
     *
     */
    public enum DIRTY_SEX implements HasValueResource {
        NOENTRY(R.string.prdata_sexual_dirty_sex_NOENTRY),
        NO(R.string.prdata_sexual_dirty_sex_NO),
        WS_ONLY(R.string.prdata_sexual_dirty_sex_WS_ONLY),
        YES(R.string.prdata_sexual_dirty_sex_YES);

        private int mResValue;

        DIRTY_SEX(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */
        @Override
        public int getValueResource() {
            return mResValue;
        }
    }
    public DIRTY_SEX dirtySex;

    /**
     * Stores information about the position a user is favoring in sex
     *
     */
    public enum FAVORED_POSITION implements HasValueResource {
        /**
         * This declaration order is the order roles appear in the search filter selection dialog.
         */
        NOENTRY(R.string.prdata_sexual_favored_position_NOENTRY),
        BOTTOM_ONLY(R.string.prdata_sexual_favored_position_BOTTOM_ONLY),
        MORE_BOTTOM(R.string.prdata_sexual_favored_position_MORE_BOTTOM),
        VERSATILE(R.string.prdata_sexual_favored_position_VERSATILE),
        MORE_TOP(R.string.prdata_sexual_favored_position_MORE_TOP),
        TOP_ONLY(R.string.prdata_sexual_favored_position_TOP_ONLY);

        private int mResValue;

        FAVORED_POSITION(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */
        @Override
        public int getValueResource() {
            return mResValue;
        }
    }
    public FAVORED_POSITION favoredPosition;

    /**
     * Stores information about the willingness to fisting of a user
     *
     */
    public enum FISTING implements HasValueResource {
        NOENTRY(R.string.prdata_sexual_fisting_NOENTRY),
        ACTIVE(R.string.prdata_sexual_fisting_ACTIVE),
        ACTIVE_PASSIVE(R.string.prdata_sexual_fisting_ACTIVE_PASSIVE),
        PASSIVE(R.string.prdata_sexual_fisting_PASSIVE),
        NO(R.string.prdata_sexual_fisting_NO);

        private int mResValue;

        FISTING(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */

        @Override
        public int getValueResource() {
            return mResValue;
        }
    }
    public FISTING fisting;

    /**
     * Stores information about the preferred position in anal for a user
     *
     */
    public enum ANAL_POSITION implements HasValueResource {
        NOENTRY(R.string.prdata_sexual_anal_position_NOENTRY),
        TOP_ONLY(R.string.prdata_sexual_anal_position_TOP_ONLY),
        VERSATILE(R.string.prdata_sexual_anal_position_VERSATILE),
        BOTTOM_ONLY(R.string.prdata_sexual_anal_position_BOTTOM_ONLY),
        NO(R.string.prdata_sexual_anal_position_NO),
        MORE_BOTTOM(R.string.prdata_sexual_anal_position_MORE_BOTTOM),
        MORE_TOP(R.string.prdata_sexual_anal_position_MORE_TOP);

        private int mResValue;

        ANAL_POSITION(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */
        @Override
        public int getValueResource() {
            return mResValue;
        }
    }
    public ANAL_POSITION analPosition;

    /**
     * Stores information about the people safer sex habits
     *
     */
    public enum SAFER_SEX implements HasValueResource {
        NOENTRY(R.string.prdata_sexual_safer_sex_NOENTRY),
        ALWAYS(R.string.prdata_sexual_safer_sex_ALWAYS),
        NEEDS_DISCUSSION(R.string.prdata_sexual_safer_sex_NEEDS_DISCUSSION),
        NEVER(R.string.prdata_sexual_safer_sex_NEVER);

        private int mResValue;

        SAFER_SEX(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */
        @Override
        public int getValueResource() {
            return mResValue;
        }
    }
    public SAFER_SEX saferSex;

    /**
     * Stores information about the activity in SM scenes.
     *
     */
    public enum SM implements HasValueResource {
        NOENTRY(R.string.prdata_sexual_sm_NOENTRY),
        NO(R.string.prdata_sexual_sm_NO),
        SOFT(R.string.prdata_sexual_sm_SOFT),
        YES(R.string.prdata_sexual_sm_YES);

        private int mResValue;

        SM(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */
        @Override
        public int getValueResource() {
            return mResValue;
        }
    }
    public SM sm;

    /**
     * Stores which fetishes are looked upon with positive attitude by the user.
     *
     */
    public enum FETISH implements HasValueResource {
        NO_ENTRY(R.string.prdata_sexual_fetish_NOENTRY),
        LEATHER(R.string.prdata_sexual_fetish_LEATHER),
        SPORTS(R.string.prdata_sexual_fetish_SPORTS),
        SKATER(R.string.prdata_sexual_fetish_SKATER),
        RUBBER(R.string.prdata_sexual_fetish_RUBBER),
        UNDERWEAR(R.string.prdata_sexual_fetish_UNDERWEAR),
        SKINS(R.string.prdata_sexual_fetish_SKINS),
        BOOTS(R.string.prdata_sexual_fetish_BOOTS),
        LYCRA(R.string.prdata_sexual_fetish_LYCRA),
        UNIFORM(R.string.prdata_sexual_fetish_UNIFORM),
        FORMAL(R.string.prdata_sexual_fetish_FORMAL),
        TECHNO(R.string.prdata_sexual_fetish_TECHNO),
        SNEAKERS(R.string.prdata_sexual_fetish_SNEAKERS),
        JEANS(R.string.prdata_sexual_fetish_JEANS),
        DRAG(R.string.prdata_sexual_fetish_DRAG),
        WORKER(R.string.prdata_sexual_fetish_WORKER);

        private int mResValue;

        FETISH(int resValue) {
            mResValue = resValue;
        }

        /**
         * Gets the resource value of the text representation for the entry.
         *
         * @return int representing the entry.
         */
        @Override
        public int getValueResource() {
            return mResValue;
        }
    }
    /**
     * Several fetishes can be held at once, so this field is an array rather than a single
     * constant.
     */
    public FETISH[] fetish;
    /**
     * This is the same default the no-argument constructor leaves.
     */
    public boolean isVisible = false;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes defines the wire layout that the Parcel constructor reads back.
        dest.writeSerializable(concision);
        dest.writeSerializable(dickSize);
        dest.writeSerializable(dirtySex);
        dest.writeSerializable(favoredPosition);
        dest.writeSerializable(fisting);
        dest.writeSerializable(analPosition);
        dest.writeSerializable(saferSex);
        dest.writeSerializable(sm);
        dest.writeSerializable(fetish);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isVisible ? 1 : 0));
    }
}
