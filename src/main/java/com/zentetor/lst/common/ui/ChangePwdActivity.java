/*
 * Screen that changes the user's password. On submit it reads the old, new and confirmation
 * fields, checks them locally, then sends a PasswordRequest through Command.changePassword while a
 * progress dialog is shown. On success a confirmation dialog is shown whose confirm button calls
 * Command.showLogin; on failure a toast is shown.
 */
package com.zentetor.lst.common.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.lanridex.app.dto.PasswordRequest;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.InfoDialog;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;

import okhttp3.Response;

public class ChangePwdActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pwd);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSubmit();
            }
        });
    }

    private void handleSubmit() {
        // Both fields are null only when no change is in flight; they are set together below and
        // cleared together in the callback, so taps during a request are ignored.
        if (progressDialog == null && httpRequest == null) {
            String orgPwd = Utils.labeledTextViewText(this, R.id.org_pwd);
            String newPwd = Utils.labeledTextViewText(this, R.id.new_pwd);
            String confirmPwd = Utils.labeledTextViewText(this, R.id.confirm_pwd);

            if (orgPwd.isEmpty()) {
                Utils.showToastMessage(this, "请输入原密码");
                return;
            }

            if (newPwd.isEmpty()) {
                Utils.showToastMessage(this, "请输入新密码");
                return;
            }

            // Exact, case-sensitive comparison; an empty confirmation with a non-empty new
            // password fails here, as does "abc" against "abc ".
            if (newPwd.compareTo(confirmPwd) != 0) {
                Utils.showToastMessage(this, "两次密码输入不同");
                return;
            }

            // Runs after the match check, so it only sees a new password that was already
            // confirmed.
            if (newPwd.compareTo(orgPwd) == 0) {
                Utils.showToastMessage(this, "新旧密码不能相同");
                return;
            }

            PasswordRequest request = new PasswordRequest();

            request.setNewPassword(newPwd);
            request.setOldPassword(orgPwd);

            progressDialog = Utils.showProgressDialog(this, "修改密码", "正在修改密码...");

            httpRequest = Command.changePassword(request, new Command.CommandListener() {
                public void handleCommandResult(int code, String message, Response response) {
                    // Cleared before the result is examined so the user can submit again after a
                    // failure.
                    progressDialog.cancel();
                    progressDialog = null;
                    httpRequest = null;

                    if (code == HttpURLConnection.HTTP_OK) {
                        // The success dialog is posted through Utils.runOnUiThread, while the
                        // failure toast below is shown without it.
                        Utils.runOnUiThread(ChangePwdActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                InfoDialog.showDialog("修改密码成功！", "确认", null, new InfoDialog.InfoDialogListener() {
                                    @Override
                                    public void onConfirm(int which) {
                                        Command.showLogin();
                                    }
                                });
                            }
                        });
                    } else {
                        Utils.showToastMessage(ChangePwdActivity.this, "修改密码失败！");
                    }
                }
            });
        }
    }
}
