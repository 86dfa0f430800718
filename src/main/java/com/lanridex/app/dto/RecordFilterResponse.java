/*
 * Carries the option lists for filtering records, each with a get/set pair. Getters return the
 * held list itself, so a caller's changes to it show in this object, and any list is null until
 * set.
 */
package com.lanridex.app.dto;

import com.lanridex.app.dto.data.LibraryEntity;

import java.util.List;

/**
 * The choices of the record filter.
 */
public class RecordFilterResponse {
	private List<String> gates;// 通道
	/**
	 * Unlike the other choices, libraries are LibraryEntity objects rather than plain strings.
	 */
	private List<LibraryEntity> librarys;// 人员库
	private List<String> colleges;// 学院
	private List<String> specialities;// 专业
	private List<String> clazzes;// 班级

	public List<String> getGates() {
		return gates;
	}

	public void setGates(List<String> gates) {
		this.gates = gates;
	}

	public List<LibraryEntity> getLibrarys() {
		return librarys;
	}

	public void setLibrarys(List<LibraryEntity> librarys) {
		this.librarys = librarys;
	}

	public List<String> getColleges() {
		return colleges;
	}

	public void setColleges(List<String> colleges) {
		this.colleges = colleges;
	}

	public List<String> getSpecialities() {
		return specialities;
	}

	public void setSpecialities(List<String> specialities) {
		this.specialities = specialities;
	}

	public List<String> getClazzes() {
		return clazzes;
	}

	public void setClazzes(List<String> clazzes) {
		this.clazzes = clazzes;
	}
}
