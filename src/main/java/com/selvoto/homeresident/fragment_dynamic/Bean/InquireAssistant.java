package com.selvoto.homeresident.fragment_dynamic.Bean;

/**
 * 打听: 可打听的帮姐列表及用户积分 (todating.do)，与吐槽的列表同形
 */
public class InquireAssistant extends ComplainAssistant {
}
