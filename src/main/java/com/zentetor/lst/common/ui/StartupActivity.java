/*
 * First-run introduction shown as a three-page BannerView. The first two pages are plain views
 * with banner images. The last page is an inflated layout whose start button saves the version
 * code and opens the login screen.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.dorravik.control.BannerView;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;

public class StartupActivity extends AppCompatActivity {
    private BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        BannerView bannerView = (BannerView)findViewById(R.id.banner_view);

        // Pages are passed in array order: banner, banner1, then the inflated last view with the
        // start button.
        View views[] = new View[3];
        View topView = new View(this);
        topView.setBackgroundResource(R.mipmap.banner);
        views[0] = topView;

        View topView1 = new View(this);
        topView1.setBackgroundResource(R.mipmap.banner1);
        views[1] = topView1;

        views[2] = LayoutInflater.from(this).inflate(R.layout.startup_last_view, null);
        views[2].findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        });

        bannerView.setBannerViews(views);
    }

    private void showLogin() {
        // The version code is saved only when the user taps start, which pairs with the
        // isVersionChanged check in SplashActivity that routes here. Leaving by Back skips the
        // save.
        BaseApplication.getInstance().saveVersionCode();

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
