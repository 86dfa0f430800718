/*
 * Mutable holder that a ButtonSelector listener returns for a "更多..." tap: the class name of the
 * activity to start, plus a type and extra text that ButtonSelector puts into that activity's
 * intent extras.
 */
package com.zentetor.lst.common.ui.control.ButtonSelector;

public class InfoForGetMore {
    /**
     * Passed to Class.forName, so it must be a fully qualified class name.
     */
    private String classNameForMore;        //点击"更多"启动该Activity
    private int type;
    private String extInfo;

    public InfoForGetMore(String classNameForMore, int type, String extInfo) {
        this.classNameForMore = classNameForMore;
        this.type = type;
        this.extInfo = extInfo;
    }

    public String getClassNameForMore() {
        return classNameForMore;
    }

    public void setClassNameForMore(String classNameForMore) {
        this.classNameForMore = classNameForMore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
