/*
 * Holds the state of a sign-up in progress: accepted terms, a referral code and a nested Settings
 * with type, names, gender, city, location and picture. Both classes write themselves to a Parcel
 * and read back in the same order, with the outer class nesting Settings through writeParcelable.
 * Null strings are written as empty strings, and both classes decide equality by comparing hash
 * codes.
 */
package com.evberio.android.app.content.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PRSignUpSession implements Parcelable {
    public static final Parcelable.Creator<PRSignUpSession> CREATOR = new PRSignUpSessionCreator();

    public static enum TYPE {
        ROMEO,
        ESCORT
    }

    /**
     * the signup session settings
     */
    public static class Settings implements Parcelable {
        public TYPE type = TYPE.ROMEO;
        public String firstName;
        public String lastName;
        public String gender;
        public String city;
        public PRUserLocation userLocation;
        public Uri pictureUri = null;

        public Settings() {
        }

        /**
         * The order mirrors writeToParcel: three strings, the type ordinal, city, location and the
         * picture URI string. Strings that were null on write come back as "" and not as null.
         */
        public Settings(Parcel in) {
            firstName = in.readString();
            lastName = in.readString();
            gender = in.readString();
            int type = in.readInt();
            // -1 marks a null type on write; reading it keeps the default ROMEO, so a null type
            // comes back as ROMEO.
            if (type > -1) {
                this.type = TYPE.values()[type];
            }
            city = in.readString();
            userLocation = in.readParcelable(PRSignUpSession.class.getClassLoader());
            String uri = in.readString();
            // The empty string written for a null URI leaves pictureUri null.
            if (!TextUtils.isEmpty(uri)) {
                pictureUri = Uri.parse(uri);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(firstName == null ? "" : firstName);
            parcel.writeString(lastName == null ? "" : lastName);
            parcel.writeString(gender == null ? "" : gender);
            parcel.writeInt(type == null ? -1 : type.ordinal());
            parcel.writeString(city == null ? "" : city);
            parcel.writeParcelable(userLocation, flags);
            parcel.writeString(pictureUri == null ? "" : pictureUri.toString());
        }

        public static final Parcelable.Creator<Settings> CREATOR = new SettingsCreator();

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof Settings) {
                // Matching hash codes count as equal, so location and picture, which hashCode
                // skips, have no effect on equality.
                return o.hashCode() == hashCode();
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Seeds with the type ordinal and folds in only the non-null strings; e.g. ESCORT (1)
            // with only firstName "a" gives 1*31 + 97 = 128.
            int hash = type == null ? 0 : type.ordinal();
            if (firstName != null) {
                hash = hash * 31 + firstName.hashCode();
            }
            if (lastName != null) {
                hash = hash * 31 + lastName.hashCode();
            }
            if (gender != null) {
                hash = hash * 31 + gender.hashCode();
            }
            if (city != null) {
                hash = hash * 31 + city.hashCode();
            }
            return hash;
        }
    }

    /**
     * true if the terms have been accepted by the user
     */
    public boolean acceptedTerms;
    /**
     * the signup session settings
     */
    public Settings settings;
    /**
     * the referral code the user entered
     */
    public String referralCode;

    public PRSignUpSession() {
    }

    /**
     * Reads settings, referral code and the terms flag in the order writeToParcel writes them;
     * terms is true only for 1.
     */
    public PRSignUpSession(Parcel in) {
        settings = in.readParcelable(Settings.class.getClassLoader());
        referralCode = in.readString();
        acceptedTerms = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(settings, flags);
        parcel.writeString(referralCode == null ? "" : referralCode);
        parcel.writeInt(acceptedTerms ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof PRSignUpSession) {
            return o.hashCode() == hashCode();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Seeds with 1 for accepted terms and 0 otherwise, then folds in the referral code and the
        // settings hash with 31, skipping nulls.
        int hash = acceptedTerms ? 1 : 0;
        if (referralCode != null) {
            hash = hash * 31 + referralCode.hashCode();
        }
        if (settings != null) {
            hash = hash * 31 + settings.hashCode();
        }
        return hash;
    }
}
