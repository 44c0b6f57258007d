/*
 * Holds one version string, with a getter and a setter and no other state.
 */
package com.selvoto.homeresident.fragment_me.bean;

/**
 * 版本信息 versionInfo 解析出的对象，只用到最新版本号
 */
public class AppDto {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
