/*
 * Holds one pass record's detail fields and writes them into an activity's views. apply queues the
 * text and photo URLs on a UiData bound to the activity, which matches them to views by id and
 * pushes them out in data.apply(). The direction int is turned into text by ConstDefs.direction,
 * and the two percent bars are handled on their own afterwards.
 */
package com.zentetor.lst.common.data;

import android.app.Activity;
import android.view.View;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.ui.control.ExPercentView;
import com.zentetor.lst.common.utils.ConstDefs;
import com.zentetor.lst.common.utils.UiData;

public class PassDetailRecord {
	/**
	 * String fields start as empty strings, while the two photo URLs start null and the ints start
	 * at 0.
	 */
	public String title = "";
	public String name = "";
	public String gender = "";
	public String type = "";
	public String clazz = "";
	public String time = "";
	public String pass = "";
	public String newPhotoUrl, libPhotoUrl;
	public int recordId, direction, faceVerify, unionVerify, passVerify;
	public String faceVerifyState = "", unionVerifyState = "", passVerifyState = "";
	
	public void apply(final Activity activity) {
		UiData data = new UiData(activity);
		data.addTextViewContent(R.id.title, title);
		data.addImageViewImage(R.id.new_photo, newPhotoUrl);
		data.addImageViewImage(R.id.lib_photo, libPhotoUrl);
		data.addTextViewContent(R.id.name, name);
		data.addTextViewContent(R.id.gender, gender);
		data.addTextViewContent(R.id.type, type);
		data.addTextViewContent(R.id.clazz, clazz);
		data.addTextViewContent(R.id.time, time);
		data.addTextViewContent(R.id.pass, pass);
		data.addTextViewContent(R.id.direction, ConstDefs.direction(direction));
		data.addTextViewContent(R.id.faceVerifyState, faceVerifyState);
		data.addTextViewContent(R.id.unionVerifyState, unionVerifyState);
		data.addTextViewContent(R.id.passVerifyState, passVerifyState);
		data.apply();
		
		// The percent bars are set straight on the activity after data.apply(). A nonzero
		// faceVerify or passVerify shows its rate, and zero hides the bar. unionVerify gets no
		// bar, only its state text.
		ExPercentView faceVerifyPercent = (ExPercentView) activity.findViewById(R.id.faceVerify);
		// apply only ever sets GONE here, never VISIBLE, so a bar is visible only if the layout
		// starts it that way.
		if (faceVerify == 0) {
			faceVerifyPercent.setVisibility(View.GONE);
		} else {
			faceVerifyPercent.setPercent(faceVerify);
		}
		ExPercentView passVerifyPercent = (ExPercentView) activity.findViewById(R.id.passVerify);
		if (passVerify == 0) {
			passVerifyPercent.setVisibility(View.GONE);
		} else {
			passVerifyPercent.setPercent(passVerify);
		}
	}
}
