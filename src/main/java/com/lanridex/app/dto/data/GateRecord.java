/*
 * Carries one gate pass as plain fields with get/set pairs and no logic. The snapshot taken at the
 * gate and the person-library photo are kept side by side, so a screen can show both.
 */
package com.lanridex.app.dto.data;

import java.util.Date;

/**
 * One pass through a gate. state: 0 pass, 1 intercept, 2 warning.
 */
public class GateRecord {
	/**
	 * 0 on an object whose id was never set.
	 */
	private int id;// 记录ID
	/**
	 * The held Date is returned itself, so changing it alters this record.
	 */
	private Date time;// 通行时间
	private String takenPhotoUrl;// 抓拍照片地址
	private String libPhotoUrl;// 人员库照片地址
	/**
	 * Defaults to 0, which reads as a pass when the field was never set.
	 */
	private int state;// 通行状态
	private String name;// 姓名
	private String gender;// 性别
	private String gate;// 通道
	/**
	 * Only 1 and 2 have a meaning, so a 0 here means the field was never set.
	 */
	private int direction;// 方向：1 进，2 出
	private int type;// 人员类型

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getTakenPhotoUrl() {
		return takenPhotoUrl;
	}

	public void setTakenPhotoUrl(String takenPhotoUrl) {
		this.takenPhotoUrl = takenPhotoUrl;
	}

	public String getLibPhotoUrl() {
		return libPhotoUrl;
	}

	public void setLibPhotoUrl(String libPhotoUrl) {
		this.libPhotoUrl = libPhotoUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGate() {
		return gate;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
