/*
 * Holds an account, a title and content set through setInfo, and passes them to one registered
 * listener. Registering pushes the current values at once, and these are 0, null and null if
 * setInfo has not run. getInfo pushes them again and needs a listener registered first.
 */
package com.selvoto.homeresident.fragment_chat;

public class OrderInfoService {
    private OrderInfoMsgListener orderInfoMsgListener;
    private  int account;
    private String title;
    private String content;

    public void setorderInfoMsg(OrderInfoMsgListener orderInfoMsgListener){
        this.orderInfoMsgListener = orderInfoMsgListener;
        orderInfoMsgListener.getTCN(account,title,content);
    }

    public void getInfo(){
        orderInfoMsgListener.getTCN(account,title,content);
    }

    public void setInfo(String title,String content,int account){
        this.title = title;
        this.content = content;
        this.account = account;
    }

}
