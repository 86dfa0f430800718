package com.lanridex.app.dto;

import com.lanridex.app.dto.data.ReturnRecord;

import java.util.List;

/**
 * A page of late or not-returned records.
 */
public class ReturnRecordsResponse {
	private List<ReturnRecord> records;// 归寝异常记录

	public List<ReturnRecord> getRecords() {
		return records;
	}

	public void setRecords(List<ReturnRecord> records) {
		this.records = records;
	}
}
