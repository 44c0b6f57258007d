/*
 * Callback that receives an int account plus a title and content string together.
 */
package com.selvoto.homeresident.fragment_chat;

public interface OrderInfoMsgListener {
    void getTCN(int account,String title,String content);
}
