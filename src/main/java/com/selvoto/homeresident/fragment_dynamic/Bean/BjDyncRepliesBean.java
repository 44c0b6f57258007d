/*
 * A plain holder pairing a return-code string with a list of ReplyModel replies through getters
 * and setters. Unlike ReplyModel it is not Parcelable, and both fields start as null.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

import java.util.List;

public class BjDyncRepliesBean {

    private String rtncode;
    private List<ReplyModel> bjDyncReplies;

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public List<ReplyModel> getBjDyncReplies() {
        return bjDyncReplies;
    }

    public void setBjDyncReplies(List<ReplyModel> bjDyncReplies) {
        this.bjDyncReplies = bjDyncReplies;
    }
}
