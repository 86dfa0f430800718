/*
 * Robolectric tests run against JobTestBase's back-end server. The first drives account t1002
 * through the login dialog, FaceRegisterActivity's permission request, a camera shot and the
 * upload. It then checks that a second login goes straight to the under-review screen. The second
 * calls Command directly and collects each callback's code or body in a map keyed by call. It
 * waits on the map's size, then checks the pages, the guest photo upload and the return-record
 * lists.
 */
package com.zentetor.lst.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dorravik.control.ExDialog;
import com.lanridex.app.dto.ApplyRequest;
import com.lanridex.app.dto.GuestApplyRequest;
import com.lanridex.app.dto.LoginRequest;
import com.lanridex.app.dto.ReturnRecordsRequest;
import com.lanridex.app.dto.ReturnRecordsResponse;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.FaceRegisterActivity;
import com.zentetor.lst.common.ui.FaceRegisterVerifyingActivity;
import com.zentetor.lst.common.ui.LoginActivity;
import com.zentetor.lst.common.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Job 20 (face register after a 600 login) and job 25 (Command's calls no screen here makes). */
public class FaceAndCallsTest extends JobTestBase {
    /**
     * Unlike JobTestBase.loginToMain, this neither saves the first-login flag nor waits, so the
     * caller sees whatever dialog or screen the answer brings.
     */
    private static LoginActivity login(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.account)).setText(account);
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void faceRegisterAfter600ThenUnderReview() throws Exception {
        // Registers stubs.device.MediaStoreStandIn for MediaStore.AUTHORITY before the camera path
        // below runs.
        Robolectric.setupContentProvider(stubs.device.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        LoginActivity login = login("t1002");
        // The login answer arrives asynchronously, and waitFor pumps the main looper until the
        // ExDialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExDialog);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("登录成功！请前往验证人脸", ((TextView) dlg.findViewById(R.id.message)).getText().toString());
        dlg.findViewById(R.id.btnLeft).performClick();
        // next starts the activity the login screen last started, which the dialog's left button
        // must have asked for.
        FaceRegisterActivity face = next(login, FaceRegisterActivity.class);

        // no photo yet: submit does nothing
        face.findViewById(R.id.submit).performClick();
        // The latest dialog is still the login one, so a submit with no photo opened nothing.
        assertEquals(dlg, ShadowDialog.getLatestDialog());
        // the first tap asks for storage and camera; the user grants both
        face.findViewById(R.id.icon).performClick();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // The same code, 7, is handed back to onRequestPermissionsResult below.
        assertEquals(7, shadowOf(face).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity. Popping it here leaves
        // the camera intent as the next one read by shoot.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(face).getNextStartedActivity().getAction());
        shadowOf(face.getApplication()).grantPermissions(asked);
        // Robolectric does not deliver the permission result itself, so the test grants in the
        // shadow application and calls back by hand.
        face.onRequestPermissionsResult(7, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        byte[] jpeg = MineTest.jpeg();
        MineTest.shoot(face, shadowOf(face).getNextStartedActivity(), jpeg);
        face.findViewById(R.id.submit).performClick();
        // waitNext blocks until the upload's answer has started the review screen.
        waitNext(face, FaceRegisterVerifyingActivity.class);
        assertTrue(face.isFinishing());
        // The first file in face/register has the shot's byte count, so the bytes arrived whole.
        assertEquals(jpeg.length, new File(server.uploadDir(), "face/register").listFiles()[0].length());

        // the photo is under review now: the next login answers 601
        waitNext(login("t1002"), FaceRegisterVerifyingActivity.class);
    }

    @Test
    public void applyGuestAndReturnRecordCalls() throws Exception {
        // Callbacks can run on OkHttp's threads, hence a concurrent map. It rejects null values,
        // so a null uid or body would throw in the callback, and waitFor would time out.
        Map<String, Object> got = new ConcurrentHashMap<>();
        LoginRequest req = new LoginRequest();
        req.setAccount("t1001");
        req.setPassword("123456");
        Command.login(req, (code, uid) -> got.put("login", uid));
        // The remaining calls start only after login's callback has run.
        waitFor(() -> got.containsKey("login"));

        Command.applyLeave(new ApplyRequest(), (c, d, r) -> got.put("leave", c));
        Command.sendApply(1, new ApplyRequest(), (c, d, r) -> got.put("stay", c));
        Command.applyStay(new ApplyRequest(), (c, d, r) -> got.put("stay2", c));
        Command.applyVisit(new ApplyRequest(), (c, d, r) -> got.put("visit", c));
        // Keys login, leave, stay, stay2 and visit make 5.
        waitFor(() -> got.size() == 5);
        // Only visit's status code is asserted; the other apply codes just need to arrive.
        assertEquals(200, got.get("visit"));
        Command.getLeaveRecords(0, 20, (c, d, r) -> got.put("leaves", d));
        Command.getApplyRecords(1, 0, 20, (c, d, r) -> got.put("stays", d));
        Command.getStayRecords(1, 20, (c, d, r) -> got.put("stays from 1", d));
        Command.getVisitRecords(0, 20, (c, d, r) -> got.put("visits", d));

        File photo = File.createTempFile("guest", ".jpg");
        Files.write(photo.toPath(), MineTest.jpeg());
        // The callback joins code and body with a space, so a 200 with "{}" reads "200 {}".
        Command.sendGuestRequest(photo.getPath(), new GuestApplyRequest(), (c, d) -> got.put("guest", c + " " + d));

        // One request object serves both return-record calls: offset 20 for late, then offset 0
        // for not-back.
        ReturnRecordsRequest page = new ReturnRecordsRequest();
        page.setOffset(20);
        page.setSize(20);
        Command.getLateRecords(page, (c, d, r) -> got.put("late", d));
        page.setOffset(0);
        Command.getNotBackRecords(page, (c, d, r) -> got.put("not", d));
        // Five earlier keys, four record pages, guest, late and not make 12.
        waitFor(() -> got.size() == 12);

        // Record entries come back as empty objects here, so only their counts are compared.
        assertEquals("{\"records\":[{}]}", got.get("leaves"));
        assertEquals("{\"records\":[{},{}]}", got.get("stays"));
        // Two stay records from offset 0 versus one from offset 1.
        assertEquals("{\"records\":[{}]}", got.get("stays from 1"));
        assertEquals("{\"records\":[{}]}", got.get("visits"));
        assertEquals("200 {}", got.get("guest"));
        assertEquals(1, new File(server.uploadDir(), "guest/apply").listFiles().length);
        // Page offset 20, size 20, holds 4 late records.
        assertEquals(4, records(got.get("late")).getRecords().size());
        ReturnRecordsResponse not = records(got.get("not"));
        assertEquals(10, not.getRecords().size());
        assertEquals("孙丽", not.getRecords().get(0).getName());
    }

    /**
     * The map holds raw JSON bodies, which are parsed into ReturnRecordsResponse.
     */
    private static ReturnRecordsResponse records(Object json) {
        return JsonUtils.string2Object((String) json, ReturnRecordsResponse.class);
    }
}
