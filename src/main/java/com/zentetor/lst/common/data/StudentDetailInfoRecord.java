/*
 * Combines a student's UserInfoRecord with student-only fields (number, teacher, campus, dorm
 * room, validity dates, contacts and allowed gates) and writes them all into an activity's views
 * in one UiData pass. Identity fields are read from userInfoRecord, so it must be set before
 * apply, and gates must be non-null too.
 */
package com.zentetor.lst.common.data;

import android.app.Activity;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.utils.UiData;
import com.zentetor.lst.common.utils.Utils;

import java.util.Date;
import java.util.List;

public class StudentDetailInfoRecord {
	public UserInfoRecord userInfoRecord;
	
	public String no;//学号
	public String teacher;
	public String area;
	public String college;
	public String grade;
	
	public String building;
	public String floorNo;
	public String roomNo;
	
	public Date start;
	public Date end;
	
	public String contact;
	public String emergencyContact;
	public String nation;
	
	public List<String> gates;
	
	public void apply(Activity activity) {
		UiData data = new UiData(activity);
		data.addTextViewContent(R.id.library, userInfoRecord.role);
		data.addTextViewContent(R.id.name, userInfoRecord.name);
		data.addTextViewContent(R.id.gender, userInfoRecord.gender);
		// Age gets the 岁 suffix, so 20 shows as "20岁".
		data.addTextViewContent(R.id.age, userInfoRecord.age + "岁");
		data.addTextViewContent(R.id.nation, nation);
		data.addTextViewContent(R.id.idNo, userInfoRecord.idNo);
		data.addTextViewContent(R.id.contact, contact);
		data.addTextViewContent(R.id.emergencyContact, emergencyContact);
		data.addTextViewContent(R.id.no, no);
		data.addTextViewContent(R.id.teacher, teacher);
		data.addTextViewContent(R.id.clazz, userInfoRecord.clazz);
		data.addTextViewContent(R.id.area, area);
		data.addTextViewContent(R.id.college, college);
		data.addTextViewContent(R.id.grade, grade);
		data.addTextViewContent(R.id.building, building);
		data.addTextViewContent(R.id.floorNo, floorNo);
		data.addTextViewContent(R.id.roomNo, roomNo);
		// Validity shows as start——end, each date formatted as yyyy-MM-dd by Utils.
		data.addTextViewContent(R.id.time, Utils.getDateStringAsTitle(start, "yyyy-MM-dd") + "——" + Utils.getDateStringAsTitle(end, "yyyy-MM-dd"));
		// Gates are joined with a full-width comma: ["A","B","C"] gives "A，B，C", and an empty list
		// gives an empty string.
		String gate = "";
		for (int i = 0; i < gates.size(); i++) {
			if (i != 0)
				gate += "，";
			gate += gates.get(i);
		}
		data.addTextViewContent(R.id.gate, gate);
		data.apply();
	}
}
