/*
 * Plain filter bean with one private field, getter and setter each, and no checks. FilterActivity
 * returns one as JSON in its "result" extra, which the record page reads back. Taps fill the
 * string fields with button texts, such as "北门" for gate, and a reset leaves gate null.
 */
package com.lanridex.app.dto.data;

import java.util.Date;

/**
 * Record filter. A field left null, empty or 0 does not narrow.
 */
public class RecordQuery {
	private String account;// 学号/工号
	/**
	 * Either date left null leaves that end of the time range open.
	 */
	private Date start;// 开始时间
	private Date end;// 结束时间
	private String gate;// 通道
	/**
	 * An int cannot be null, so 0, its default, stands for no library choice.
	 */
	private int library;// 人员库类型
	private String college;// 学院
	private String speciality;// 专业
	private String grade;// 年级
	private String clazz;// 班级
	private String direction;// 方向（进、出）
	private String passState;// 通行状态（通过、拦截、警告）
	private String gender;// 性别

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public String getGate() {
		return gate;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public int getLibrary() {
		return library;
	}

	public void setLibrary(int library) {
		this.library = library;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getPassState() {
		return passState;
	}

	public void setPassState(String passState) {
		this.passState = passState;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * A gender section with nothing picked reads "", which by the class rule narrows no more than
	 * null.
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}
}
