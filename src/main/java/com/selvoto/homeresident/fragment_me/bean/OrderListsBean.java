/*
 * Grid entry holding an icon URL, a title and a target URL. It satisfies GridViewBean by returning
 * the icon URL and the title as its icon title. The Parcelable part writes the three strings and
 * reads them back in the same order.
 */
package com.selvoto.homeresident.fragment_me.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderListsBean extends GridViewBean implements Parcelable {

    private String iconUrl;
    private String title;
    private String targetUrl;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The value stored here is what getIconTitle() returns.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getIconTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three strings go out as icon URL, title, target URL; the Parcel constructor must read
     * them in this exact order, or the values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.title);
        dest.writeString(this.targetUrl);
    }

    public OrderListsBean() {
    }

    protected OrderListsBean(Parcel in) {
        this.iconUrl = in.readString();
        this.title = in.readString();
        this.targetUrl = in.readString();
    }

    /**
     * Android finds this Creator by the field name CREATOR to rebuild the bean from a Parcel.
     */
    public static final Parcelable.Creator<OrderListsBean> CREATOR = new Parcelable.Creator<OrderListsBean>() {
        @Override
        public OrderListsBean createFromParcel(Parcel source) {
            return new OrderListsBean(source);
        }

        @Override
        public OrderListsBean[] newArray(int size) {
            return new OrderListsBean[size];
        }
    };
}
