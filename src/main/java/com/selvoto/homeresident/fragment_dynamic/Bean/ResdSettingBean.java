/*
 * Holds one resident's settings (an id, a floor-notification switch and a nickname) so Android can
 * pass them between components as a Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in the same order.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/*居住者设置实体类*/
public class ResdSettingBean implements Parcelable {
	private int resdid;//ID
	private int notifyOnOff;//楼层通知 0:关闭 1:打开
	private String nick;//用户昵称

	public int getResdid() {
		return resdid;
	}

	public void setResdid(int resdid) {
		this.resdid = resdid;
	}

	public int getNotifyOnOff() {
		return notifyOnOff;
	}

	public void setNotifyOnOff(int notifyOnOff) {
		this.notifyOnOff = notifyOnOff;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public ResdSettingBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is int, int, string, and the Parcel constructor reads them back in
		// exactly this order, so reordering only one side scrambles the fields.
		dest.writeInt(this.resdid);
		dest.writeInt(this.notifyOnOff);
		dest.writeString(this.nick);
	}

	protected ResdSettingBean(Parcel in) {
		this.resdid = in.readInt();
		this.notifyOnOff = in.readInt();
		this.nick = in.readString();
	}

	/**
	 * Android looks up this field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ResdSettingBean> CREATOR = new Parcelable.Creator<ResdSettingBean>() {
		@Override
		public ResdSettingBean createFromParcel(Parcel source) {
			return new ResdSettingBean(source);
		}

		@Override
		public ResdSettingBean[] newArray(int size) {
			return new ResdSettingBean[size];
		}
	};
}
