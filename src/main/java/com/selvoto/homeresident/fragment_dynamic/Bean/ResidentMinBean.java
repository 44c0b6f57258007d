/*
 * Carries a resident's profile summary (names, sex, avatar, activity counts, score, id and source
 * account) as a Parcelable so it can be placed in Intents or Bundles. writeToParcel flattens all
 * eleven fields, and the protected Parcel constructor, called through CREATOR, rebuilds them. Both
 * must list the fields in the same order and with the same types. toString prints every field for
 * logging.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/*居住者对象*/
public class ResidentMinBean implements Parcelable {
	private String name;//name
	private String nickname;//昵称
	private int sex;//性别
	private String headpic;//头像
	private int releaseCount;//动态发布总数
	private int inviteCount;//邀请总数
	private int cmtCount;//评论总数
	private int userScore;//积分
	private int id;//用户id
	private String account;//用户来源账号
	private int accountType;//账号类型


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public int getReleaseCount() {
		return releaseCount;
	}

	public void setReleaseCount(int releaseCount) {
		this.releaseCount = releaseCount;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public int getCmtCount() {
		return cmtCount;
	}

	public void setCmtCount(int cmtCount) {
		this.cmtCount = cmtCount;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	@Override
	public String toString() {
		// Strings are shown in quotes, and a null field prints as null because string
		// concatenation turns a null reference into "null".
		return "ResidentMinBean{" +
				"name='" + name + '\'' +
				", nickname='" + nickname + '\'' +
				", sex=" + sex +
				", headpic='" + headpic + '\'' +
				", releaseCount=" + releaseCount +
				", inviteCount=" + inviteCount +
				", cmtCount=" + cmtCount +
				", userScore=" + userScore +
				", id=" + id +
				", account='" + account + '\'' +
				", accountType=" + accountType +
				'}';
	}

	public ResidentMinBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence is string, string, int, string, five ints, string, int. Each writeString
		// pairs with a readString and each writeInt with a readInt, so a new field must be added
		// at the same position on both sides.
		dest.writeString(this.name);
		dest.writeString(this.nickname);
		dest.writeInt(this.sex);
		dest.writeString(this.headpic);
		dest.writeInt(this.releaseCount);
		dest.writeInt(this.inviteCount);
		dest.writeInt(this.cmtCount);
		dest.writeInt(this.userScore);
		dest.writeInt(this.id);
		dest.writeString(this.account);
		dest.writeInt(this.accountType);
	}

	/**
	 * Fields are read back in the written order, and a swapped or missing read shifts the values.
	 * For example, reading id before userScore would swap those two values.
	 */
	protected ResidentMinBean(Parcel in) {
		this.name = in.readString();
		this.nickname = in.readString();
		this.sex = in.readInt();
		this.headpic = in.readString();
		this.releaseCount = in.readInt();
		this.inviteCount = in.readInt();
		this.cmtCount = in.readInt();
		this.userScore = in.readInt();
		this.id = in.readInt();
		this.account = in.readString();
		this.accountType = in.readInt();
	}

	/**
	 * Parcel and Bundle look up CREATOR by name to rebuild instances, and newArray supports typed
	 * array unmarshalling.
	 */
	public static final Creator<ResidentMinBean> CREATOR = new Creator<ResidentMinBean>() {
		@Override
		public ResidentMinBean createFromParcel(Parcel source) {
			return new ResidentMinBean(source);
		}

		@Override
		public ResidentMinBean[] newArray(int size) {
			return new ResidentMinBean[size];
		}
	};
}
