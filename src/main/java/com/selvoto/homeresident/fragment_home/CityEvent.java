/*
 * Holds one message string, set at construction, describing a city change.
 */
package com.selvoto.homeresident.fragment_home;

//城市变动事件
public class CityEvent {
	private String mMsg;

	public CityEvent(String msg) {
		mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}
}
