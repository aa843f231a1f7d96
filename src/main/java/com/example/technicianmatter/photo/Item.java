/*
 * Reference to one photo: an int gallery id and a path that is either a local file or an http
 * address. It is Parcelable so lists of photos can pass between activities in Intents.
 */
package com.example.technicianmatter.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张照片：图库中的ID和路径（本地文件，或已上传照片的网址）
 */
public class Item implements Parcelable {
	private int photoID;
	private String photoPath;

	/**
	 * Leaves the id at 0 and the path null.
	 */
	public Item() {
	}

	public Item(int photoID, String photoPath) {
		this.photoID = photoID;
		this.photoPath = photoPath;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	/**
	 * The path can be replaced in place, for example once a local photo has a remote address.
	 */
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel: id first, then path.
		dest.writeInt(photoID);
		dest.writeString(photoPath);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel source) {
			return new Item(source.readInt(), source.readString());
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
