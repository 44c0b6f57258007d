/*
 * Describes one person in a post's like list: the liker's id, the post's id and the liker's
 * avatar. It is a Parcelable so that lists of them can be passed between Android components.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/*点赞人员头像列表*/
public class ZanListBean implements Parcelable {
	private int resdid;//人员ID
	private int dynId;//动态ID
	private String resdHeadPic;//用户头像

	public int getResdid() {
		return resdid;
	}

	public void setResdid(int resdid) {
		this.resdid = resdid;
	}

	public int getDynId() {
		return dynId;
	}

	public void setDynId(int dynId) {
		this.dynId = dynId;
	}

	public String getResdHeadPic() {
		return resdHeadPic;
	}

	public void setResdHeadPic(String resdHeadPic) {
		this.resdHeadPic = resdHeadPic;
	}

	public ZanListBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written as int, int, string and read back in that order by the Parcel
		// constructor, so the two must change together.
		dest.writeInt(this.resdid);
		dest.writeInt(this.dynId);
		dest.writeString(this.resdHeadPic);
	}

	protected ZanListBean(Parcel in) {
		this.resdid = in.readInt();
		this.dynId = in.readInt();
		this.resdHeadPic = in.readString();
	}

	/**
	 * Android looks up this field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ZanListBean> CREATOR = new Parcelable.Creator<ZanListBean>() {
		@Override
		public ZanListBean createFromParcel(Parcel source) {
			return new ZanListBean(source);
		}

		@Override
		public ZanListBean[] newArray(int size) {
			return new ZanListBean[size];
		}
	};
}
