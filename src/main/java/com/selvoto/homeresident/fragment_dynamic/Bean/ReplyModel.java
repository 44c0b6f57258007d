/*
 * A single reply record of ints and Strings with plain accessors and Android Parcelable support.
 * writeToParcel emits the fourteen fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order. BjDyncCmtViewsBean depends on this when it
 * writes its replies list with writeList and restores it with readList using this class's loader.
 * BjDyncRepliesBean keeps these records in a plain List.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyModel implements Parcelable{

    private int rid;
    private int dynId;
    /**
     * parentRid is declared, written and read third, even though its accessors sit at the end of
     * the class. The parcel layout follows the two method bodies, not the order of the accessors.
     */
    private int parentRid;
    private String replyTime;
    private String content;
    private int topResdid;
    private int servid;
    /**
     * Sender and receiver each carry a role String, an int id and a name String, parcelled as
     * String, int, String in that order.
     */
    private String senderRole;
    private int senderId;
    private String senderName;
    private String receiverRole;
    private int receiverId;
    private String receiverName;
    private int cmtStatus;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getDynId() {
        return dynId;
    }

    public void setDynId(int dynId) {
        this.dynId = dynId;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTopResdid() {
        return topResdid;
    }

    public void setTopResdid(int topResdid) {
        this.topResdid = topResdid;
    }

    public int getServid() {
        return servid;
    }

    public void setServid(int servid) {
        this.servid = servid;
    }

    public String getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(String senderRole) {
        this.senderRole = senderRole;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverRole() {
        return receiverRole;
    }

    public void setReceiverRole(String receiverRole) {
        this.receiverRole = receiverRole;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getCmtStatus() {
        return cmtStatus;
    }

    public void setCmtStatus(int cmtStatus) {
        this.cmtStatus = cmtStatus;
    }

    public int getParentRid() {
        return parentRid;
    }

    public void setParentRid(int parentRid) {
        this.parentRid = parentRid;
    }

    /**
     * Declared explicitly because adding the Parcel constructor removes Java's implicit
     * no-argument constructor.
     */
    public ReplyModel() {
    }

    // Reads fields in the same order writeToParcel writes them
    protected ReplyModel(Parcel source) {
        this.rid = source.readInt();
        this.dynId = source.readInt();
        // Read third to match writeInt(this.parentRid) right after dynId. Moving it in only one of
        // the two methods would shift replyTime and every later field.
        this.parentRid=source.readInt();
        this.replyTime = source.readString();
        this.content = source.readString();
        this.topResdid = source.readInt();
        this.servid = source.readInt();
        this.senderRole = source.readString();
        this.senderId = source.readInt();
        this.senderName = source.readString();
        this.receiverRole = source.readString();
        this.receiverId = source.readInt();
        this.receiverName = source.readString();
        this.cmtStatus = source.readInt();
    }

    /**
     * Looked up by name whenever readList or readParcelable rebuilds a ReplyModel, so it has to
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ReplyModel> CREATOR = new Parcelable.Creator<ReplyModel>() {
        @Override
        public ReplyModel createFromParcel(Parcel source) {
            return new ReplyModel(source);
        }

        @Override
        public ReplyModel[] newArray(int size) {
            return new ReplyModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used, because only ints and Strings are written.
        dest.writeInt(this.rid);
        dest.writeInt(this.dynId);
        dest.writeInt(this.parentRid);
        dest.writeString(this.replyTime);
        dest.writeString(this.content);
        dest.writeInt(this.topResdid);
        dest.writeInt(this.servid);
        dest.writeString(this.senderRole);
        dest.writeInt(this.senderId);
        dest.writeString(this.senderName);
        dest.writeString(this.receiverRole);
        dest.writeInt(this.receiverId);
        dest.writeString(this.receiverName);
        // cmtStatus is the last value. A field appended after it here must also be read after
        // cmtStatus in the Parcel constructor.
        dest.writeInt(this.cmtStatus);
    }
}
