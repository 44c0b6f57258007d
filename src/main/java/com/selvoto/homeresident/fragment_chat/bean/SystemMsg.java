package com.selvoto.homeresident.fragment_chat.bean;

/**
 * 系统消息（适配器 removeEntity 的参数类型；列表里的消息是 ServTalkMsg）
 */
public class SystemMsg {
}
