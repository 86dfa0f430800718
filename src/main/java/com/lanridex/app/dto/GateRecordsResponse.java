package com.lanridex.app.dto;

import com.lanridex.app.dto.data.GateRecord;

import java.util.List;

/**
 * A page of gate records, newest first.
 */
public class GateRecordsResponse {
	private List<GateRecord> records;// 通行记录

	public List<GateRecord> getRecords() {
		return records;
	}

	public void setRecords(List<GateRecord> records) {
		this.records = records;
	}
}
