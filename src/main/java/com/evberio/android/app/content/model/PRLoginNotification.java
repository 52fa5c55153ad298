package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login-time notice with an optional image; isNew travels through the parcel as an int.
 */
public class PRLoginNotification implements Parcelable {

	public String title;
	public String message;
	public String imageUrl;
	public boolean isNew;
	/** The text of the notice's button (the dialog shows "OK" without one). */
	public String buttonText;
	/** A link the button opens; without one the button only closes the notice. */
	public String action;
	/**
	 * Added for EvbeRioHelper.showLoginNotification: a page of the notice, and whether it is shown
	 * in the in-app web view.
	 */
	public String url;
	public boolean openInWebView;

	private static class PRLoginNotificationCreator implements Parcelable.Creator {

		@Override
		public Object createFromParcel(Parcel in) {
			return create(in);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}

		public PRLoginNotification create(Parcel source) {
			return new PRLoginNotification(source);
		}

		public PRLoginNotification[] createArray(int size) {
			return new PRLoginNotification[size];
		}
	}

	public static final Creator<PRLoginNotification> CREATOR = new PRLoginNotificationCreator();


	/**
	 * The read order must match writeToParcel: three strings, the flag, button text and action,
	 * then the url and the web view flag.
	 */
	private PRLoginNotification(Parcel in) {
		title = in.readString();
		message = in.readString();
		imageUrl = in.readString();
		// Only 1 counts as true, matching the 1/0 written below.
		isNew = in.readInt() == 1;
		buttonText = in.readString();
		action = in.readString();
		url = in.readString();
		openInWebView = in.readInt() == 1;
	}


	public PRLoginNotification(String title, String message, String imageUrl, boolean isNew) {
		this.title = title;
		this.message = message;
		this.imageUrl = imageUrl;
		this.isNew = isNew;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(imageUrl);
		dest.writeInt(isNew ? 1: 0);
		dest.writeString(buttonText);
		dest.writeString(action);
		dest.writeString(url);
		dest.writeInt(openInWebView ? 1 : 0);
	}
}
