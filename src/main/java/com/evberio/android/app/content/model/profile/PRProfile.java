/*
 * Aggregates a profile's user references, its personal, hobby and sexual detail objects, linked
 * profiles, status, authenticity level, media folders and footprint, and flattens them into an
 * Android Parcel. writeToParcel and the protected Parcel constructor walk the fields in the same
 * fixed order, with the media-folder list preceded by a presence byte. A static contains helper
 * tests whether an enum value appears in an array.
 */
package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.content.model.PRMediaFolder;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.profile.data.model.PRKnownByInformation;
import com.evberio.android.app.profile.data.model.PRProfileFootprint;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a profile
 */
public class PRProfile implements Parcelable {

	/**
	 * Written with writeSerializable, which stores the constant name, so renaming a constant
	 * breaks reading of earlier data.
	 */
	public enum AUTHENTICITY {
		RECENT, UNKNOWN, PROBABLE, HIGHLY_PROBABLE, GENUINE
	}

	public PRUser user;

	public PRUser otherUser;

	public PRKnownByInformation knownBy;
	public PRPersonalInformation personalInformation;
	public PRHobbyInformation hobbyInformation;
	public PRSexualInformation sexualInformation;

	public PRLinkedProfiles linkedProfiles;

	public int status;
	public AUTHENTICITY authenticity;

	public List<PRMediaFolder> mediaFolders;

	public PRProfileFootprint footprint;

	/**
	 * Linear scan using equals; returns false when either argument is null or no element matches.
	 * For example, contains(SMOKER.YES, new SMOKER[]{SMOKER.NO, SMOKER.YES}) returns true at index
	 * 1, and an empty array returns false.
	 */
	public static boolean contains(Enum<?> in, Enum<?>[] test) {
		if(in==null || test == null) return false;

		for(int i=0;i<test.length;i++) {
			if (in.equals(test[i])) {
				return true;
			}
		}
		return
		        false;
	}

    @Override
    public String toString() {
        // Only user appears in the output; every other field is left out.
        StringBuffer sb = new StringBuffer();
        if (user != null) {
            sb.append("User: ");
            sb.append(user.toString());
        } else {
            sb.append("Unknown user");
        }
        return sb.toString();
    }

    @Override public int describeContents() {
	  return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
	  dest.writeValue(this.user);
	  dest.writeValue(this.otherUser);
	  dest.writeValue(this.knownBy);
	  dest.writeValue(this.personalInformation);
	  dest.writeValue(this.hobbyInformation);
	  dest.writeValue(this.sexualInformation);
	  dest.writeValue(this.linkedProfiles);
	  dest.writeInt(this.status);
	  dest.writeSerializable(this.authenticity);
	  // A flag byte of 0 or 1 precedes the list so the reader can tell null from empty; an empty
	  // list writes 1 and comes back as an empty ArrayList.
	  if (mediaFolders == null) {
		  dest.writeByte((byte) 0);
	  } else {
		  dest.writeByte((byte) 1);
		  dest.writeList(mediaFolders);
	  }
	  dest.writeValue(this.footprint);
  }

  public PRProfile() {
  }

  protected PRProfile(Parcel in) {
	  this.user = (PRUser) in.readValue(PRUser.class.getClassLoader());
	  this.otherUser = (PRUser) in.readValue(PRUser.class.getClassLoader());
	  this.knownBy = (PRKnownByInformation) in.readValue(PRKnownByInformation.class.getClassLoader());
	  this.personalInformation = (PRPersonalInformation) in.readValue(PRPersonalInformation.class.getClassLoader());
	  this.hobbyInformation = (PRHobbyInformation) in.readValue(PRHobbyInformation.class.getClassLoader());
	  this.sexualInformation = (PRSexualInformation) in.readValue(PRSexualInformation.class.getClassLoader());
	  this.linkedProfiles = (PRLinkedProfiles) in.readValue(PRLinkedProfiles.class.getClassLoader());
	  this.status = in.readInt();
	  this.authenticity = (AUTHENTICITY) in.readSerializable();
	  // Mirrors the flag from writeToParcel; any byte other than 1 yields a null list.
	  if (in.readByte() == 0x01) {
		  this.mediaFolders = new ArrayList<PRMediaFolder>();
		  in.readList(this.mediaFolders, PRMediaFolder.class.getClassLoader());
	  } else {
		  this.mediaFolders = null;
	  }
	  this.footprint = (PRProfileFootprint) in.readValue(PRProfileFootprint.class.getClassLoader());
  }

  public static final Parcelable.Creator<PRProfile> CREATOR = new PRProfileCreator();
}
