/*
 * Plain holder of a user's name, user ID and class, all strings, with one getter and setter per
 * field and no checks.
 */
package com.lanridex.app.dto.data;

/**
 * A user found by name.
 */
public class UserInfo {
	private String name;// 姓名
	private String userId;// 用户ID
	private String clazz;// 班级

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
}
