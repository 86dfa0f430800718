/*
 * Turns a GateRecord into display strings and ints for one row of the pass list, then binds them
 * to a row view. The constructor formats the time through Utils and prefixes the time and gate
 * with labels. apply queues images and text on a UiData for the row, hides or fills the type
 * badge, and sets the state icon. States 0 to 2 map into the icon and label tables; any other
 * value gives resource 0 and empty text.
 */
package com.zentetor.lst.common.data;

import android.view.View;
import android.widget.ImageView;

import com.lanridex.app.dto.data.GateRecord;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.utils.ConstDefs;
import com.zentetor.lst.common.utils.UiData;
import com.zentetor.lst.common.utils.Utils;

public class PassRecord {
	public String imageUrl, image1Url;
	public String name = "";
	public String gender = "";
	public String time = "";
	public String pass = "";
	public int recordId, state, type, direction;

	/**
	 * Indexed by state: 0 passed, 1 blocked, 2 warning, in step with the labels below.
	 */
	private static final int stateIconResId[] = {
		R.mipmap.record_ok,
		R.mipmap.record_failed,
		R.mipmap.record_alert
	};
	private static final String stateString[] = {
			"通过", "拦截", "警告"
	};
	
	/**
	 * Example: state 1 gives record_failed, while 3 or -1 gives 0.
	 */
	public static int getStateIconResId(int state) {
		if (state >= 0 && state < 3)
			return stateIconResId[state];
		return 0;
	}
	
	public static String getStateString(int state) {
		if (state >= 0 && state < 3)
			return stateString[state];
		return "";
	}
	
	public PassRecord(GateRecord record) {
		recordId = record.getId();
		imageUrl = record.getTakenPhotoUrl();
		state = record.getState();
		image1Url = record.getLibPhotoUrl();
		name = record.getName();
		gender = record.getGender();
		// Time and gate are stored as ready, labelled strings, so apply writes them unchanged.
		time = "时间：" + Utils.getDateTimeString(record.getTime());
		pass = "通道：" + record.getGate();
		direction = record.getDirection();
		type = record.getType();
	}
	
	public void apply(View view) {
		UiData data = new UiData(view);
		data.addImageViewImage(R.id.img1, imageUrl);
		data.addImageViewImage(R.id.img2, image1Url);
		data.addTextViewContent(R.id.name, name);
		data.addTextViewContent(R.id.gender, gender);
		data.addTextViewContent(R.id.time, time);
		data.addTextViewContent(R.id.pass, pass);
		// Only directions 1 and 2 get text; any other value leaves the direction view's current
		// text untouched.
		if (direction == 1 || direction == 2)
			data.addTextViewContent(R.id.direction, ConstDefs.direction(direction));
		
		// A type of -1 hides the badge; any other value sets both its text and its background from
		// ConstDefs.
		if (type == -1) {
			data.addItemVisibility(R.id.type, View.GONE);
		} else {
			data.addTextViewContent(R.id.type, ConstDefs.recordType(type));
			data.addItemBackground(R.id.type, ConstDefs.recordTypeBg(type));
		}
		
		data.apply();
		
		// The state icon is set directly on the view after data.apply(); an out-of-range state
		// passes 0 here.
		ImageView stateIconImageView = (ImageView) view.findViewById(R.id.state);
		stateIconImageView.setImageResource(getStateIconResId(state));
	}
}
