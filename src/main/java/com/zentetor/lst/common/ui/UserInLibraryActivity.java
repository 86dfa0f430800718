/*
 * Shows the signed-in user's library profile, with a teacher variant and a student variant.
 * BaseApplication.isTeacher picks the layout, the detail request and the response type. The
 * summary UserInfoRecord from the "base" extra is joined with the fetched detail fields into a
 * TeacherDetailInfoRecord or StudentDetailInfoRecord. That record then fills the views.
 */
package com.zentetor.lst.common.ui;

import android.os.Bundle;

import com.lanridex.app.dto.StudentDetailResponse;
import com.lanridex.app.dto.TeacherDetailResponse;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.data.StudentDetailInfoRecord;
import com.zentetor.lst.common.data.TeacherDetailInfoRecord;
import com.zentetor.lst.common.data.UserInfoRecord;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;

import okhttp3.Response;

public class UserInLibraryActivity extends BaseActivity {
    private UserInfoRecord base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTeacher is read once and captured by the callback, so the layout and the parsing
        // branch always agree.
        final boolean isTeacher = BaseApplication.getInstance().isTeacher();
        setContentView(isTeacher ? R.layout.activity_teacher_in_library : R.layout.activity_student_in_library);
        // Requires non-null extras holding a "base" JSON string.
        base = JsonUtils.string2Object(getIntent().getExtras().getString("base"), UserInfoRecord.class);

        // The same flag goes to the request, so the server returns the teacher or student detail
        // shape parsed below.
        httpRequest = Command.getMyDtailInfo(isTeacher, new Command.CommandListener() {
            @Override
            public void handleCommandResult(int code, String body, Response response) {
                // Only 200 is treated as success. Any other code shows a toast and closes the
                // screen.
                if (code == HttpURLConnection.HTTP_OK) {
                    if (isTeacher) {
                        // A null parse result is skipped, and the screen then stays on its
                        // unfilled layout without a toast.
                        TeacherDetailResponse teacherDetailResponse = JsonUtils.string2ObjectNull2Empty(
                                body, TeacherDetailResponse.class);
                        if (teacherDetailResponse != null) {
                            final TeacherDetailInfoRecord detailInfoRecord = new TeacherDetailInfoRecord();
                            // The summary record from the intent travels with the detail fields so
                            // apply has both.
                            detailInfoRecord.userInfoRecord = base;
                            detailInfoRecord.nation = teacherDetailResponse.getNation();
                            detailInfoRecord.contact = teacherDetailResponse.getContact();
                            detailInfoRecord.address = teacherDetailResponse.getAddress();
                            detailInfoRecord.others = teacherDetailResponse.getOthers();
                            // Teachers carry icon URLs and other info in addition to the validity
                            // period and gate list shared with students.
                            detailInfoRecord.iconUrls = teacherDetailResponse.getIconUrls();
                            detailInfoRecord.start = teacherDetailResponse.getStart();
                            detailInfoRecord.end = teacherDetailResponse.getEnd();
                            detailInfoRecord.gates = teacherDetailResponse.getGates();

                            // apply is posted through Utils.runOnUiThread because it writes into
                            // this activity's views.
                            Utils.runOnUiThread(UserInLibraryActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    detailInfoRecord.apply(UserInLibraryActivity.this);
                                }
                            });
                        }
                    } else {
                        // The student branch mirrors the teacher branch but copies the student
                        // fields: emergency contact, number, teacher, area, college, grade, and
                        // building, floor and room.
                        StudentDetailResponse studentDetailResponse = JsonUtils.string2ObjectNull2Empty(
                                body, StudentDetailResponse.class);
                        if (studentDetailResponse != null) {
                            final StudentDetailInfoRecord detailInfoRecord = new StudentDetailInfoRecord();
                            detailInfoRecord.userInfoRecord = base;
                            detailInfoRecord.nation = studentDetailResponse.getNation();
                            detailInfoRecord.contact = studentDetailResponse.getContact();
                            detailInfoRecord.emergencyContact = studentDetailResponse.getEmergencyContact();
                            detailInfoRecord.no = studentDetailResponse.getNo();

                            detailInfoRecord.teacher = studentDetailResponse.getTeacher();
                            detailInfoRecord.area = studentDetailResponse.getArea();
                            detailInfoRecord.college = studentDetailResponse.getCollege();
                            detailInfoRecord.grade = studentDetailResponse.getGrade();
                            detailInfoRecord.building = studentDetailResponse.getBuilding();
                            detailInfoRecord.floorNo = studentDetailResponse.getFloorNo();
                            detailInfoRecord.roomNo = studentDetailResponse.getRoomNo();
                            detailInfoRecord.start = studentDetailResponse.getStart();
                            detailInfoRecord.end = studentDetailResponse.getEnd();
                            detailInfoRecord.gates = studentDetailResponse.getGates();

                            Utils.runOnUiThread(UserInLibraryActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    detailInfoRecord.apply(UserInLibraryActivity.this);
                                }
                            });
                        }
                    }
                } else {
                    // The toast is shown before finish(), and the failed screen is closed.
                    Utils.showToastMessage(UserInLibraryActivity.this, "获取人员库信息失败");
                    finish();
                }
            }
        });
    }
}
