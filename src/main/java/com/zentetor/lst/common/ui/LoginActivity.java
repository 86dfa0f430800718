/*
 * Signs a teacher or student in and, on success, opens the main screen whose class the application
 * names. The login button checks for an empty account, two reserved account strings and an empty
 * password, in that order, and then calls login. login sends a LoginRequest and passes the status
 * code and uid to handleLoginResult on the UI thread. A test server address, shown only once it is
 * enabled, is saved to preferences and set on Command before a login or guest entry. onResume
 * calls Command.clearToken each time the screen comes back.
 */
package com.zentetor.lst.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.control.RichEditText;
import com.lanridex.app.dto.LoginRequest;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.network.OnLoginListener;
import com.zentetor.lst.common.utils.InfoDialog;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;

public class LoginActivity extends AppCompatActivity {

    /**
     * Read once from the application; it picks the account hint, whether the guest link shows, and
     * the request type.
     */
    private boolean isTeacher;
    private ProgressDialog progressDialog = null;
    /**
     * Off at the start. Only the reserved account string turns it on, and it stays on for the life
     * of this screen.
     */
    private boolean enableTestIP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.isTeacher = BaseApplication.getInstance().isTeacher();
        final RichEditText account = (RichEditText)findViewById(R.id.account);
        final EditText pwd = (EditText) findViewById(R.id.password);

        if (this.enableTestIP) {
            TextView testIpView = (TextView) findViewById(R.id.testIP);
            testIpView.setVisibility(View.VISIBLE);
        }

        TextView visterView = (TextView)findViewById(R.id.vister);
        visterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Only students get the account hint and the guest entry link.
        if(!this.isTeacher) {
            account.setHint("输入学号");
            visterView.setVisibility(View.VISIBLE);
            visterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGuestView();
                }
            });
        }

        TextView forgetPwdView = (TextView)findViewById(R.id.forget_pwd);
        forgetPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String accountStr = account.getText().toString();
                String pwdStr = pwd.getText().toString();
                // The reserved strings are checked before the password, so they work with an empty
                // password field.
                if (accountStr.length() == 0) {
                    showMessage(LoginActivity.this.isTeacher ? "请输入帐号" : "请输入学号");
                } else if (accountStr.compareTo("sendlog!#") == 0) {
                    Command.sendLog(LoginActivity.this);
                } else if (accountStr.compareTo("changeip") == 0) {
                    LoginActivity.this.enableTestIP = true;
                    findViewById(R.id.testIP).setVisibility(View.VISIBLE);
                    // Fills the field that just became visible with any saved address; the account
                    // field is then emptied so the reserved string stays out of it.
                    loadTestIP();
                    ((RichEditText) findViewById(R.id.account)).setText("");
                } else if (pwdStr.length() == 0)
                    showMessage("请输入密码");
                else {
                    login(accountStr, pwdStr);
                }
            }
        });

        loadTestIP();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Command.clearToken();
    }

    private void loadTestIP() {
        if (this.enableTestIP) {
            // Reads the same "settings" key that saveTestIP writes. An empty value leaves the
            // field's text as it is.
            SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
            String ip = settings.getString("testIP", "");
            if (ip != null && !ip.isEmpty()) {
                TextView testIpView = (TextView) findViewById(R.id.testIP);
                testIpView.setText(ip);
            }
        }
    }

    private void saveTestIP(String ip) {

        if (this.enableTestIP) {
            SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("testIP", ip);
            // commit writes synchronously, so the address is stored before the login or guest
            // entry goes on.
            editor.commit();
        }
    }

    private void modifyTestIP() {

        if (this.enableTestIP) {
            EditText view = (EditText) findViewById(R.id.testIP);
            saveTestIP(view.getText().toString());
            // Sets the server address used by later Command calls.
            Command.kServerAddress = view.getText().toString();
        }
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void showGuestView() {

        // Guest entry applies the test address first as well.
        modifyTestIP();
        try {
            // The class is looked up by the name the application gives. If it isn't found, the
            // stack trace is printed and the user stays on this screen.
            Class mainActivity = Class.forName(BaseApplication.getInstance().guestActivityClassName());
            Intent intent = new Intent(this, mainActivity);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void login(String account, String pwd) {


        // A non-null dialog means a login is still running, so repeated taps don't send a second
        // request.
        if (progressDialog == null) {

            if (this.enableTestIP)
                modifyTestIP();
            this.progressDialog = Utils.showProgressDialog(this, "登录", "正在登录...");

            LoginRequest req = new LoginRequest();
            req.setAccount(account);
            req.setPassword(pwd);
            // Type 0 is sent for a teacher and 1 for a student, taken from the application's flag.
            req.setType(BaseApplication.getInstance().isTeacher() ? 0 : 1);

            Command.login(req, new OnLoginListener() {
                @Override
                public void loginResult(final int commandCode, final String uid) {

                    // The dialog is closed before the result is handled, so a new login can start
                    // whatever the outcome.
                    LoginActivity.this.progressDialog.dismiss();
                    LoginActivity.this.progressDialog = null;

                    handleLoginResult(commandCode, uid);
                }
            });
        }
    }

    private void handleLoginResult(final int commandCode, final String uid) {

        Utils.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                // 200 is success and needs a uid. 403 means bad credentials, 600 means face
                // verification is needed, and 601 means face review is pending. Any other code is
                // shown as a network or server error.
                if(commandCode == HttpURLConnection.HTTP_OK) {
                    // 登录成功
                    if(uid == null) {
                        showMessage("服务器错误！");
                    }
                    else {
                        if(BaseApplication.getInstance().isFirstLogin()) {
                            InfoDialog.showDialog("登录成功！是否修改密码？", "修改", "取消", new InfoDialog.InfoDialogListener() {
                                @Override
                                public void onConfirm(int which) {
                                    if(which == 1)
                                        BaseApplication.getInstance().saveLoginState();
                                    showMainView();
                                }
                            });
                        }
                        else {
                            showMainView();
                        }
                        // Push registration runs right after the dialog or the main screen is
                        // started, without waiting for the user's choice.
                        BaseApplication.getInstance().registerPushClient(uid);
                    }
                }
                else if(commandCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // 用户名密码错误
                    showMessage("用户名密码错误！");
                }
                else if (commandCode == 600) {
                    // 登陆成功，需要验证人脸
                    InfoDialog.showDialog("登录成功！请前往验证人脸", "确定前往", null, new InfoDialog.InfoDialogListener() {
                        @Override
                        public void onConfirm(int which) {
                            Intent intent = new Intent(LoginActivity.this, FaceRegisterActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (commandCode == 601) {
                    // 人脸正在审核中
                    Intent intent = new Intent(LoginActivity.this, FaceRegisterVerifyingActivity.class);
                    startActivity(intent);
                }
                else {
                    showMessage("网路或服务器错误！");
                }
            }
        });
    }

    private void showMainView() {

        try {
            // The logged-in flag is set before the main class is looked up. finish runs only if
            // starting the main screen succeeds, and it removes this screen.
            BaseApplication.getInstance().hasLogIn = true;
            Class mainActivity = Class.forName(BaseApplication.getInstance().mainActivityClassName());
            final Intent intent = new Intent(this, mainActivity);
            startActivity(intent);
            finish();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
