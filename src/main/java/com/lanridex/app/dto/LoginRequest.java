package com.lanridex.app.dto;

/**
 * Login request. type is 0 for a teacher and 1 for a student.
 */
public class LoginRequest {
	private String account;// 账号
	private String password;// 密码
	private int type;// 类型：0 老师，1 学生

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
