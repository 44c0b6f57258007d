/*
 * Holds a user-info reply: a return code string, the resident's profile in ResidentBean, counters
 * and menu values in ExtendMapBean, and a list of OrderListsBean grid entries. Every field starts
 * out null or zero and is filled only through setters. The outer class and ExtendMapBean are plain
 * holders, while ResidentBean implements Parcelable so the profile alone can be placed in an
 * Intent or Bundle.
 */
package com.selvoto.homeresident.fragment_me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserInfoBean {

    /**
     * Kept as text, so compare with equals, for example "200".equals(getRtncode()), never with ==.
     */
    private String rtncode;
    private ResidentBean resident;
    private ExtendMapBean extendMap;
    /**
     * Stays null until set, which differs from an empty list.
     */
    private List<OrderListsBean> orderLists;

    /**
     * Nested values print through their own toString(). ExtendMapBean and OrderListsBean do not
     * override it, so they appear as class name and hash code rather than field values.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "extendMap=" + extendMap +
                ", rtncode='" + rtncode + '\'' +
                ", resident=" + resident +
                ", orderLists=" + orderLists +
                '}';
    }

    /**
     * Returns the stored object itself, so changes made through the returned map show up in this
     * bean as well.
     */
    public ExtendMapBean getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(ExtendMapBean extendMap) {
        this.extendMap = extendMap;
    }

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public ResidentBean getResident() {
        return resident;
    }

    public void setResident(ResidentBean resident) {
        this.resident = resident;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this bean.
     */
    public List<OrderListsBean> getOrderLists() {
        return orderLists;
    }

    public void setOrderLists(List<OrderListsBean> orderLists) {
        this.orderLists = orderLists;
    }

    /**
     * Counters and menu values are kept as strings exactly as received. dyncScore holds display
     * text (see the sample below), so these fields must not be assumed numeric. Each stays null
     * unless set.
     */
    public static class ExtendMapBean {
        /**
         * fundflow : 1
         * cardBalance : 5
         * coupons : 1
         * dyncScore : 积分:0
         * myorders : 1
         * memcard : 1
         */

        private String addresses;

        private String notpaiedNum; // 待付款数
        private String waitServNum; // 待服务数
        private String yanshouNum; // 待验收数
        private String cmtNum; // 待点评数
        private String safeguards; // 我的安心保
        /**
         * Like the counters above, the balance is stored as received text, not as a number.
         */
        private String cardBalance;
        private String coupons; //优惠券数
        private String memcard;
        private String fundflow;
        private String dyncScore; //我的积分
        private String myorders; //订单
        private String couponsdh;    //优惠券兑换

        /**
         * Like every getter in this map, this returns null when the value was never set.
         * Integer.parseInt on that null throws NumberFormatException, so check for null first.
         */
        public String getNotpaiedNum() {
            return notpaiedNum;
        }

        public void setNotpaiedNum(String notpaiedNum) {
            this.notpaiedNum = notpaiedNum;
        }

        public String getWaitServNum() {
            return waitServNum;
        }

        public void setWaitServNum(String waitServNum) {
            this.waitServNum = waitServNum;
        }

        public String getYanshouNum() {
            return yanshouNum;
        }

        public void setYanshouNum(String yanshouNum) {
            this.yanshouNum = yanshouNum;
        }

        public String getCmtNum() {
            return cmtNum;
        }

        public void setCmtNum(String cmtNum) {
            this.cmtNum = cmtNum;
        }

        public String getSafeguards() {
            return safeguards;
        }

        public void setSafeguards(String safeguards) {
            this.safeguards = safeguards;
        }

        public String getCardBalance() {
            return cardBalance;
        }

        public void setCardBalance(String cardBalance) {
            this.cardBalance = cardBalance;
        }

        public String getCoupons() {
            return coupons;
        }

        public void setCoupons(String coupons) {
            this.coupons = coupons;
        }

        public String getMemcard() {
            return memcard;
        }

        public void setMemcard(String memcard) {
            this.memcard = memcard;
        }

        public String getFundflow() {
            return fundflow;
        }

        public void setFundflow(String fundflow) {
            this.fundflow = fundflow;
        }

        public String getDyncScore() {
            return dyncScore;
        }

        public void setDyncScore(String dyncScore) {
            this.dyncScore = dyncScore;
        }

        public String getMyorders() {
            return myorders;
        }

        public void setMyorders(String myorders) {
            this.myorders = myorders;
        }

        /**
         * The addresses value is stored as plain text with no parsing.
         */
        public String getAddresses() {
            return addresses;
        }

        public void setAddresses(String addresses) {
            this.addresses = addresses;
        }

        public String getCouponsdh() {
            return couponsdh;
        }

        public void setCouponsdh(String couponsdh) {
            this.couponsdh = couponsdh;
        }

        /**
         * Declared apart from the other fields but follows the same rules: a raw string, null
         * until set.
         */
        private String comments;

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

    }

    /**
     * Resident profile. Every number is a double, including id and accountType, and the fields can
     * be written to and read from a Parcel.
     */
    public static class ResidentBean implements Parcelable {

        private String name;
        private String nickname;
        private String sex;
        private String headpic;
        /**
         * Primitive doubles default to 0.0 when unset, unlike the String fields, which stay null.
         */
        private double userScore;
        private double balance;
        private double balance_hours;
        private String showName;
        private String birthday;
        /**
         * An integer id such as 42 is held as 42.0, and toString() prints "id=42.0".
         */
        private double id;
        private String account;
        private double accountType;
        private String coupons;

        /**
         * String fields are wrapped in single quotes and doubles are printed bare, so a null name
         * shows as name='null'.
         */
        @Override
        public String toString() {
            return "ResidentBean{" +
                    "name='" + name + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", sex='" + sex + '\'' +
                    ", headpic='" + headpic + '\'' +
                    ", userScore=" + userScore +
                    ", balance=" + balance +
                    ", balance_hours=" + balance_hours +
                    ", showName='" + showName + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", id=" + id +
                    ", account='" + account + '\'' +
                    ", accountType=" + accountType +
                    ", coupons='" + coupons + '\'' +
                    '}';
        }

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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        /**
         * Returns 0.0 both when the score is truly zero and when it was never set; the two cases
         * cannot be told apart.
         */
        public double getUserScore() {
            return userScore;
        }

        public void setUserScore(double userScore) {
            this.userScore = userScore;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getBalance_hours() {
            return balance_hours;
        }

        public void setBalance_hours(double balance_hours) {
            this.balance_hours = balance_hours;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        /**
         * Cast to long for integer use. Whole numbers above 2^53 cannot all be held exactly in a
         * double, so very large ids may lose their lowest digits.
         */
        public double getId() {
            return id;
        }

        public void setId(double id) {
            this.id = id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public double getAccountType() {
            return accountType;
        }

        public void setAccountType(double accountType) {
            this.accountType = accountType;
        }

        public String getCoupons() {
            return coupons;
        }

        public void setCoupons(String coupons) {
            this.coupons = coupons;
        }

        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order: name, nickname, sex, headpic, userScore, balance, balance_hours, showName,
         * birthday, id, account, accountType, coupons. The Parcel constructor below must keep this
         * exact sequence; reading a double where a string was written would misalign every later
         * field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.nickname);
            dest.writeString(this.sex);
            dest.writeString(this.headpic);
            dest.writeDouble(this.userScore);
            dest.writeDouble(this.balance);
            dest.writeDouble(this.balance_hours);
            dest.writeString(this.showName);
            dest.writeString(this.birthday);
            dest.writeDouble(this.id);
            dest.writeString(this.account);
            dest.writeDouble(this.accountType);
            dest.writeString(this.coupons);
        }

        /**
         * Creates an empty profile with null strings and 0.0 numbers, to be filled through the
         * setters.
         */
        public ResidentBean() {
        }

        protected ResidentBean(Parcel in) {
            this.name = in.readString();
            this.nickname = in.readString();
            this.sex = in.readString();
            this.headpic = in.readString();
            this.userScore = in.readDouble();
            this.balance = in.readDouble();
            this.balance_hours = in.readDouble();
            this.showName = in.readString();
            this.birthday = in.readString();
            this.id = in.readDouble();
            this.account = in.readString();
            this.accountType = in.readDouble();
            this.coupons = in.readString();
        }

        /**
         * Android looks up this static field by the name CREATOR when rebuilding a ResidentBean
         * from a Parcel.
         */
        public static final Creator<ResidentBean> CREATOR = new Creator<ResidentBean>() {
            @Override
            public ResidentBean createFromParcel(Parcel source) {
                return new ResidentBean(source);
            }

            @Override
            public ResidentBean[] newArray(int size) {
                return new ResidentBean[size];
            }
        };
    }
}
