/*
 * Shows one visit application's detail in a view. Applicant data comes from the nested
 * VerifyRecord, while id, contact, visitee, gate and state are held here. The visitee line and the
 * gate line are written and made visible only when their string is non-empty, so idNo, contact,
 * visitee and gate must be non-null. state then greys out the progress labels.
 */
package com.zentetor.lst.common.data;

import android.view.View;
import android.widget.TextView;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.utils.ConstDefs;
import com.zentetor.lst.common.utils.UiData;

public class VerifyDetailRecord {

	public VerifyRecord record;
	public int direction, state;
	public String idNo, contact, visitee, gate, college;
	
	public void apply(View view) {
		UiData data = new UiData(view);
		data.addImageViewImage(R.id.icon, record.imageUrl);
		data.addTextViewContent(R.id.name, "申请人：" + record.name);
		if (record.clazz != null)
			data.addTextViewContent(R.id.clazz, college + record.clazz);
		data.addTextViewContent(R.id.idNo, "身份证：" + idNo);
		data.addTextViewContent(R.id.contact, "联系方式：" + contact);
		if (!visitee.isEmpty()) {
			data.addTextViewContent(R.id.visitee, "被访问人：" + visitee);
			// state2 is made visible together with the visitee line, so that step appears only
			// when there is a visitee.
			view.findViewById(R.id.visitee).setVisibility(View.VISIBLE);
			view.findViewById(R.id.state2).setVisibility(View.VISIBLE);
		}
		if (!gate.isEmpty()) {
			view.findViewById(R.id.pass_line).setVisibility(View.VISIBLE);
			data.addTextViewContent(R.id.pass, "访问楼道：" + gate);
			data.addTextViewContent(R.id.direction, ConstDefs.direction(direction));
		}
		data.addTextViewContent(R.id.start, "开始时间：" + record.start);
		data.addTextViewContent(R.id.end, "结束时间：" + record.end);
		data.addTextViewContent(R.id.reason, record.reason);
		
		// The three checks are cumulative: state 0 greys state1, 1 greys state1 and state2, and 2
		// or more greys all three; below 0 greys none.
		if (state > 1) {
			TextView textView = (TextView) view.findViewById(R.id.state3);
			textView.setTextColor(0xFF999999);
		}
		if (state > 0) {
			TextView textView = (TextView) view.findViewById(R.id.state2);
			textView.setTextColor(0xFF999999);
		}
		if (state > -1) {
			TextView textView = (TextView) view.findViewById(R.id.state1);
			textView.setTextColor(0xFF999999);
		}
		
		data.apply();
	}
}
