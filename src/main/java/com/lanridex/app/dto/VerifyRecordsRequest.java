package com.lanridex.app.dto;

/**
 * Verify records request: a page, narrowed by applicant name when one is given.
 */
public class VerifyRecordsRequest {
	private int offset;// 分页起点
	private int size;// 每页条数
	private String name;// 申请人姓名

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
