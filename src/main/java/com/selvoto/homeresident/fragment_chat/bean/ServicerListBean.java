/*
 * Describes one servicer entry (id, name, head picture, last order id and type name, origin, exp,
 * age, comment counts and score) that can travel between Android components as a Parcelable.
 * writeToParcel writes the thirteen fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. CREATOR calls that constructor to rebuild instances, and also allocates
 * arrays.
 */
package com.selvoto.homeresident.fragment_chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ServicerListBean implements Parcelable{

    private int id;
    private String realName;
    private String headpic;
    private int lastOrderId;
    private String orderTypeName;
    private int lv;
    private String originPlace;
    private int exp;
    private int age;
    private int goodCmt;
    private int normalCmt;
    private int badCmt;
    private int servScore;

    /**
     * Android locates this public static field named CREATOR when unparcelling. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<ServicerListBean> CREATOR = new Parcelable.Creator<ServicerListBean>(){
        @Override
        public ServicerListBean createFromParcel(Parcel source) {
            return new ServicerListBean(source);
        }
        @Override
        public ServicerListBean[] newArray(int size) {
            return new ServicerListBean[size];
        }
    };
    /**
     * Leaves every int at 0 and every String null, for building an instance with setters.
     */
    public ServicerListBean() {

    }

    /**
     * Parameters follow the same order as the parcel layout, and all thirteen are assigned with no
     * checks.
     */
    public ServicerListBean(int id, String realName, String headpic, int lastOrderId, String orderTypeName, int lv, String originPlace, int exp, int age, int goodCmt, int normalCmt, int badCmt, int servScore) {
        this.id = id;
        this.realName = realName;
        this.headpic = headpic;
        this.lastOrderId = lastOrderId;
        this.orderTypeName = orderTypeName;
        this.lv = lv;
        this.originPlace = originPlace;
        this.exp = exp;
        this.age = age;
        this.goodCmt = goodCmt;
        this.normalCmt = normalCmt;
        this.badCmt = badCmt;
        this.servScore = servScore;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public int getLastOrderId() {
        return lastOrderId;
    }

    public void setLastOrderId(int lastOrderId) {
        this.lastOrderId = lastOrderId;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public String getOriginPlace() {
        return originPlace;
    }

    public void setOriginPlace(String originPlace) {
        this.originPlace = originPlace;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGoodCmt() {
        return goodCmt;
    }

    public void setGoodCmt(int goodCmt) {
        this.goodCmt = goodCmt;
    }

    public int getNormalCmt() {
        return normalCmt;
    }

    public void setNormalCmt(int normalCmt) {
        this.normalCmt = normalCmt;
    }

    public int getBadCmt() {
        return badCmt;
    }

    public void setBadCmt(int badCmt) {
        this.badCmt = badCmt;
    }

    public int getServScore() {
        return servScore;
    }

    public void setServScore(int servScore) {
        this.servScore = servScore;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The order here is the wire format: Strings go in at positions 2, 3, 5 and 7 and ints
     * everywhere else. Adding a field means inserting its write here and its read in the Parcel
     * constructor at the same position, or every later value is read into the wrong field.
     * writeString accepts null, and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.realName);
        dest.writeString(this.headpic);
        dest.writeInt(this.lastOrderId);
        dest.writeString(this.orderTypeName);
        dest.writeInt(this.lv);
        dest.writeString(this.originPlace);
        dest.writeInt(this.exp);
        dest.writeInt(this.age);
        dest.writeInt(this.goodCmt);
        dest.writeInt(this.normalCmt);
        dest.writeInt(this.badCmt);
        dest.writeInt(this.servScore);
    }

    /**
     * Reads in exactly the order writeToParcel writes. It is protected, so outside this package
     * and subclasses rebuilding goes through CREATOR.
     */
    protected ServicerListBean(Parcel in) {
        this.id = in.readInt();
        this.realName = in.readString();
        this.headpic = in.readString();
        this.lastOrderId = in.readInt();
        this.orderTypeName = in.readString();
        this.lv = in.readInt();
        this.originPlace = in.readString();
        this.exp = in.readInt();
        this.age = in.readInt();
        this.goodCmt = in.readInt();
        this.normalCmt = in.readInt();
        this.badCmt = in.readInt();
        this.servScore = in.readInt();
    }

}
