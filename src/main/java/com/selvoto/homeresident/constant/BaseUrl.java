/*
 * Builds every server URL from one host read from a system property when the class loads; each
 * constant is computed once by string concatenation.
 */
package com.selvoto.homeresident.constant;

/**
 * 服务器地址。主机取自系统属性 homeresident.host（默认正式主机；运行与测试指向本机的替身服务器）。
 */
public class BaseUrl {
    //主机，也是 cookie 的域
    public static final String BASE_URL1 = System.getProperty("homeresident.host", "http://www.app-service.example");
    public static final String BASE_URL = BASE_URL1 + "/";
    /**
     * For host H this gives H/userapp/agreement.html.
     */
    public static final String AGREEMENT = BASE_URL + "userapp/agreement.html";
    public static final String POLICY = BASE_URL + "userapp/policy.html";
    //新版本安装包
    public static final String CLIENTURI = BASE_URL + "download/homeresident.apk";
    //IP 定位服务（系统属性 homeresident.iplocation）
    public static final String IP_LOCATION_HOST = System.getProperty("homeresident.iplocation", "http://api.map.baidu.com");
}
