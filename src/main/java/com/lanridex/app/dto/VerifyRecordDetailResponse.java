package com.lanridex.app.dto;

/**
 * Detail of one verify record. state is the last step reached: 0 applied, 1 visitee confirmed, 2 verified.
 */
public class VerifyRecordDetailResponse {
	private String idNo;// 身份证号
	private String contact;// 联系方式
	private String college;// 学院
	private String visitee;// 被访问人
	private String gate;// 访问楼道
	private int direction;// 方向：1 进，2 出
	private int state;// 审核进度

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getVisitee() {
		return visitee;
	}

	public void setVisitee(String visitee) {
		this.visitee = visitee;
	}

	public String getGate() {
		return gate;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
