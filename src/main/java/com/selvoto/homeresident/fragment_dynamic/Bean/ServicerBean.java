/*
 * A plain holder for a servicer's id, name and relative avatar path, with only getters and
 * setters.
 */
package com.selvoto.homeresident.fragment_dynamic.Bean;

/*帮姐(服务者)实体类*/
public class ServicerBean {
	/**
	 * An int, so it is 0 until it is set.
	 */
	private int id;//帮姐id
	private String name;//帮姐名字
	private String headpic;//头像(相对路径)

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
