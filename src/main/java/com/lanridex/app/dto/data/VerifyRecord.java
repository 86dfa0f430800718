/*
 * Plain bean with a getter and setter for each field and no logic. The int codes for type and
 * result are stored as given, with no range check.
 */
package com.lanridex.app.dto.data;

import java.util.Date;

/**
 * One leave, visit, stay or register application to verify. result: 0 agreed, 1 denied.
 */
public class VerifyRecord {
	/**
	 * An int id reads 0, not null, on a record that was never given one.
	 */
	private int id;// 审核记录ID
	private String iconUrl;// 申请人头像地址
	private String name;// 申请人姓名
	private String clazz;// 班级
	private String gender;// 性别
	/**
	 * Start and end stay null when unset, and nothing here checks their order.
	 */
	private Date start;// 开始时间
	private Date end;// 结束时间
	private int type;// 类型：0 请假，1 访问，2 留宿，3 注册
	private String reason;// 原因
	/**
	 * A record never given setResult reads 0, the int default, which is also the agreed code.
	 */
	private int result;// 审核结果

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
