package com.lanridex.app.dto;

import com.lanridex.app.dto.data.UserInfo;

import java.util.List;

/**
 * Users whose name holds the searched text, grouped by class.
 */
public class GetUserInfosResponse {
	private List<UserInfo> records;// 人员

	public List<UserInfo> getRecords() {
		return records;
	}

	public void setRecords(List<UserInfo> records) {
		this.records = records;
	}
}
