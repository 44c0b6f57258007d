/*
 * Holds one chat message: its type string; ids for the message, recipient and order; a time
 * string; content, title, url, banner image url and group; and a free-form String map of extra
 * values. Public String constants give the type names, most with a static getter.
 */
package com.selvoto.homeresident.fragment_chat.bean;

import java.util.Map;

public class ServTalkMsg{

	private static final long serialVersionUID = 3872067387054444129L;
	protected String msgType ;
	/**
	 * msg_id, to_userid and orderId are Long objects, so each is null until set, and unboxing a
	 * null one into a long throws NullPointerException.
	 */
	private Long msg_id ;
	private Long to_userid ;
	private String msg_time ;
	private String content;
	private Long orderId ;
	protected Integer store;//是否从仓库中拉取的信息
	protected Map<String, String> extendsMap;
	private String title;
	private String url;//跳转的url
	private String banner_img_url;
	private String group;//信息分组

	public String getBanner_img_url() {
		return banner_img_url;
	}

	public void setBanner_img_url(String banner_img_url) {
		this.banner_img_url = banner_img_url;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Returns the Integer as is; if nothing assigned store, this is null, and assigning it to an
	 * int throws NullPointerException.
	 */
	public Integer getStore() {
		return this.store;
	}
	
	public Long getTo_userid() {
		return to_userid;
	}

	public void setTo_userid(Long to_userid) {
		this.to_userid = to_userid;
	}

	/**
	 * Compare msgType with the type constants using equals, since strings built at runtime are not
	 * guaranteed to be the same object.
	 */
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public Long getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(Long msg_id) {
		this.msg_id = msg_id;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Map<String, String> getExtendsMap() {
		return extendsMap;
	}

	public void setExtendsMap(Map<String, String> extendsMap) {
		this.extendsMap = extendsMap;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * These static getters return the constants declared below, so they give the same value for
	 * every instance and need no object.
	 */
	public static String getSys_text() {
		return sys_text;
	}

	public static String getSys_news() {
		return sys_news;
	}

	public static String getSeqKey() {
		return SEQ_KEY;
	}

	public static String getVoice() {
		return voice;
	}


	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static String getImage() {
		return image;
	}

	public static String getVideo() {
		return video;
	}

	public static String getText() {
		return text;
	}

	public static String getWeb_page() {
		return web_page;
	}

	/**
	 * native_act has no static getter, unlike most of the other type names, so it is read through
	 * the field itself.
	 */
	public static final String native_act = "native_act";//原生页面（活动）
	public static final String image = "image";
	public static final String video = "video";
	public static final String text = "text";
	public static final String voice = "voice";
	public static final String sys_news = "sys_news";//系统消息类型 图文混排，有标题和一段图片描述
	public static final String sys_text = "sys_text"; //系统消息类型
	public static final String web_page = "web_page";//系统消息类型 嵌入web页面 有web页面url
	public static final String SEQ_KEY = "msgid";


}
