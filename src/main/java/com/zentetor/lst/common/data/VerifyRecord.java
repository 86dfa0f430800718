/*
 * Turns a verification record from the server into display text and binds it to one item view. The
 * constructor copies the record's fields and builds the time and reason lines. apply queues the
 * text, image and badge values on a UiData for the given parent, sets the state icon, then commits
 * the queued values with uiData.apply().
 */
package com.zentetor.lst.common.data;

import android.view.View;
import android.widget.ImageView;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.utils.ConstDefs;
import com.zentetor.lst.common.utils.UiData;
import com.zentetor.lst.common.utils.Utils;

public class VerifyRecord {
    /**
     * Indexed by state, which holds the record's result: 0 shows the pass icon and 1 the deny
     * icon. Any other value throws in apply.
     */
    private static final int[] stateResId = {
            R.mipmap.verify_pass,
            R.mipmap.verify_deny
    };

    public int recordId;
    public String imageUrl;
    public String name = "";
    public String clazz = "";
    public String gender;
    public String time = "";
    public String reason = "";
    public int type;
    public int state;
    public String start;
    public String end;

    public VerifyRecord(com.lanridex.app.dto.data.VerifyRecord record) {
        recordId = record.getId();
        imageUrl = record.getIconUrl();
        name = record.getName();
        clazz = record.getClazz();
        gender = record.getGender();
        start = Utils.getDateTimeString(record.getStart());
        end = Utils.getDateTimeString(record.getEnd());
        // Joins the type label from ConstDefs with the formatted start and end, in the form
        // <label>时间：<start> 至 <end>.
        time = ConstDefs.verifyType(record.getType()) + "时间：" + start + " 至 " + end;
        reason = "原因：" + record.getReason();
        type = record.getType();
        state = record.getResult();
    }

    public void apply(View parent) {
        UiData uiData = new UiData(parent);
        uiData.addImageViewImage(R.id.icon, imageUrl);
        uiData.addTextViewContent(R.id.name, name);
        uiData.addTextViewContent(R.id.clazz, clazz);
        uiData.addTextViewContent(R.id.gender, gender);
        uiData.addTextViewContent(R.id.time, time);
        uiData.addTextViewContent(R.id.reason, reason);
        // Type -1 hides the type badge. Any other value shows its label and its background from
        // ConstDefs.
        if (type == -1) {
            uiData.addItemVisibility(R.id.type, View.GONE);
        } else {
            uiData.addTextViewContent(R.id.type, ConstDefs.verifyType(type));
            uiData.addItemBackground(R.id.type, ConstDefs.verifyTypeBg(type));
        }
        ((ImageView) parent.findViewById(R.id.state)).setImageResource(stateResId[state]);
        uiData.apply();
    }
}
