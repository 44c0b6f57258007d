// Stand-in for the com.lxj.pay payment helper (a billing library, not served): the payment
// channel a result belongs to.
package com.lxj.pay;

public enum PayType {
    WXPAY
}
