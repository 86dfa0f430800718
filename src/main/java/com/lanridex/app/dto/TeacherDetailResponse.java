/*
 * Carries a teacher's person-library entry as plain fields with get/set pairs and no logic.
 * Getters return the held Date and List objects themselves, and setters accept null without
 * checks.
 */
package com.lanridex.app.dto;

import java.util.Date;
import java.util.List;

/**
 * A teacher's entry in the person library.
 */
public class TeacherDetailResponse {
	private String nation;// 民族
	private String contact;// 联系方式
	private String address;// 住址
	private String others;// 其他
	/**
	 * A list, so a teacher entry may hold several photo addresses.
	 */
	private List<String> iconUrls;// 照片地址
	/**
	 * Nothing checks that start precedes end.
	 */
	private Date start;// 有效期开始
	private Date end;// 有效期结束
	private List<String> gates;// 授权通道

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public List<String> getIconUrls() {
		return iconUrls;
	}

	public void setIconUrls(List<String> iconUrls) {
		this.iconUrls = iconUrls;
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

	public List<String> getGates() {
		return gates;
	}

	public void setGates(List<String> gates) {
		this.gates = gates;
	}
}
