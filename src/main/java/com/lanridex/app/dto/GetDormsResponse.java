package com.lanridex.app.dto;

import java.util.List;

/**
 * Dorm names matching the searched text.
 */
public class GetDormsResponse {
	private List<String> records;// 宿舍

	public List<String> getRecords() {
		return records;
	}

	public void setRecords(List<String> records) {
		this.records = records;
	}
}
