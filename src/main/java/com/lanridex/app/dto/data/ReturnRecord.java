package com.lanridex.app.dto.data;

import java.util.Date;

/**
 * A late or missing return, dated by exceptionTime; time is the last pass.
 */
public class ReturnRecord {
	private Date exceptionTime;// 异常时间
	private Date time;// 最后通行时间
	private String name;// 姓名
	private String clazz;// 班级
	private String gender;// 性别
	private String gate;// 通道
	private int direction;// 方向：1 进，2 出

	public Date getExceptionTime() {
		return exceptionTime;
	}

	public void setExceptionTime(Date exceptionTime) {
		this.exceptionTime = exceptionTime;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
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
}
