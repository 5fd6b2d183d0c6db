/*
 * Pairs an int tag id with a tag string and implements Parcelable, so the pair can be flattened
 * into a Parcel and rebuilt from it.
 */
package com.xm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryGrid implements Parcelable{
	
	private int tagid ;
	private String tag ;
	public CategoryGrid(int tagid, String tag){
		this.tagid = tagid ;
		this.tag = tag;
	}
	
	public int getTagid() {
		return tagid;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public int describeContents() {
		return 0 ;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads tag first and then tagid, so this write order must match
		// it, or the values come back misplaced.
		dest.writeString(tag);
		dest.writeInt(tagid);
	}
	
	
	public static final Creator<CategoryGrid> CREATOR = new Creator<CategoryGrid>() {

		@Override
		public CategoryGrid[] newArray(int size) {
			return new CategoryGrid[size];
		}

		@Override
		public CategoryGrid createFromParcel(Parcel source) {
			return new CategoryGrid(source);
		}
	};
	
	public CategoryGrid(Parcel in){
		tag = in.readString() ;
		tagid = in.readInt() ;
	}
}
