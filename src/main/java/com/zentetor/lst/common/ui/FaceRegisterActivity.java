/*
 * Screen for submitting a face photo. Tapping the image takes a photo, after permission checks,
 * through a PhotoHelper whose callback stores the file name and restyles the submit button as
 * active. Submit sends that file with Command.registerFace; success moves on to
 * FaceRegisterVerifyingActivity and closes this screen, failure shows a toast.
 */
package com.zentetor.lst.common.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.PhotoHelper;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;

import okhttp3.Response;

public class FaceRegisterActivity extends BaseActivity {
    PhotoHelper photoUtils;
    ImageView userIcon;
    /**
     * Null until a photo completes; submit does nothing while it is null. A later photo replaces
     * it.
     */
    private String iconFileName;
    private ProgressDialog progressDialog = null;

    /**
     * Same value as the take-photo code in EditUserIconActivity; each activity handles its own
     * permission callbacks, so the two do not clash.
     */
    private static final int PERMISSIONS_REQUEST_TAKE_PHOTO = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_register);

        userIcon = (ImageView)findViewById(R.id.icon);

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Requests storage and camera together if either is missing; the photo is then started from
     * onRequestPermissionsResult once both are granted.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    PERMISSIONS_REQUEST_TAKE_PHOTO);
        } else {
            doTakePhoto();
        }
    }

    /**
     * Each call replaces photoUtils, so only the latest camera attempt receives the result.
     */
    private void doTakePhoto() {
        photoUtils = new PhotoHelper(userIcon, new PhotoHelper.PhotoHelperListener() {
            public void OnPhotoHelperImageDone(String iconFileName) {
                FaceRegisterActivity.this.iconFileName = iconFileName;

                Button submit = (Button)findViewById(R.id.submit);

                // Only changes the button's look; whether submit acts is decided by iconFileName
                // in submit().
                submit.setBackgroundResource(R.drawable.active_button_bg);
                submit.setTextColor(Color.WHITE);
            }
        });

        photoUtils.takePhoto(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach PhotoHelper; photoUtils is set by doTakePhoto before the
        // camera starts, which this call depends on.
        if (resultCode == RESULT_OK) {
            photoUtils.handleUserAction(this, requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Grant results follow the requested order, storage then camera; both must be granted
            // or nothing happens.
            case PERMISSIONS_REQUEST_TAKE_PHOTO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    doTakePhoto();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void submit() {
        // The three checks block double submits while a request runs and submits made before any
        // photo exists.
        if (progressDialog == null && httpRequest == null && iconFileName != null) {
            progressDialog = Utils.showProgressDialog(this, "人脸图片", "提交人脸图片...");

            httpRequest = Command.registerFace(iconFileName, new Command.CommandListener() {
                public void handleCommandResult(int code, String message, Response response) {
                    progressDialog.cancel();
                    progressDialog = null;
                    // Busy markers are cleared before the code is checked so a failed submit can
                    // be retried.
                    httpRequest = null;

                    if (code == HttpURLConnection.HTTP_OK) {

                        Intent nextTask = new Intent(FaceRegisterActivity.this, FaceRegisterVerifyingActivity.class);

                        startActivity(nextTask);
                        // Finishing after starting the next screen removes this one from the back
                        // stack.
                        FaceRegisterActivity.this.finish();
                    } else {
                        Utils.showToastMessage(FaceRegisterActivity.this, "提交失败");
                    }
                }
            });
        }
    }
}
