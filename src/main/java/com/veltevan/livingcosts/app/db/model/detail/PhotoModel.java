/*
 * A photo with full and small URLs that can travel in an Android Parcel. writeToParcel and the
 * Parcel constructor must keep one order: id, create_time, photo_url, s_photo_url.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoModel implements Parcelable {
	public String photo_url = "";
	public String s_photo_url = "";
	public int id;
	public long create_time;

	public PhotoModel(int id, long create_time, String photo_url,
			String s_photo_url) {
		super();
		this.id = id;
		this.create_time = create_time;
		this.photo_url = photo_url;
		this.s_photo_url = s_photo_url;
	}

	public PhotoModel(String photo_url, String s_photo_url) {
		super();
		this.photo_url = photo_url;
		this.s_photo_url = s_photo_url;
	}

	public PhotoModel() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any field added here must be read back at the same position in the Parcel constructor, or
	 * every later value shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeLong(this.create_time);
		dest.writeString(this.photo_url);
		dest.writeString(this.s_photo_url);
	}

	/**
	 * Package-private, so CREATOR or code in this package builds from a Parcel; a null string that
	 * was written comes back null, replacing the empty default.
	 */
	PhotoModel(Parcel parcel) {
		this.id = parcel.readInt();
		this.create_time = parcel.readLong();
		this.photo_url = parcel.readString();
		this.s_photo_url = parcel.readString();
	}

	/**
	 * Required by Parcelable; newArray returns an array of the requested size filled with nulls.
	 */
	public static final Parcelable.Creator<PhotoModel> CREATOR = new Parcelable.Creator<PhotoModel>() {

		@Override
		public PhotoModel createFromParcel(Parcel source) {
			return new PhotoModel(source);
		}

		@Override
		public PhotoModel[] newArray(int size) {
			return new PhotoModel[size];
		}

	};
}
