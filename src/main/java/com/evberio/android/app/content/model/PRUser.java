/*
 * Models a user profile with optional contact and personal details and carries it between Android
 * components as a Parcelable. The Parcel constructor must read exactly the sequence writeToParcel
 * writes, starting with the id handed to the base class. Nested objects are written as
 * parcelables, and onlineStatus and accountStatus are written as their ordinals, with -1 for null.
 * equals and hashCode for a user depend on the id alone, while Contact and Personal compare hash
 * codes built from all of their fields.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.content.model.profile.PRHeightInformation;
import com.evberio.android.app.content.model.profile.PRLocation2;
import com.evberio.android.app.content.model.profile.PRWeightInformation;
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.profile.data.model.PRLocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user with contact and personal details.
 */
public class PRUser extends PRBaseItem implements Parcelable {

    public static final Parcelable.Creator<PRUser> CREATOR = new PRUserCreator();

    public String username;
    public PRPicture picture;
    public Contact contact;
    public String city;
    public PRFootprint footprint;
    public String region;
    public OnlineStatus onlineStatus;
    /**
     * Defaults to 0 rather than null because writeToParcel unboxes it with writeInt, and a null
     * age there would throw NullPointerException.
     */
    public Integer age = 0;
    public String nickname;
    public boolean premium;
    public Personal personal;
    public String profileText = null;
    public String statusMessage = null;
    public STATUS accountStatus;
    public PRLocation location;
    public String email;
    /**
     * Parceled as 1 or 0 and reached only through isVerified and setVerified.
     */
    private boolean verified;

    public PRUser(String id) throws IllegalArgumentException {
        super(id);
    }

    /**
     * Null counts as offline; every non-null status other than OFFLINE counts as online.
     */
    public static boolean isOnline(OnlineStatus _status) {
        return (_status != null && !OnlineStatus.OFFLINE.equals(_status));
    }

    /**
     * Both contact checks return false when contact is null, so a user without contact data is
     * neither allowed nor blocked.
     */
    public boolean isContactAllowed() {
        return contact != null && !contact.blocked;
    }

    public boolean isBlockedContact() {
        return contact != null && contact.blocked;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof PRUser) {
            // Equality is decided by comparing hash codes, and hashCode is the id's hash. Two
            // instances with the same id are therefore equal whatever their other fields hold.
            return hashCode() == o.hashCode();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Depends only on the id, which keeps it consistent with equals.
        return getId().hashCode();
    }

    @Override
    public String toString() {
        // Produces id:nickname,email,accountStatus,onlineStatus,region,location, with null fields
        // printed as "null", for example u1:nick,null,ENABLED,OFFLINE,null,null.
        StringBuffer sb = new StringBuffer();
        sb.append(getId());
        sb.append(':');
        sb.append(this.nickname);
        sb.append(',');
        sb.append(this.email);
        sb.append(',');
        sb.append(this.accountStatus);
        sb.append(',');
        sb.append(this.onlineStatus);
        sb.append(',');
        sb.append(this.region);
        sb.append(',');
        sb.append(this.location != null ? this.location.toString() : "null");
        return sb.toString();
    }


    /*
     * Parcelable implementation
     */
    public PRUser(Parcel _source) {
        // The id is read first because it must reach the base constructor before any field is set;
        // the remaining reads follow writeToParcel one for one.
        super(_source.readString());
        picture = _source.readParcelable(PRPicture.class.getClassLoader());
        contact = _source.readParcelable(Contact.class.getClassLoader());
        statusMessage = _source.readString();
        city = _source.readString();
        footprint = _source.readParcelable(PRFootprint.class.getClassLoader());
        region = _source.readString();
        profileText = _source.readString();
        verified = _source.readInt() == 1;
        personal = _source.readParcelable(Personal.class.getClassLoader());
        nickname = _source.readString();
        premium = _source.readInt() == 1;

        // load partly online status
        int orientationValue = _source.readInt();
        // -1 is written for a null status. That value, or any number outside the enum's range,
        // leaves onlineStatus null instead of throwing.
        if (orientationValue > -1 && orientationValue < OnlineStatus.values().length) {
            onlineStatus = OnlineStatus.values()[orientationValue];
        }

        location = _source.readParcelable(PRLocation.class.getClassLoader());
        // Read as an int and auto-boxed into the Integer field.
        age = _source.readInt();

        int statusValue = _source.readInt();
        // Same range check as for onlineStatus: -1 leaves accountStatus null.
        if (statusValue > -1 && statusValue < STATUS.values().length)
            accountStatus = STATUS.values()[statusValue];

        email = _source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel _dest, int _flags) {
        // This order defines the parcel layout, and the Parcel constructor reads the same
        // sequence, so a new field goes at the same spot in both.
        _dest.writeString(getId());
        _dest.writeParcelable(this.picture, _flags);
        _dest.writeParcelable(this.contact, _flags);
        _dest.writeString(this.statusMessage);
        _dest.writeString(this.city);
        _dest.writeParcelable(this.footprint, _flags);
        _dest.writeString(this.region);
        _dest.writeString(this.profileText);
        _dest.writeInt(this.verified ? 1 : 0);
        _dest.writeParcelable(this.personal, _flags);
        _dest.writeString(this.nickname);
        _dest.writeInt(premium ? 1 : 0);
        // The ordinal ties the parcel to the declaration order of OnlineStatus; reordering the
        // constants changes which status a given number decodes to.
        _dest.writeInt(this.onlineStatus == null ? -1 : this.onlineStatus.ordinal());
        _dest.writeParcelable(this.location, _flags);
        _dest.writeInt(this.age);
        _dest.writeInt(this.accountStatus != null ? this.accountStatus.ordinal() : -1);
        _dest.writeString(this.email);
    }

    public static enum STATUS {
        ENABLED,
        DISABLED,
        DELETED
    }

    public static class Contact implements Parcelable {

        public static final Parcelable.Creator<Contact> CREATOR = new ContactCreator();

        public boolean blocked;

        public String created;

        public boolean known;

        public boolean hidden;

        public boolean favorite;

        /**
         * Defaults to REJECTED, so a fresh Contact already has a link status and toJson emits a
         * linked object for it.
         */
        public LINKED_STATUS linkedStatus = LINKED_STATUS.REJECTED;
        public String linkedText = "";

        public List<PRContactFolder> folders;

        public String smiley;

        public String note = "";

        public Contact() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Writes created, favorite, known, linkedStatus, linkedText, smiley, note, blocked,
            // hidden and folders in that order, with booleans as 1 or 0 and linkedStatus as its
            // ordinal or -1 when null; a reader has to take them in the same order.
            parcel.writeString(created);
            parcel.writeInt(favorite ? 1 : 0);
            parcel.writeInt(known ? 1 : 0);
            if (linkedStatus != null) {
                parcel.writeInt(linkedStatus.ordinal());
            } else {
                parcel.writeInt(-1);
            }
            parcel.writeString(linkedText);
            parcel.writeString(smiley);
            parcel.writeString(note);
            parcel.writeInt(blocked ? 1 : 0);
            parcel.writeInt(hidden ? 1 : 0);
            parcel.writeList(folders);
        }

        /**
         * With Android's JSONObject, a put with a null value removes the key, so a null created,
         * note or smiley is left out. The linked object appears only for a non-null linkedStatus,
         * and folders only when the list is non-empty, each folder converted by its own toJson.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("blocked", blocked);
            json.put("created", created);
            json.put("favorite", favorite);
            json.put("hidden", hidden);
            json.put("known", known);
            if (linkedStatus != null) {
                JSONObject linkJson = new JSONObject();
                linkJson.put("status", linkedStatus.name());
                linkJson.put("text", linkedText);
                json.put("linked", linkJson);
            }
            json.put("note", note);
            json.put("smiley", smiley);
            if (folders != null && folders.size() > 0) {
                JSONArray folderArray = new JSONArray();
                for (PRContactFolder f : folders) {
                    folderArray.put(f.toJson());
                }
                json.put("folders", folderArray);
            }
            return json;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Contact)) return false;
            // Two contacts with the same field hash below are treated as equal.
            return o.hashCode() == hashCode();
        }

        @Override
        public int hashCode() {
            // Starts at 7 for a null created, otherwise created.hashCode() + 217, then folds in
            // each field with factor 31; null strings and a null linkedStatus are skipped rather
            // than adding 0. For a default Contact: 7, then 217 after favorite, 6727 after known,
            // and 208538 after REJECTED's ordinal 1.
            int result = (created != null ? created.hashCode() + 31 * 7 : 7);
            result = 31 * result + (favorite ? 1 : 0);
            result = 31 * result + (known ? 1 : 0);
            if (linkedStatus != null) result = 31 * result + linkedStatus.ordinal();
            if (linkedText != null) result = 31 * result + linkedText.hashCode();
            if (smiley != null) result = 31 * result + smiley.hashCode();
            if (note != null) result = 31 * result + note.hashCode();
            result = 31 * result + (blocked ? 1 : 0);
            result = 31 * result + (hidden ? 1 : 0);
            // Folders are folded in list order, so the same folders in a different order give a
            // different hash.
            if (folders != null) {
                for (PRContactFolder folder : folders) {
                    result = 31 * result + folder.hashCode();
                }
            }
            return result;
        }

        public static enum LINKED_STATUS {
            ACCEPTED,
            REJECTED,
            PENDING
        }
    }

    public static class Personal implements Parcelable {

        public int ageGroup;

        public PRLocation2 bodyInfo;

        public PRHeightInformation relationshipInfo;

        public PRWeightInformation sexualInfo;

        public Personal() {
        }

        public static final Parcelable.Creator<Personal> CREATOR = new PersonalCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
			/* age group */
            destination.writeInt(this.ageGroup);

			/* relationship information */
            if (this.relationshipInfo == null) {
                // A null relationshipInfo still writes two values, -1 and a null string, so each
                // part always takes the same number of slots in the parcel.
                destination.writeInt(-1);
                destination.writeString(null);
            } else {
                destination.writeInt(this.relationshipInfo.value);
                destination.writeString(this.relationshipInfo.unit);
            }

            /* body information */
            if (this.bodyInfo == null) {
                destination.writeInt(-1);
                destination.writeInt(-1);
            } else {
                // bodyInfo is written y first, then x.
                destination.writeInt(this.bodyInfo.y);
                destination.writeInt(this.bodyInfo.x);
            }

            /* sexual information */
            if (this.sexualInfo == null) {
                // Like the other parts, a null sexualInfo writes two -1 placeholders.
                destination.writeInt(-1);
                destination.writeInt(-1);
            } else {
                destination.writeInt(this.sexualInfo.value);
                destination.writeInt(this.sexualInfo.unit);
            }
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the other object is a Personal with the same hash.
            return o != null && (o instanceof Personal) && o.hashCode() == this.hashCode();
        }

        @Override
        public int hashCode() {
            // Starts at 217 plus ageGroup, for example 220 for ageGroup 3 with all three info
            // objects null. Each present info object then folds in its parts with factor 31.
            int result = 31 * 7 + this.ageGroup;
            if (this.relationshipInfo != null) {
                result = 31 * result + this.relationshipInfo.value;
                if (this.relationshipInfo.unit != null)
                    result = 31 * result + this.relationshipInfo.unit.hashCode();
            }
            if (this.bodyInfo != null) {
                result = 31 * result + this.bodyInfo.x;
                result = 31 * result + this.bodyInfo.y;
            }
            if (this.sexualInfo != null) {
                result = 31 * result + this.sexualInfo.value;
                result = 31 * result + this.sexualInfo.unit;
            }
            return result;
        }
    }
}
