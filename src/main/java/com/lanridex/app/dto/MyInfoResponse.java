/*
 * Carries the signed-in account's profile as plain fields, each with a get/set pair and no logic.
 * Setters accept any value, including null for the strings, and nothing checks ranges.
 */
package com.lanridex.app.dto;

/**
 * Profile of the signed-in account. state: 0 face collected, 1 under review, 2 not collected.
 */
public class MyInfoResponse {
	/**
	 * The account's own avatar, as opposed to libIconUrl, the photo held in the person library.
	 */
	private String iconUrl;// 头像地址
	private String name;// 姓名
	private String nickName;// 昵称
	private String role;// 角色（所在库）
	private String group;// 权限组
	/**
	 * Nothing here keeps it within 0 to 100.
	 */
	private int completedPercent;// 资料完成度（百分比）
	private int gateRecordCount;// 通行次数
	/**
	 * Together with verifyingCount this splits records into done and pending; both are 0 on a new
	 * object.
	 */
	private int verifiedCount;// 已审核个数
	private int verifyingCount;// 待审核个数
	/**
	 * An int defaults to 0, so an object whose state was never set reads as collected.
	 */
	private int state;// 人脸采集状态：0 已采集，1 正在采集，2 未采集
	private String gender;// 性别
	private String idNo;// 身份证号
	/**
	 * An unset age reads as 0, not as missing.
	 */
	private int age;// 年龄
	private String clazz;// 班级
	private String libIconUrl;// 人员库照片地址

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getCompletedPercent() {
		return completedPercent;
	}

	public void setCompletedPercent(int completedPercent) {
		this.completedPercent = completedPercent;
	}

	public int getGateRecordCount() {
		return gateRecordCount;
	}

	public void setGateRecordCount(int gateRecordCount) {
		this.gateRecordCount = gateRecordCount;
	}

	public int getVerifiedCount() {
		return verifiedCount;
	}

	public void setVerifiedCount(int verifiedCount) {
		this.verifiedCount = verifiedCount;
	}

	public int getVerifyingCount() {
		return verifyingCount;
	}

	public void setVerifyingCount(int verifyingCount) {
		this.verifyingCount = verifyingCount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getLibIconUrl() {
		return libIconUrl;
	}

	public void setLibIconUrl(String libIconUrl) {
		this.libIconUrl = libIconUrl;
	}
}
