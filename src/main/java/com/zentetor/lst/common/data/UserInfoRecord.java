/*
 * Holds one user's summary for a list row and binds it to that row's view. apply writes the
 * photos, name, role, progress text and the three counters through UiData. It shows exactly one of
 * three capture-state markers, chosen by recordInState, and sets the progress bar directly. The
 * detail fields are written only when capture is finished, which is state 0.
 */
package com.zentetor.lst.common.data;

import android.view.View;
import android.widget.ProgressBar;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.utils.UiData;

public class UserInfoRecord {
	public int recordId;
	public int recordInState;// 0：已采集 1：正在采集 2：未采集
	public String imageUrl = "";
	public String name = "";
	public String nickName = "";
	public String role = "";
	public String group = "";
	public String gender = "";
	public String idNo = "";
	/**
	 * Defaults to 无, so the detail line reads 班级：无 when no class is set.
	 */
	public String clazz = "无";
	public String libImageUrl;
	public int passCount, verifyingCount, verifiedCount;// 通过次数、校验中个数、校验完成个数
	public int percentage;
	public int age;
	
	public void apply(View view) {
		UiData data = new UiData(view);
		data.addImageViewImage(R.id.icon, imageUrl);
		data.addImageViewImage(R.id.lib_icon, libImageUrl);
		data.addTextViewContent(R.id.name, name);
		data.addTextViewContent(R.id.role, role);
		data.addTextViewContent(R.id.percentage, "已完成" + percentage + "%");
		data.addTextViewContent(R.id.passCount, "" + passCount);
		data.addTextViewContent(R.id.verifyingCount, "" + verifyingCount);
		data.addTextViewContent(R.id.verifiedCount, "" + verifiedCount);
		// Each marker is VISIBLE only for its own state; a value outside 0 to 2 hides all three.
		data.addItemVisibility(R.id.recorded, (recordInState == 0) ? View.VISIBLE : View.GONE);
		data.addItemVisibility(R.id.recording, (recordInState == 1) ? View.VISIBLE : View.GONE);
		data.addItemVisibility(R.id.not_record, (recordInState == 2) ? View.VISIBLE : View.GONE);
		
		// The progress bar is set at once, before data.apply() writes the queued values.
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.user_progress);
		progressBar.setProgress(percentage);
		
		// For states 1 and 2 the detail text views keep whatever they already showed.
		if (recordInState == 0) {
			data.addTextViewContent(R.id.detail_name, name);
			data.addTextViewContent(R.id.detail_gender, gender);
			data.addTextViewContent(R.id.detail_age, age + "岁");
			data.addTextViewContent(R.id.detail_type, "所在库：" + role);
			data.addTextViewContent(R.id.detail_idNo, "身份证号：" + idNo);
			data.addTextViewContent(R.id.detail_class, "班级：" + clazz);
		}
		
		data.apply();
	}
}
