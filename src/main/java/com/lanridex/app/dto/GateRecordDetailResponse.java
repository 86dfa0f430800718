/*
 * Holds one gate-pass record's verification details as a plain bean: a class string plus three
 * checks (face, time-point association and gate), each kept as a state string beside an int rate.
 * Every field has a plain getter and setter with no validation or conversion, so an unset rate
 * reads 0 and an unset state reads null.
 */
package com.lanridex.app.dto;

public class GateRecordDetailResponse {
	private String clazz;// 班级（学生班级、老师主要课程等）
	private String faceVerifyState;// 人面部识别结果
	private int faceVerifyRate;// 人面部识别率
	private String unionVerifyState;// 时间点关联结果
	private int unionVerifyRate;// 时间点关联率
	private String gateVerifyState;// 通道识别结果
	private int gateVerifyRate;// 通道识别率

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getFaceVerifyState() {
		return faceVerifyState;
	}

	public void setFaceVerifyState(String faceVerifyState) {
		this.faceVerifyState = faceVerifyState;
	}

	public int getFaceVerifyRate() {
		return faceVerifyRate;
	}

	public void setFaceVerifyRate(int faceVerifyRate) {
		this.faceVerifyRate = faceVerifyRate;
	}

	public String getUnionVerifyState() {
		return unionVerifyState;
	}

	public void setUnionVerifyState(String unionVerifyState) {
		this.unionVerifyState = unionVerifyState;
	}

	public int getUnionVerifyRate() {
		return unionVerifyRate;
	}

	public void setUnionVerifyRate(int unionVerifyRate) {
		this.unionVerifyRate = unionVerifyRate;
	}

	public String getGateVerifyState() {
		return gateVerifyState;
	}

	public void setGateVerifyState(String gateVerifyState) {
		this.gateVerifyState = gateVerifyState;
	}

	public int getGateVerifyRate() {
		return gateVerifyRate;
	}

	public void setGateVerifyRate(int gateVerifyRate) {
		this.gateVerifyRate = gateVerifyRate;
	}
}
