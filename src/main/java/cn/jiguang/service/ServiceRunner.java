/*
 * Static schedule methods wrap a service, context, broadcast or push-service intent in an object
 * and pass it to i.a().b, switching to the application context wherever a context is given.
 * handleReceive maps one broadcast action to an event. Boot, user-present and leaving idle or
 * power-save mode send "intent.RTC" through j.a().b. Package changes pass the package name on, and
 * connectivity changes send "intent.CONNECTIVITY_CHANGE" with a connection-state flag. Unless a
 * branch returns early, cn.jiguang.d.d.b then receives the intent.
 */
package cn.jiguang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;

import java.lang.reflect.Method;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.d.d.j;
import cn.jiguang.d.d.q;
import cn.jiguang.d.g.i;
import cn.jiguang.g.h;
import cn.jpush.android.service.PushService;

/*
 * 服务调用辅助类。
 * 				
 */
public final class ServiceRunner {

	// ============================ Static ===================================
	

	/*
	 * 提交服务。
	 */
	public static void scheduleForService(Service service) {
		
		Context context = service.getApplicationContext();
		
		i.a().b(new c(context, service));
	}
	
	
	/*
	 * 提交上下文。
	 */
	public static void scheduleForContext(Context context) {
		
		// Rebinds the parameter to the application context, so b gets that even when an Activity
		// was passed.
		context = context.getApplicationContext();
		
		i.a().b(new b(context));
	}
	
	
	/*
	 * 提交广播。
	 */
	public static void scheduleBroadcast(Context context, Intent intent,
					String action) {
		
		context = context.getApplicationContext();
		
		i.a().b(new g(context, intent, action));
	}
	
	
	/*
	 * 提交推送服务。
	 */
	public static void scheduleForPushService(PushService service) {
		
		i.a().b(new d(service));
	}
	
	
	/*
	 * 提交推送指令。
	 */
	public static void scheduleForPushIntent(PushService service, Intent intent) {
		
		i.a().b(new e(service, intent));
	}
	
	
	/*
	 * 处理广播。
	 */
	static void handleReceive(Context context, Intent intent, String action) {
		
		try {
			// Only the power-mode branch reads this, and the RTC event fires there only if a
			// reflective call sets it false.
			boolean restricted = true;
			// A failed init returns before any action handling and before the trailing
			// cn.jiguang.d.d.b calls.
			if (!JCoreInterface.init(context, false)) {
				cn.jiguang.e.d.c("ServiceRunner", "onReceive :JCoreInterface init failed");
				return;
			}
			
			// A null action throws here, and the outer catch logs it.
			if (action.equals("android.intent.action.BOOT_COMPLETED")
					|| action.equals("android.intent.action.USER_PRESENT")) {
				
				// USER_PRESENT gets delay 0 and BOOT_COMPLETED gets 500.
				int delay = action.equals("android.intent.action.USER_PRESENT") ? 0 : 500;
				Bundle bundle = new Bundle();
				bundle.putInt("rtc_delay", delay);
				bundle.putString("rtc", "rtc");
				j.a().b(context, "intent.RTC", bundle);
				
			} else if (action.equals("android.intent.action.PACKAGE_ADDED")
					|| action.equals("android.intent.action.PACKAGE_REMOVED")) {
				
				String dataString = intent.getDataString();
				if (dataString == null) {
					cn.jiguang.e.d.c("ServiceRunner", action + ": Get no data from intent.");
					return;
				}
				// The trimmed string must be longer than the 8-character "package:" prefix, so
				// "package:com.example.app" yields "com.example.app" while "package:" alone is
				// rejected.
				if (dataString.trim().length() <= 8 || !dataString.startsWith("package:")) {
					cn.jiguang.e.d.c("ServiceRunner", "Get wrong data string from intent: " + dataString);
					return;
				}
				// 去掉 "package:" 前缀
				String packageName = dataString.substring(8);
				// A removal is reported through h.a only when a_2.i returns false, but the call
				// after this block runs for both actions regardless.
				if (action.equals("android.intent.action.PACKAGE_ADDED")) {
					cn.jiguang.a.c.c.a(context, h.a(packageName,
							cn.jiguang.g.d.a(cn.jiguang.g.d.a(context, packageName))));
				} else if (!cn.jiguang.g.a_2.i(context, packageName)) {
					cn.jiguang.a.c.c.a(context, h.a(packageName));
				}
				cn.jiguang.a.c.c.a(context, packageName);
				
			} else if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
				
				// A missing extra, or an MMS or SUPL network, ends handling without reaching the
				// trailing calls.
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
				// 忽略彩信与 SUPL 类型的网络
				if (networkInfo == null || ConnectivityManager.TYPE_MOBILE_MMS == networkInfo.getType()
						|| ConnectivityManager.TYPE_MOBILE_SUPL == networkInfo.getType()) {
					return;
				}
				boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
				// The intent's own extras are reused, so they are forwarded together with
				// connection-state; an intent without extras gets an empty bundle.
				Bundle extras = intent.getExtras();
				if (extras == null) {
					extras = new Bundle();
				}
				if (noConnectivity) {
					extras.putBoolean("connection-state", false);
				} else {
					try {
						// Only CONNECTED and DISCONNECTED set the flag, so a CONNECTING state
						// leaves it unset; q.a runs only when connected.
						if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
							extras.putBoolean("connection-state", true);
							q.a(context);
						} else if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
							extras.putBoolean("connection-state", false);
						}
					} catch (Throwable e) {
						// If reading the state throws, a_2.c decides the flag instead.
						boolean connected = cn.jiguang.g.a_2.c(context);
						extras.putBoolean("connection-state", connected);
						if (connected) {
							q.a(context);
						}
					}
				}
				j.a().b(context, "intent.CONNECTIVITY_CHANGE", extras);
				
			} else if (action.equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")
					|| action.equals("android.os.action.POWER_SAVE_MODE_CHANGED")) {
				
				PowerManager powerManager = (PowerManager) context.getSystemService("power");
				if (powerManager != null) {
					try {
						// If a method is missing or invoke throws, the silent catch leaves
						// restricted true and nothing is sent.
						Class<?> powerManagerClass = Class.forName("android.os.PowerManager");
						if (powerManagerClass != null) {
							if (action.equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")) {
								Method method = powerManagerClass.getDeclaredMethod("isDeviceIdleMode");
								restricted = method != null
										? ((Boolean) method.invoke(powerManager)).booleanValue()
										: true;
							} else if (action.equals("android.os.action.POWER_SAVE_MODE_CHANGED")) {
								Method method = powerManagerClass.getDeclaredMethod("isPowerSaveMode");
								if (method != null) {
									restricted = (Boolean) method.invoke(powerManager);
								}
							}
							// 退出省电/空闲模式后立即触发
							if (!restricted) {
								Bundle bundle = new Bundle();
								bundle.putInt("rtc_delay", 0);
								bundle.putString("rtc", "rtc");
								j.a().b(context, "intent.RTC", bundle);
							}
						}
					} catch (Throwable ignored) {
					}
				}
				
			} else if (action.equals("cn.jpush.android.intent.ACTION_REPORT_HISTORY")) {
				q.a(context);
			}
			
			// This is reached after every branch that did not return, including unrecognised
			// actions.
			cn.jiguang.d.d.b.a();
			cn.jiguang.d.d.b.a(context, intent.getStringExtra("sdktype"), intent);
		} catch (Throwable e) {
			// Failures are logged by their message and swallowed.
			cn.jiguang.e.d.c("ServiceRunner", "onReceiver error:" + e.getMessage());
		}
	}
	
	
	/*
	 * 提交推送行为。
	 */
	public static void scheduleForPushAction(PushService service) {
		
		i.a().b(new f(service));
	
	}
}
