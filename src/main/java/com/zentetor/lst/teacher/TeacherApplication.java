package com.zentetor.lst.teacher;

import cn.jpush.android.api.JPushInterface;

import com.zentetor.lst.common.BaseApplication;

public class TeacherApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        this.mainActivityClassName = "com.zentetor.lst.teacher.ui.MainActivity";
        JPushInterface.setDebugMode(true); 	//设置开启日志
        JPushInterface.init(this);//初始化jpush
    }

    @Override
    public void registerPushClient(String uid) {
        // The uid is set as the JPush alias, with 1 as the sequence number, so pushes can
        // be aimed at this login.
        JPushInterface.setAlias(this,1,uid);
    }
}
