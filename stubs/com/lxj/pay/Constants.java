// Stand-in for the com.lxj.pay payment helper (a billing library, not served): the WeChat app id
// (set by the app before paying) and the broadcast that carries the WeChat pay result.
package com.lxj.pay;

public class Constants {
    /** 微信 AppID */
    public static String APP_ID = "";

    /** Broadcast action carrying the pay result; the app registers WeiXinPayReceiver for it. */
    public static final String WEI_XI_PAY_CALLBACK = "WEI_XI_PAY_CALLBACK";

    /** String extra of that broadcast: WeChat's BaseResp.errCode ("0", "-2", ...). */
    public static final String WEI_XI_PAY_RESULT = "WEI_XI_PAY_RESULT";
}
