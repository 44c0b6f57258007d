// Stand-in for the jxccp customer-service IM SDK (not served by any registry): who the visitor is
// when the customer-service chat opens.
package com.jxccp.im.chat.common.entity;

public class JXCustomerConfig {
    private String cid;
    private String mobile;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
