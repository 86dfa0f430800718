/*
 * Builds and sends the app's HTTP calls to one base URL through OkHttp and reports each outcome to
 * a callback. Each public endpoint method names a path and either a JSON body or none. sendRequest
 * turns that into a GET or a JSON POST, and uploadFile turns it into a multipart POST; both hand
 * off to doSendRequest, which enqueues the call asynchronously. A static session token is captured
 * by login from a response header and attached to every later request. It is dropped on a new
 * login, on showLogin, by clearToken, or on a 401. sendLog uploads every log file and shows one
 * toast after all of them have answered.
 */
package com.zentetor.lst.common.network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanridex.app.dto.ApplyRequest;
import com.lanridex.app.dto.GateRecordsRequest;
import com.lanridex.app.dto.GuestApplyRequest;
import com.lanridex.app.dto.LoginRequest;
import com.lanridex.app.dto.PasswordRequest;
import com.lanridex.app.dto.ReturnRecordsRequest;
import com.lanridex.app.dto.VerifyRecordsRequest;
import com.lanridex.app.dto.VerifyResponseRequest;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.ui.LoginActivity;
import com.zentetor.lst.common.utils.CrashHandler;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Logger;
import com.zentetor.lst.common.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

public class Command {
    private static final String kLoginPoint = "login";
    private static final String kGuestApplication = "guest/apply";
    private static final String kGetPassRecord = "record/gate";
    private static final String kGetRecordFilter = "record/filter";
    private static final String kGetReturnLateRecord = "record/return/late";
    private static final String kGetNotReturnRecord = "record/return/not";
    private static final String kGetVerifyingRecord = "verify/verifying";
    private static final String kVerifyResponse = "verify/response";
    private static final String kGetVerifiedRecord = "verify/verified";
    private static final String kGetVerifyRecord = "verify";
    private static final String kGetApplyLeave = "apply/leave";
    private static final String kGetApplyStay = "apply/stay";
    private static final String kGetApplyVisit = "apply/visit";
    private static final String kGetMyInfo = "mine";
    private static final String kGetStudentDetailInfo = "mine/student";
    private static final String kGetTeacherDetailInfo = "mine/teacher";
    private static final String kChangeIcon = "mine/icon";
    private static final String kChangePassword = "mine/password";
    private static final String kSearchUser = "userinfo";
    private static final String kGetDorms = "dorm";
    private static final String kRegisterFace = "face/register";
    private static final String kUID = "X-UID";
    private static final String kToken = "X-TOKEN";
    /**
     * Session token shared by every request. While it is null, requests go out without the X-TOKEN
     * header.
     */
    private static String token = null;
    public static String kServerAddress = "https://203.0.113.1:8080/app/";
    public static String kLogServerAddress = "http://203.0.113.2:8888/app/logs";
    /**
     * Indexed by the type argument of getApplyRecords and sendApply: 0 is leave, 1 is stay and 2
     * is visit. Any other index throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] kApplyRecordsUrls = {kGetApplyLeave, kGetApplyStay, kGetApplyVisit};
    /**
     * Indexed by getReturnRecords: 0 is the late-return path and 1 the not-returned path. Any
     * other index throws.
     */
    private static final String[] kReturnRecordsUrls = {kGetReturnLateRecord, kGetNotReturnRecord};

    /**
     * 200, 600 and 601 all count as a login that must carry a token. Only 200 also yields a uid in
     * login.
     */
    private static boolean loginSuccess(int code) {
        return code == HttpURLConnection.HTTP_OK || code == 600 || code == 601;
    }

    public static void clearToken() {
        token = null;
    }

    public static Call login(LoginRequest request, final OnLoginListener listener) {
        // Dropping the old token first keeps the login request itself from carrying a stale
        // X-TOKEN header.
        token = null;
        return sendRequest(kLoginPoint, JsonUtils.object2String(request),
                new CommandListener() {
                    @Override
                    public void handleCommandResult(int code, String data, Response response) {
                        String uid = null;

                        if (loginSuccess(code)) {
                            // The token comes from the X-TOKEN response header and stays in the
                            // static field for every later request.
                            token = response.header(kToken);
                            if (token == null) {
                                // A success code without a token is reported as 500, so the
                                // listener never sees success without a session. Example: 600 with
                                // no header reaches loginResult as 500 with a null uid.
                                code = HttpURLConnection.HTTP_INTERNAL_ERROR;
                            }
                        }
                        // Codes 600 and 601 keep their token but pass a null uid. The uid is read
                        // from X-UID only on a plain 200.
                        if (code == HttpURLConnection.HTTP_OK) {
                            uid = response.header(kUID);
                        }
                        listener.loginResult(code, uid);
                    }
                }
        );
    }

    public static Call sendGuestRequest(String fileName, GuestApplyRequest request, final OnGuestApplicationListener listener) {
        Map<String, String> params = new HashMap<>();

        // The request object travels as a JSON string in a form field named params, beside the
        // file part that uploadFile adds.
        params.put("params", JsonUtils.object2String(request));
        return uploadFile(kServerAddress + kGuestApplication, fileName, params, new CommandListener() {
            @Override
            public void handleCommandResult(int result, String data, Response response) {
                // Only the code and the body text are forwarded; the Response is dropped.
                listener.guestApplicationResult(result, data);
            }
        });
    }

    public static Call getPassRecords(GateRecordsRequest request, CommandListener listener) {
        return sendRequest(kGetPassRecord, JsonUtils.object2String(request), listener);
    }

    public static Call getPassRecordDetail(int id, CommandListener listener) {
        // With no body, sendRequest issues a GET. For example, id 42 requests record/gate/42.
        return sendRequest(kGetPassRecord + "/" + id, null, listener);
    }

    public static Call getReturnRecords(int index, ReturnRecordsRequest request, CommandListener listener) {
        return sendRequest(kReturnRecordsUrls[index], JsonUtils.object2String(request), listener);
    }

    public static Call getLateRecords(ReturnRecordsRequest request, CommandListener listener) {
        return sendRequest(kGetReturnLateRecord, JsonUtils.object2String(request), listener);
    }

    public static Call getNotBackRecords(ReturnRecordsRequest request, CommandListener listener) {
        return sendRequest(kGetNotReturnRecord, JsonUtils.object2String(request), listener);
    }

    public static Call getVerifyingRecords(VerifyRecordsRequest request, CommandListener listener) {
        return sendRequest(kGetVerifyingRecord, JsonUtils.object2String(request), listener);
    }

    public static Call getVerifyingRecordDetail(int id, CommandListener listener) {
        // Both detail methods, for verifying and for verified records, request the same
        // verify/<id> path.
        return sendRequest(kGetVerifyRecord + "/" + id, null, listener);
    }

    public static Call getVerifiedRecords(VerifyRecordsRequest request, CommandListener listener) {
        return sendRequest(kGetVerifiedRecord, JsonUtils.object2String(request), listener);
    }

    public static Call getVerifiedRecordDetail(int id, CommandListener listener) {
        return sendRequest(kGetVerifyRecord + "/" + id, null, listener);
    }

    public static Call sendVerifyResponse(VerifyResponseRequest request, CommandListener listener) {
        return sendRequest(kVerifyResponse, JsonUtils.object2String(request), listener);
    }

    public static Call getApplyRecords(int type, int offset, int size, CommandListener listener) {
        // Example: type 1, offset 20 and size 10 become GET apply/stay?offset=20&size=10. The same
        // paths receive POSTs from sendApply.
        return sendRequest(kApplyRecordsUrls[type] + "?offset=" + offset + "&size=" + size,
                null, listener);
    }

    public static Call getLeaveRecords(int offset, int size, CommandListener listener) {
        return sendRequest(kGetApplyLeave + "?offset=" + offset + "&size=" + size, null, listener);
    }

    public static Call getStayRecords(int offset, int size, CommandListener listener) {
        return sendRequest(kGetApplyStay + "?offset=" + offset + "&size=" + size, null, listener);
    }

    public static Call getVisitRecords(int offset, int size, CommandListener listener) {
        return sendRequest(kGetApplyVisit + "?offset=" + offset + "&size=" + size, null, listener);
    }

    public static Call sendApply(int type, ApplyRequest request, CommandListener listener) {
        return sendRequest(kApplyRecordsUrls[type], JsonUtils.object2String(request), listener);
    }

    public static Call applyLeave(ApplyRequest request, CommandListener listener) {
        return sendRequest(kGetApplyLeave, JsonUtils.object2String(request), listener);
    }

    public static Call applyStay(ApplyRequest request, CommandListener listener) {
        return sendRequest(kGetApplyStay, JsonUtils.object2String(request), listener);
    }

    public static Call applyVisit(ApplyRequest request, CommandListener listener) {
        return sendRequest(kGetApplyVisit, JsonUtils.object2String(request), listener);
    }

    public static Call getMyInfo(CommandListener listener) {
        return sendRequest(kGetMyInfo, null, listener);
    }

    public static Call getMyDtailInfo(boolean isTeacher, CommandListener listener) {
        return sendRequest(isTeacher ? kGetTeacherDetailInfo : kGetStudentDetailInfo, null, listener);
    }

    public static Call getRecordFilter(CommandListener listener) {
        return sendRequest(kGetRecordFilter, null, listener);
    }

    public static Call changeIcon(String fileName, CommandListener listener) {
        return uploadFile(kServerAddress + kChangeIcon, fileName, null, listener);
    }

    public static Call changePassword(PasswordRequest request, CommandListener listener) {
        return sendRequest(kChangePassword, JsonUtils.object2String(request), listener);
    }

    public static Call getUserInfo(String keyword, CommandListener listener) {
        // Uri.encode percent-escapes the keyword, so spaces, ampersands and non-ASCII names cannot
        // break the query string.
        return sendRequest(kSearchUser + "?name=" + Uri.encode(keyword), null, listener);
    }

    public static Call getDorms(String keyword, CommandListener listener) {
        return sendRequest(kGetDorms + "?name=" + Uri.encode(keyword), null, listener);
    }

    public static Call registerFace(String fileName, CommandListener listener) {
        return uploadFile(kServerAddress + kRegisterFace, fileName, null, listener);
    }

    private static Call sendRequest(String method, String body, CommandListener listener) {
        // method is a path relative to kServerAddress and may already carry a query string.
        String url = kServerAddress + method;
        Request.Builder builder = new Request.Builder()
                .url(url);

        if (token != null) {
            builder.addHeader(kToken, token);
        }
        // A null body selects GET. Any non-null body, even an empty string, is sent as a POST with
        // content type application/json.
        Request request = body == null
                ? builder.get().build()
                : builder.post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        return doSendRequest(url, request, listener);
    }

    private static Call uploadFile(String url, String fileName, Map<String, String> params, CommandListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        MultipartBody multipartBody;

        // Each param becomes a plain form field, added before the file part.
        if (params != null) {
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                builder.addFormDataPart(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        File file = new File(fileName);
        // A missing file is skipped without notice, and the form is sent with only its params.
        if (file.exists()) {
            // The file is read before sending: the log file grows while the logs are sent.
            RequestBody fileBody;
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                // Reading the whole file into memory fixes the body length at this moment, so
                // later appends to the file cannot change it mid-upload.
                fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), source.readByteArray());
            } catch (IOException e) {
                // If reading fails, fall back to a body that streams the file when the request is
                // written.
                fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            }
            multipartBody = builder
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .build();
        } else {
            multipartBody = builder.setType(MultipartBody.FORM)
                    .build();
        }

        Request.Builder requestBuider = new Request.Builder()
                .url(url)
                .post(multipartBody);
        if (token != null) {
            requestBuider.addHeader(kToken, token);
        }
        return doSendRequest(url, requestBuider.build(), listener);
    }

    public static void showLogin() {
        token = null;

        // Needs a current activity. The flags start LoginActivity in a fresh task and finish every
        // activity left in the old one.
        Activity activity = BaseApplication.getInstance().currentActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private static Call doSendRequest(final String cmd, Request request, final CommandListener listener) {
        Logger.log("send command [%s]", cmd);

        // A new OkHttpClient is built for each call, so no connection pool or settings are shared
        // between calls.
        Call call = new OkHttpClient().newCall(request);

        try {
            // enqueue returns at once, and the callbacks run later on OkHttp's background threads.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure whose text contains closed is only logged, and the listener is not
                    // called. Every other failure reaches the listener as code -1 with null data
                    // and response, posted to the UI thread of the current activity.
                    if (e.toString().contains("closed")) {
                        Logger.log("command canceld [%s]", cmd);
                    } else {
                        BaseApplication.getInstance().currentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.handleCommandResult(-1, null, null);
                                Logger.log("send command [%s] failed", cmd);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    String data;

                    // The crash handler is attached for this callback and detached on both exit
                    // paths below.
                    CrashHandler.startInThisThread(BaseApplication.getInstance());

                    Logger.log("response code [%d]", response.code());
                    // Unlike failures, responses are delivered on this background thread, not on
                    // the UI thread. Any 2xx counts as success: a 204 is reported as 200 with its
                    // body text, which may be empty.
                    if (response.isSuccessful()) {
                        try {
                            data = response.body().string();
                        } catch (IOException e) {
                            Logger.log("get body exception");
                            // An unreadable body is reported like a network failure, as -1, but on
                            // this thread.
                            listener.handleCommandResult(-1, null, null);
                            CrashHandler.stopInThisThread();
                            return;
                        }
                        Logger.log("response body\r\n %s", data);
                        listener.handleCommandResult(HttpURLConnection.HTTP_OK, data, response);
                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // The listener hears the 401 first. The login screen is shown only when a
                        // token was held, so a 401 during login or while logged out does not
                        // redirect.
                        listener.handleCommandResult(response.code(), response.message(), response);
                        if (token != null) {
                            showLogin();
                            token = null;
                        }
                    } else {
                        // For other codes the HTTP status message, not the body, is passed as
                        // data.
                        listener.handleCommandResult(response.code(), response.message(), response);
                    }
                    // A body that was not read is released here.
                    response.close();
                    CrashHandler.stopInThisThread();
                }
            });
        } catch (Exception e) {
            // If enqueue itself throws, the listener still hears of it on the UI thread, as -1
            // with the exception message.
            BaseApplication.getInstance().currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log(e);
                    listener.handleCommandResult(-1, e.getMessage(), null);
                }
            });
        }
        // Callers may keep the returned Call to cancel it.
        return call;
    }

    /**
     * Shared progress of one sendLog run: count is the number of uploads still unanswered, and
     * failed turns true once any of them fails. Both change only on the UI thread.
     */
    static int count;
    static boolean failed;

    public static void sendLog(final Activity activity) {
        final List<String> fileNames = Logger.logFiless();
        int size = fileNames.size();

        if (size == 0) {
            Utils.showToastMessage(activity, "没有log文件");
        } else {
            count = size;
            failed = false;
            // All uploads start at once and may answer in any order.
            for (int i = 0; i < size; i++) {
                final String fileName = fileNames.get(i);
                Command.uploadFile(kLogServerAddress,
                        fileName,
                        null,
                        new CommandListener() {
                            @Override
                            public void handleCommandResult(final int code, String message, Response response) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: with 3 files where the second fails, count goes
                                        // 2, 1, 0, and the single toast after the last answer
                                        // reports failure. The two files that uploaded are
                                        // deleted.
                                        count--;
                                        if (code == HttpURLConnection.HTTP_OK) {
                                            // Only files the server accepted with 200 are deleted,
                                            // so a failed file is sent again by the next sendLog.
                                            Logger.delete(fileName);
                                        } else {
                                            failed = true;
                                        }
                                        if (count == 0) {
                                            Utils.showToastMessage(activity, failed
                                                    ? "上传失败"
                                                    : "上传完成");
                                        }
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * code is 200 for a 2xx response, the HTTP status for other responses, or -1 when no usable
     * response was obtained. data is then the body, the status message, or null or an exception
     * message. response is null for -1.
     */
    public interface CommandListener {
        void handleCommandResult(int code, String data, Response response);
    }
}
