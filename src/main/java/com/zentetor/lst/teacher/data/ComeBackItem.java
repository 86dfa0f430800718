/*
 * Holds the values of one return-record row and writes them into a row view: apply adds each value
 * for a view id to a UiData built on that view, then calls its apply.
 */
package com.zentetor.lst.teacher.data;

import android.view.View;

import com.zentetor.lst.common.utils.ConstDefs;
import com.zentetor.lst.common.utils.UiData;
import com.zentetor.lst.teacher.R;

public class ComeBackItem {
    public int index;

    public String name;
    public String clazz;
    public String gender;
    public String content;
    public String passTime;

    public int direction;

    /**
     * index is written as plain decimal text. direction is not shown as a number;
     * ConstDefs.direction turns it into text first.
     */
    public void apply(View view){
        UiData uidata = new UiData(view);
        uidata.addTextViewContent(
                R.id.index,
                index + "");
        uidata.addTextViewContent(
                R.id.name,
                name);
        uidata.addTextViewContent(
                R.id.clazz,
                clazz);
        uidata.addTextViewContent(
                R.id.gender,
                gender);
        uidata.addTextViewContent(
                R.id.pass_time,
                passTime);
        uidata.addTextViewContent(
                R.id.content,
                content);
        uidata.addTextViewContent(
                R.id.direction,
                ConstDefs.direction(direction)
        );

        uidata.apply();
    }
}
