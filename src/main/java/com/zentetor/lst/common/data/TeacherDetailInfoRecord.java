/*
 * Binds a teacher's details the same way as the student record: UserInfoRecord identity fields
 * plus nation, contact, address, notes, validity range and gates, all written to the activity
 * through one UiData and applied at the end. userInfoRecord and gates must be non-null before
 * apply.
 */
package com.zentetor.lst.common.data;

import android.app.Activity;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.utils.UiData;
import com.zentetor.lst.common.utils.Utils;

import java.util.Date;
import java.util.List;

public class TeacherDetailInfoRecord {
	public UserInfoRecord userInfoRecord;
	
	public Date start;
	public Date end;
	
	public String nation;
	public String contact;
	public String address;
	public String others;
	public List<String> gates;
	
	public List<String> iconUrls;
	
	public void apply(Activity activity) {
		UiData data = new UiData(activity);
		data.addTextViewContent(R.id.library, userInfoRecord.role);
		data.addTextViewContent(R.id.name, userInfoRecord.name);
		data.addTextViewContent(R.id.gender, userInfoRecord.gender);
		data.addTextViewContent(R.id.age, userInfoRecord.age + "岁");
		data.addTextViewContent(R.id.nation, nation);
		data.addTextViewContent(R.id.idNo, userInfoRecord.idNo);
		data.addTextViewContent(R.id.contact, contact);
		data.addTextViewContent(R.id.address, address);
		data.addTextViewContent(R.id.others, others);
		data.addTextViewContent(R.id.time, Utils.getDateStringAsTitle(start, "yyyy-MM-dd") + "——" + Utils.getDateStringAsTitle(end, "yyyy-MM-dd"));
		// One gate gives just its name with no separator; each further gate is preceded by a
		// full-width comma.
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
