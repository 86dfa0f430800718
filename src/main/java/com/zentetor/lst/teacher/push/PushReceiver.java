/*
 * Receives JPush broadcasts and branches on the intent action. Registration, notification arrival,
 * rich-push callbacks and connection changes are only logged. Custom messages are logged and
 * passed to onMessageReceived. An opened notification starts an activity. Before any branch, the
 * extras of every broadcast are formatted for the debug log by extrasToString, which expands the
 * JSON extra into one line per key.
 */
package com.zentetor.lst.teacher.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.ui.LoginActivity;
import com.zentetor.lst.common.utils.Logger;
import com.zentetor.lst.teacher.ui.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no extras, extrasToString throws before any action is handled; this catch logs
        // that and every other exception.
        try {
            Bundle bundle = intent.getExtras();
            Logger.debug("JIGUANG-Example", "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            // Each action is compared with equals on the constant, so a null action falls through
            // to the unhandled branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[PushReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                onMessageReceived(context,bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[PushReceiver] 接收到推送下来的通知");

                // getInt returns 0 when the notification id is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.debug("JIGUANG-Example", "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[PushReceiver] 用户点击打开了通知");

                Intent mIntent;
                // Login state picks the target: MainActivity when hasLogIn is set, LoginActivity
                // otherwise. Both receive the push extras.
                if (BaseApplication.getInstance().hasLogIn) {
                    mIntent = new Intent(context, MainActivity.class);
                } else {
                    mIntent = new Intent(context, LoginActivity.class);
                }
                mIntent.putExtras(bundle);
                // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP
                // closes the activities above an existing instance of the target, so no second
                // copy is stacked on top.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag is read from the intent and defaults to false when absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.warn("JIGUANG-Example", "[PushReceiver]" + intent.getAction() +" connected state change to "+connected);

            } else {
                Logger.debug("JIGUANG-Example", "[PushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Logger.log(e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key becomes one line. The notification id is read as an int and the connection flag
        // as a boolean, while the EXTRA key holds a JSON object string.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA adds nothing to the output and logs an info line
                // instead.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each JSON key gets its own line; for example, the extra {"a":1} gives
                    // "key:cn.jpush.android.EXTRA, value: [a - 1]". Malformed JSON is logged and
                    // skipped, and the other keys are still formatted.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.error("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                // Any other key is printed through the untyped get, using the value's string form.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }



    private void onMessageReceived(Context context, Bundle bundle) {
    }


}
