/*
 * Bundles one BjDynamicCmtBean with a ResidentMinBean, lists of order names, ReplyModel replies
 * and ZanListBean entries, four boolean flags and a display-time string, and makes the whole
 * bundle Parcelable. writeToParcel hands the two nested objects to writeParcelable, writes the
 * lists element by element and writes each boolean as a single byte. The Parcel constructor
 * reverses these steps in the same order. DynamicBean and DynamicAssistantBean each hold a list of
 * these.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BjDyncCmtViewsBean implements Parcelable {

    private BjDynamicCmtBean bjDynamicCmt;
    private ResidentMinBean residentMin;
    private ArrayList<String> orderNames;
    private ArrayList<ReplyModel> replies;
    private ArrayList<ZanListBean> zanList;
    /**
     * hasZan, hasCai, contentTooLong and isSeeFullReply each travel as one byte: 1 for true, 0 for
     * false.
     */
    private boolean hasZan;
    private boolean hasCai;
    private String showTime;
    private boolean contentTooLong;
    private boolean isSeeFullReply;

    public BjDynamicCmtBean getBjDynamicCmt() {
        return bjDynamicCmt;
    }

    public void setBjDynamicCmt(BjDynamicCmtBean bjDynamicCmt) {
        this.bjDynamicCmt = bjDynamicCmt;
    }

    /**
     * Builds the string by concatenation, so null fields print as "null". bjDynamicCmt prints
     * through Object.toString, because BjDynamicCmtBean does not override it.
     */
    @Override
    public String toString() {
        return "BjDyncCmtViewsBean{" +
                "bjDynamicCmt=" + bjDynamicCmt +
                ", residentMin=" + residentMin +
                ", orderNames=" + orderNames +
                ", replies=" + replies +
                ", zanList=" + zanList +
                ", hasZan=" + hasZan +
                ", hasCai=" + hasCai +
                ", showTime='" + showTime + '\'' +
                ", contentTooLong=" + contentTooLong +
                ", isSeeFullReply=" + isSeeFullReply +
                '}';
    }

    public ResidentMinBean getResidentMin() {
        return residentMin;
    }

    public void setResidentMin(ResidentMinBean residentMin) {
        this.residentMin = residentMin;
    }

    public ArrayList<String> getOrderNames() {
        return orderNames;
    }

    public void setOrderNames(ArrayList<String> orderNames) {
        this.orderNames = orderNames;
    }

    public ArrayList<ReplyModel> getReplies() {
        return replies;
    }

    public void setReplies(ArrayList<ReplyModel> replies) {
        this.replies = replies;
    }

    public ArrayList<ZanListBean> getZanList() {
        return zanList;
    }

    public void setZanList(ArrayList<ZanListBean> zanList) {
        this.zanList = zanList;
    }

    public boolean isHasZan() {
        return hasZan;
    }

    public void setHasZan(boolean hasZan) {
        this.hasZan = hasZan;
    }

    public boolean isHasCai() {
        return hasCai;
    }

    public void setHasCai(boolean hasCai) {
        this.hasCai = hasCai;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public boolean isContentTooLong() {
        return contentTooLong;
    }

    public void setContentTooLong(boolean contentTooLong) {
        this.contentTooLong = contentTooLong;
    }

    public boolean isSeeFullReply() {
        return isSeeFullReply;
    }

    public void setSeeFullReply(boolean seeFullReply) {
        isSeeFullReply = seeFullReply;
    }

    public BjDyncCmtViewsBean() {
    }

    // Reads fields in the same order writeToParcel writes them
    protected BjDyncCmtViewsBean(Parcel source) {
        // readParcelable reads the class name stored by writeParcelable and resolves it through
        // this class loader to reach the matching CREATOR. A null that was written comes back as
        // null.
        this.bjDynamicCmt = source.readParcelable(BjDynamicCmtBean.class.getClassLoader());
        this.residentMin= source.readParcelable(ResidentMinBean.class.getClassLoader());
        // createStringArrayList returns null when writeStringList was given null, so orderNames
        // keeps its null state across the round trip.
        this.orderNames= source.createStringArrayList();
        // The list is created before readList, which only appends to it. As a result, replies and
        // zanList are never null after unparcelling, and a null list written by writeList comes
        // back empty.
        this.replies= new ArrayList<ReplyModel>();
        source.readList( this.replies,ReplyModel.class.getClassLoader());
        this.zanList= new ArrayList<ZanListBean>();
        source.readList( this.zanList,ZanListBean.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel emits.
        this.hasZan=source.readByte()!=0;
        this.hasCai=source.readByte()!=0;
        this.showTime=source.readString();
        this.contentTooLong=source.readByte()!=0;
        this.isSeeFullReply=source.readByte()!=0;
    }

    public static final Parcelable.Creator<BjDyncCmtViewsBean> CREATOR = new Parcelable.Creator<BjDyncCmtViewsBean>() {
        @Override
        public BjDyncCmtViewsBean createFromParcel(Parcel source) {
            return new BjDyncCmtViewsBean(source);
        }

        @Override
        public BjDyncCmtViewsBean[] newArray(int size) {
            return new BjDyncCmtViewsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed through so the nested parcelables see the same write flags as this
        // object.
        dest.writeParcelable(this.bjDynamicCmt, flags);
        dest.writeParcelable(this.residentMin, flags);
        dest.writeStringList(this.orderNames);
        // writeList writes each element as a tagged value, which readList on the other side
        // restores using the class loader it is given.
        dest.writeList(this.replies);
        dest.writeList(this.zanList);
        dest.writeByte(this.hasZan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasCai ? (byte) 1 : (byte) 0);
        dest.writeString(this.showTime);
        dest.writeByte(this.contentTooLong ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSeeFullReply ? (byte) 1 : (byte) 0);
    }
}
