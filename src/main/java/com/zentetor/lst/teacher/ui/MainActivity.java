/*
 * Main screen. It builds a bottom tab bar with three tabs, each backed by a fragment class:
 * records, verification and mine. After a first login it also opens the password change screen.
 */
package com.zentetor.lst.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorravik.control.BottomTabBar;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.ui.BaseActivity;
import com.zentetor.lst.common.ui.ChangePwdActivity;
import com.zentetor.lst.common.ui.main.MinePage;
import com.zentetor.lst.common.ui.main.VerifyPage;
import com.zentetor.lst.teacher.R;
import com.zentetor.lst.teacher.ui.record.RecordFragment;

public class MainActivity extends BaseActivity {

    private BottomTabBar tabBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabBar = (BottomTabBar)findViewById(R.id.bottom_bar);
        // Tabs are added in display order, each with two icons and the fragment class it shows.
        // The tab change listener does nothing.
        tabBar.init(getSupportFragmentManager(),720.0,1280.0)
                .addTabItem("记录", R.mipmap.record_f,R.mipmap.record, RecordFragment.class)
                .addTabItem("审核", R.mipmap.verify_f, R.mipmap.verify, VerifyPage.class)
                .addTabItem("我的", R.mipmap.mine_f, R.mipmap.mine, MinePage.class)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int index, String title, View view) {
                    }
                });
        // On a first login, the login state is saved and ChangePwdActivity opens on top. This
        // activity stays beneath it in the back stack.
        if (BaseApplication.getInstance().isFirstLogin()) {
            BaseApplication.getInstance().saveLoginState();
            startActivity(new Intent(this, ChangePwdActivity.class));
        }
    }

}
