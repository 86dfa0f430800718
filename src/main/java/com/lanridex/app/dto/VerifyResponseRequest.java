package com.lanridex.app.dto;

/**
 * Verify decision on one record: response 0 agrees, 1 denies.
 */
public class VerifyResponseRequest {
	private int id;// 审核记录ID
	private int response;// 审核结果：0 同意，1 拒绝

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getResponse() {
		return response;
	}

	public void setResponse(int response) {
		this.response = response;
	}
}
