package com.lanridex.app.dto;

import com.lanridex.app.dto.data.VerifyRecord;

import java.util.List;

/**
 * A page of verify records, pending or verified.
 */
public class VerifyRecordsResponse {
	private List<VerifyRecord> records;// 审核记录

	public List<VerifyRecord> getRecords() {
		return records;
	}

	public void setRecords(List<VerifyRecord> records) {
		this.records = records;
	}
}
