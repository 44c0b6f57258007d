/*
 * Holds one home-page advert, an image reference and its target URL, in package-private fields
 * with plain unchecked accessors.
 */
package com.selvoto.homeresident.fragment_home.bean;

/**
 * @描述 首页广告
 */
public class AppIndexADsBean {

    String adImg;
    String targetUrl;

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
