/*
 * Carries a student's person-library entry as plain fields with get/set pairs and no logic.
 * Setters accept null and do no checks, and the Date and List getters hand back the held objects
 * themselves, so changes made through them alter this object.
 */
package com.lanridex.app.dto;

import java.util.Date;
import java.util.List;

/**
 * A student's entry in the person library.
 */
public class StudentDetailResponse {
	private String nation;// 民族
	private String contact;// 联系方式
	private String emergencyContact;// 紧急联系人
	/**
	 * Text rather than a number, so leading zeros stay as given.
	 */
	private String no;// 学号
	private String teacher;// 辅导员
	private String area;// 校区
	private String college;// 学院
	private String grade;// 年级
	private String building;// 楼栋
	/**
	 * Floor and room are strings as well, keeping forms such as leading zeros.
	 */
	private String floorNo;// 楼层
	private String roomNo;// 房间号
	/**
	 * Nothing here checks that start comes before end; either may be null.
	 */
	private Date start;// 有效期开始
	private Date end;// 有效期结束
	/**
	 * Empty and null are different values here, and this class does not tell them apart.
	 */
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

	public String getEmergencyContact() {
		return emergencyContact;
	}

	public void setEmergencyContact(String emergencyContact) {
		this.emergencyContact = emergencyContact;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getFloorNo() {
		return floorNo;
	}

	public void setFloorNo(String floorNo) {
		this.floorNo = floorNo;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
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
