/*
 * Profile fields read by Gson from the JSON keys id, email and birthday, with value equality over
 * all three and a Parcel form in which a null birthday travels as -1. isComplete reports whether
 * every field arrived.
 */
package com.evberio.android.app.signup.fb;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FbMeResponse implements Parcelable {
    public static final Parcelable.Creator<FbMeResponse> CREATOR = new FbMeResponseCreator();
    @SerializedName("id")
    public final String id;
    @SerializedName("email")
    public final String email;
    @SerializedName("birthday")
    public final Date birthday;

    public boolean isComplete() {
        return this.id != null && this.email != null && this.birthday != null;
    }

    /**
     * Each field is compared null-safely: two nulls match, while one null and one set value count
     * as different.
     */
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!(obj instanceof FbMeResponse)) {
            return false;
        } else {
            FbMeResponse fbMeResponse = (FbMeResponse)obj;
            if(this.id != null) {
                if(!this.id.equals(fbMeResponse.id)) {
                    return false;
                }
            } else if(fbMeResponse.id != null) {
                return false;
            }

            if(this.email != null) {
                if(!this.email.equals(fbMeResponse.email)) {
                    return false;
                }
            } else if(fbMeResponse.email != null) {
                return false;
            }

            if(this.birthday != null) {
                if(!this.birthday.equals(fbMeResponse.birthday)) {
                    return false;
                }
            } else if(fbMeResponse.birthday != null) {
                return false;
            }

            return true;
        }
    }

    public int hashCode() {
        // A null field counts as 0, matching equals; e.g. id "a" with no email or birthday gives
        // 97, then 3007, then 93217.
        int result = this.id != null?this.id.hashCode():0;
        result = 31 * result + (this.email != null?this.email.hashCode():0);
        result = 31 * result + (this.birthday != null?this.birthday.hashCode():0);
        return result;
    }

    public String toString() {
        return "FbMeResponse{mId=\'" + this.id + '\'' + ", mEmail=\'" + this.email + '\'' + ", mBirthDate=" + this.birthday + '}';
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.email);
        // The date is stored as epoch milliseconds, with -1 standing for no birthday since
        // writeLong cannot carry null.
        dest.writeLong(this.birthday != null?this.birthday.getTime():-1L);
    }

    /**
     * Reads in the same order writeToParcel writes; -1 is turned back into a null birthday.
     */
    FbMeResponse(Parcel in) {
        this.id = in.readString();
        this.email = in.readString();
        long tmpBirthDate = in.readLong();
        this.birthday = tmpBirthDate == -1L?null:new Date(tmpBirthDate);
    }
}
