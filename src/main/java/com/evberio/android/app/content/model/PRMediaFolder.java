package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Equality and hash come from the id only. Pictures may be null, and pictureCount is kept
 * separately from the list.
 */
public class PRMediaFolder extends PRBaseItem implements Parcelable {

	public static enum ALBUM_RESTRICTION {
		TOO_HOT, NON_PLUS
	};

	public static enum ACCESS_POLICY {
		PRIVATE, PUBLIC
	};

	/**
	 * The legacy identifier of the folder
	 */
	@Deprecated
	public String legacyId;
	/**
	 * Access policy for pictures from this folder
	 */
	public ACCESS_POLICY accessPolicy;
	/**
	 * Number of pictures in the folder
	 */
	public int pictureCount;
	/**
	 * Title of the folder
	 */
	public String title;
	/**
	 * Description of the folder
	 */
	public String description;
	/**
	 * Notes to the folder
	 */
	public String notes;
	/**
	 * Cover picture of the folder
	 */
	public PRPicture coverPicture;
	/**
	 * List of images that this folder contains
	 */
	public List<PRPicture> pictures;
	/**
	 * Can have restrictions
	 */
	public ALBUM_RESTRICTION albumRestriction;
	/**
	 * Added for EvbeRioHelper.showSinglePicture: the user id of the folder's owner, or null.
	 */
	public String ownerId;

	public PRMediaFolder(String id) throws IllegalArgumentException {
		super(id);
	}

	/**
	 * folder.pictures must be non-null here, because pictureCount is taken from its size. The new
	 * folder shares the same list object, not a copy.
	 */
	public PRMediaFolder(PRMediaFolder folder)
			throws IllegalArgumentException {
		super(folder.getId());
		this.legacyId = folder.legacyId;
		this.accessPolicy = folder.accessPolicy;
		this.pictureCount = folder.pictures.size();
		this.title = folder.title;
		this.description = folder.description;
		this.notes = folder.notes;
		this.coverPicture = folder.coverPicture;
		this.pictures = folder.pictures;
		this.albumRestriction = folder.albumRestriction;
		this.ownerId = folder.ownerId;
	}

	/**
	 * A folder with a null id never equals anything, not even itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && getId() != null && o instanceof PRMediaFolder) {
			return getId().equals(((PRMediaFolder) o).getId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	protected PRMediaFolder(Parcel in) {
		super(in.readString());
		legacyId = in.readString();
		accessPolicy = (ACCESS_POLICY) in.readValue(ACCESS_POLICY.class.getClassLoader());
		pictureCount = in.readInt();
		title = in.readString();
		description = in.readString();
		notes = in.readString();
		coverPicture = (PRPicture) in.readValue(PRPicture.class.getClassLoader());
		// The flag byte written by writeToParcel tells whether a list follows, so a null list
		// survives the round trip as null.
		if (in.readByte() == 0x01) {
			pictures = new ArrayList<PRPicture>();
			in.readList(pictures, PRPicture.class.getClassLoader());
		} else {
			pictures = null;
		}
		// -1 stands for null; any other value is an ordinal, so reordering ALBUM_RESTRICTION
		// changes the meaning of parceled data.
		int albumRestrictionValue = in.readInt();
		albumRestriction = albumRestrictionValue == -1 ? null : ALBUM_RESTRICTION
				.values()[albumRestrictionValue];
		ownerId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(legacyId);
		dest.writeValue(accessPolicy);
		dest.writeInt(pictureCount);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(notes);
		dest.writeValue(coverPicture);
		if (pictures == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(pictures);
		}
		dest.writeInt(albumRestriction == null ? -1 : albumRestriction.ordinal());
		dest.writeString(ownerId);
	}

	public static final Parcelable.Creator<PRMediaFolder> CREATOR = new PRMediaFolderCreator();

	/**
	 * Merges this folder into the target in place. Matching pictures (by equals) are updated, new
	 * ones are appended, and pictureCount is recomputed. For example, target [a,b] with source
	 * [b,c] becomes [b(updated), c] with a count of 2.
	 */
	public void copyTo(PRMediaFolder folder) {
		if (folder != null) {
			folder.legacyId = this.legacyId;
			folder.accessPolicy = this.accessPolicy;
			folder.title = this.title;
			folder.description = this.description;
			folder.notes = this.notes;
			folder.coverPicture = this.coverPicture;
			folder.albumRestriction = this.albumRestriction;
			folder.ownerId = this.ownerId;

			// An empty or null target simply takes this folder's list, and both then share it.
			if (folder.pictures == null || folder.pictures.size() == 0) {
				folder.pictures = pictures;
			} else {
				// drop pictures of the target that are no longer in this folder
				Iterator<PRPicture> it = folder.pictures.iterator();
				while (it.hasNext()) {
					PRPicture old = it.next();
					// If this folder's list is null, nothing is removed and the target keeps its
					// pictures.
					if (pictures != null && !pictures.contains(old)) {
						it.remove();
					}
				}

				if (pictures != null) {
					for (PRPicture newPic : pictures) {
						if (folder.pictures.contains(newPic)) {
							// Pictures are immutable, so the target's entry is replaced by the
							// newer one at the same position.
							folder.pictures.set(folder.pictures.indexOf(newPic), newPic);
						} else {
							folder.pictures.add(newPic);
						}
					}
				}
			}

			folder.pictureCount = folder.pictures == null ? 0 : folder.pictures.size();
		}
	}
}
