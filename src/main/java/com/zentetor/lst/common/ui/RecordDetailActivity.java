/*
 * Shows the details of one gate pass record. The summary record arrives as JSON in the "base"
 * intent extra, and its id drives a detail request. The callback merges the summary fields and the
 * server's detail response into a PassDetailRecord, which then fills the layout. A progress dialog
 * is shown for as long as the request is pending.
 */
package com.zentetor.lst.common.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.lanridex.app.dto.GateRecordDetailResponse;
import com.lanridex.app.dto.data.GateRecord;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.data.PassDetailRecord;
import com.zentetor.lst.common.data.PassRecord;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.ConstDefs;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;

import okhttp3.Response;

public class RecordDetailActivity extends BaseActivity {
    private GateRecord baseRecord = null;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);

        // With no extras, no request is made and the layout stays unfilled. baseRecord must be set
        // before the request, because handleServerResponse reads it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            baseRecord = JsonUtils.string2Object(bundle.getString("base"), GateRecord.class);

            progressDialog = Utils.showProgressDialog(this, "获取通行详情", "正在获取通行详情...");
            // httpRequest is kept while the request is pending and cleared in the callback once
            // the result has been handled.
            httpRequest = Command.getPassRecordDetail(baseRecord.getId(), new Command.CommandListener() {
                @Override
                public void handleCommandResult(int code, String body, Response response) {
                    // The response is handled first and the dialog is dismissed afterwards, so on
                    // failure the toast and finish() happen while the dialog is still up.
                    handleServerResponse(code, body);
                    progressDialog.cancel();
                    progressDialog = null;
                    httpRequest = null;
                }
            });
        }
    }

    /**
     * A 200 response builds the display record. Any other code shows a failure toast and closes
     * the screen.
     */
    private void handleServerResponse(int code, String body) {
        if (code == HttpURLConnection.HTTP_OK) {
            final GateRecordDetailResponse detailResponse = JsonUtils.string2ObjectNull2Empty(
                    body, GateRecordDetailResponse.class);
            
            final PassDetailRecord detailRecord = new PassDetailRecord();
            // Title, photos, name, gender, type, time, gate and direction come from the summary
            // record. Class and the two verification rates and states come from the detail
            // response.
            detailRecord.title = PassRecord.getStateString(baseRecord.getState());
            detailRecord.newPhotoUrl = baseRecord.getTakenPhotoUrl();
            detailRecord.libPhotoUrl = baseRecord.getLibPhotoUrl();
            detailRecord.name = baseRecord.getName();
            detailRecord.gender = baseRecord.getGender();
            detailRecord.type = ConstDefs.recordType(baseRecord.getType());
            detailRecord.clazz = "班级：" + detailResponse.getClazz();
            detailRecord.time = "时间：" + Utils.getDateTimeString(baseRecord.getTime());
            detailRecord.pass = "通道：" + baseRecord.getGate();
            detailRecord.direction = baseRecord.getDirection();
            detailRecord.faceVerify = detailResponse.getFaceVerifyRate();
            detailRecord.faceVerifyState = "人脸图片对比结果：" + detailResponse.getFaceVerifyState();
            detailRecord.passVerify = detailResponse.getGateVerifyRate();
            detailRecord.passVerifyState = "通道授权验证结果：" + detailResponse.getGateVerifyState();

            // apply is handed to Utils.runOnUiThread because it writes into this activity's views.
            Utils.runOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    detailRecord.apply(RecordDetailActivity.this);
                }
            });
        } else {
            Utils.showToastMessage(this, "加载详情失败");
            finish();
        }
    }
}
