package com.lanridex.app.dto;

import com.lanridex.app.dto.data.RecordQuery;

/**
 * Late or not-returned records request: a page narrowed by an optional query.
 */
public class ReturnRecordsRequest {
	private int offset;// 分页起点
	private int size;// 每页条数
	private RecordQuery query;// 筛选条件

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

	public RecordQuery getQuery() {
		return query;
	}

	public void setQuery(RecordQuery query) {
		this.query = query;
	}
}
