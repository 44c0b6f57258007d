/*
 * Turns a stored avatar path into a loadable address. Null gives a fixed relative default, and
 * values starting with "https" pass through. Paths starting with "/" get BASE_URL1, and any other
 * path, including an "http" one, gets BASE_URL.
 */
package com.selvoto.homeresident.util;

import com.selvoto.homeresident.constant.BaseUrl;

public class UrlUtils {
    public static String getUrl(String avatarPath){
        if (avatarPath == null){
            return "images/default_avatar.png";
        }
        if (avatarPath.startsWith("https")){
            return avatarPath;
        }
        if (avatarPath.startsWith("/")){
            return BaseUrl.BASE_URL1+avatarPath;
        }
        return BaseUrl.BASE_URL+avatarPath;
    }
}
