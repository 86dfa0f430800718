package com.zentetor.lst.common.ui;

import android.os.Bundle;

import com.zentetor.lst.common.R;

/**
 * Says that the face photo is under review.
 */
public class FaceRegisterVerifyingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_register_verifying);
    }
}
