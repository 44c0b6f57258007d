/*
 * A flat record of ints and Strings with a plain getter and setter for each field, made Android
 * Parcelable so it can be passed through a Parcel. writeToParcel lays the 27 fields out one after
 * another. The Parcel constructor, called through CREATOR, reads them back in that same sequence.
 * Nothing in the stream names a field, so the order of the two method bodies is the only contract
 * between writer and reader. BjDyncCmtViewsBean embeds one of these records and parcels it with
 * writeParcelable, so any change to the layout here also changes what that bean writes.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * None of the setters check their input, so a fresh instance holds 0 in every int and null in
 * every String until it is filled.
 */
public class BjDynamicCmtBean implements Parcelable{

    /**
     * Identifier fields mix types: dynId, residentId and servicerId are ints, while cmtId and
     * orderId further down are Strings. This decides whether each one goes through writeInt or
     * writeString.
     */
    private int dynId;
    private int residentId;
    private int servicerId;
    private String title;
    private String content;
    private String commentTime;
    private int hasPics;
    /**
     * hasPics and isAppend are ints rather than booleans, so any int value, not only 0 and 1,
     * round-trips through the parcel unchanged.
     */
    private int isAppend;
    private int defaultCmt;
    private int cmtStatus;
    private int replyCount;
    private int zanCount;
    private int caiCount;
    private String servicerName;
    private String servicerHeadimg;
    private String resdShowName;
    private String senderRole;
    private String senderName;
    private int cmtType;
    /**
     * A single String here, unlike the ArrayList<String> field of the same name in
     * BjDyncCmtViewsBean. The two are separate values and nothing in these classes converts one
     * into the other.
     */
    private String orderNames;
    private String picUris;
    private String cmtId;
    private int cmtlevel;
    private String orderId;
    private String linkPicUri;
    private String linkTitle;
    private String linkUrl;

    public String getCmtId() {
        return cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public int getCmtlevel() {
        return cmtlevel;
    }

    public void setCmtlevel(int cmtlevel) {
        this.cmtlevel = cmtlevel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLinkPicUri() {
        return linkPicUri;
    }

    public void setLinkPicUri(String linkPicUri) {
        this.linkPicUri = linkPicUri;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getDynId() {
        return dynId;
    }

    public void setDynId(int dynId) {
        this.dynId = dynId;
    }

    public int getResidentId() {
        return residentId;
    }

    public void setResidentId(int residentId) {
        this.residentId = residentId;
    }

    public int getServicerId() {
        return servicerId;
    }

    public void setServicerId(int servicerId) {
        this.servicerId = servicerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public int getHasPics() {
        return hasPics;
    }

    public void setHasPics(int hasPics) {
        this.hasPics = hasPics;
    }

    public int getIsAppend() {
        return isAppend;
    }

    public void setIsAppend(int isAppend) {
        this.isAppend = isAppend;
    }

    public int getDefaultCmt() {
        return defaultCmt;
    }

    public void setDefaultCmt(int defaultCmt) {
        this.defaultCmt = defaultCmt;
    }

    public int getCmtStatus() {
        return cmtStatus;
    }

    public void setCmtStatus(int cmtStatus) {
        this.cmtStatus = cmtStatus;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public int getCaiCount() {
        return caiCount;
    }

    public void setCaiCount(int caiCount) {
        this.caiCount = caiCount;
    }

    public String getServicerName() {
        return servicerName;
    }

    public void setServicerName(String servicerName) {
        this.servicerName = servicerName;
    }

    public String getServicerHeadimg() {
        return servicerHeadimg;
    }

    public void setServicerHeadimg(String servicerHeadimg) {
        this.servicerHeadimg = servicerHeadimg;
    }

    public String getResdShowName() {
        return resdShowName;
    }

    public void setResdShowName(String resdShowName) {
        this.resdShowName = resdShowName;
    }

    public String getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(String senderRole) {
        this.senderRole = senderRole;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getCmtType() {
        return cmtType;
    }

    public void setCmtType(int cmtType) {
        this.cmtType = cmtType;
    }

    public String getOrderNames() {
        return orderNames;
    }

    public void setOrderNames(String orderNames) {
        this.orderNames = orderNames;
    }

    public String getPicUris() {
        return picUris;
    }

    public void setPicUris(String picUris) {
        this.picUris = picUris;
    }

    /**
     * Declared explicitly because adding the Parcel constructor removes Java's implicit
     * no-argument constructor. It leaves every field at its default.
     */
    public BjDynamicCmtBean() {
    }

    // Reads fields in the same order writeToParcel writes them
    protected BjDynamicCmtBean(Parcel source) {
        // Each read takes the next value from the parcel's current position. The first three reads
        // must be ints to match the three writeInt calls that open writeToParcel.
        this.dynId = source.readInt();
        this.residentId = source.readInt();
        this.servicerId = source.readInt();
        // readString returns null when null was written, so unset String fields come back as null
        // rather than as empty text.
        this.title = source.readString();
        this.content = source.readString();
        this.commentTime = source.readString();
        this.hasPics = source.readInt();
        this.isAppend = source.readInt();
        this.defaultCmt = source.readInt();
        this.cmtStatus = source.readInt();
        this.replyCount = source.readInt();
        this.zanCount = source.readInt();
        this.caiCount = source.readInt();
        this.servicerName = source.readString();
        this.servicerHeadimg = source.readString();
        this.resdShowName = source.readString();
        this.senderRole = source.readString();
        this.senderName = source.readString();
        this.cmtType = source.readInt();
        this.orderNames = source.readString();
        this.picUris = source.readString();
        // cmtId is read as a String and cmtlevel right after it as an int. Swapping such a pair in
        // only one of the two methods would make every later field, from orderId to linkUrl, read
        // from the wrong position.
        this.cmtId = source.readString();
        this.cmtlevel = source.readInt();
        this.orderId = source.readString();
        this.linkPicUri = source.readString();
        this.linkTitle = source.readString();
        this.linkUrl = source.readString();
    }

    /**
     * Android looks up this public static field by name when rebuilding the object, for example
     * from readParcelable in BjDyncCmtViewsBean. Renaming it or changing its modifiers breaks
     * unparcelling.
     */
    public static final Parcelable.Creator<BjDynamicCmtBean> CREATOR = new Parcelable.Creator<BjDynamicCmtBean>() {
        @Override
        public BjDynamicCmtBean createFromParcel(Parcel source) {
            return new BjDynamicCmtBean(source);
        }

        @Override
        public BjDynamicCmtBean[] newArray(int size) {
            // Returns size slots, all null.
            return new BjDynamicCmtBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 signals that the flattened form contains no file descriptors; only ints and Strings
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the layout. After the three int ids come title, content and
        // commentTime as Strings, then seven ints from hasPics to caiCount, exactly mirroring the
        // Parcel constructor.
        dest.writeInt(this.dynId);
        dest.writeInt(this.residentId);
        dest.writeInt(this.servicerId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.commentTime);
        dest.writeInt(this.hasPics);
        dest.writeInt(this.isAppend);
        dest.writeInt(this.defaultCmt);
        dest.writeInt(this.cmtStatus);
        dest.writeInt(this.replyCount);
        dest.writeInt(this.zanCount);
        dest.writeInt(this.caiCount);
        dest.writeString(this.servicerName);
        dest.writeString(this.servicerHeadimg);
        dest.writeString(this.resdShowName);
        dest.writeString(this.senderRole);
        dest.writeString(this.senderName);
        dest.writeInt(this.cmtType);
        dest.writeString(this.orderNames);
        dest.writeString(this.picUris);
        dest.writeString(this.cmtId);
        // flags is not used anywhere in this method, since no nested parcelable is written.
        dest.writeInt(this.cmtlevel);
        dest.writeString(this.orderId);
        dest.writeString(this.linkPicUri);
        dest.writeString(this.linkTitle);
        // linkUrl is the last value. A field added after it here must also be read after linkUrl
        // in the Parcel constructor.
        dest.writeString(this.linkUrl);
    }
}
