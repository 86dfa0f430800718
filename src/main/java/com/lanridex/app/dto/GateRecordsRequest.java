package com.lanridex.app.dto;

import com.lanridex.app.dto.data.RecordQuery;

import java.util.Date;

/**
 * Gate records request: a time range, or a page at offset/size narrowed by an optional query.
 */
public class GateRecordsRequest {
	private Date start;// 开始时间
	private Date end;// 结束时间
	private int offset;// 分页起点
	private int size;// 每页条数
	private RecordQuery query;// 筛选条件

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
