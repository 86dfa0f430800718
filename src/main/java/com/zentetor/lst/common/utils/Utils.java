/*
 * Static helpers for date and time strings, status bar styling, reading and setting view text,
 * toasts and progress dialogs. The status bar methods first set window flags and the status bar
 * color, then turn off fitsSystemWindows on the first child of the content view and request insets
 * again, so that the layout is drawn under the status bar. showToastMessage shows the toast
 * directly on the main thread and posts it to the activity's UI thread from any other thread.
 */
package com.zentetor.lst.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.ui.control.LabeledEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // The short standard-time name, such as "GMT+08:00", is cut from its first '+' to give
        // "+08:00"; daylight saving is not reflected.
        String timeZone = tz.getDisplayName(false, TimeZone.SHORT);

        int pos = timeZone.indexOf("+");
        if (pos >= 0) {
            timeZone = timeZone.substring(pos);
        } else {
            // '-' is checked only when there is no '+'; a name with neither sign, such as "UTC",
            // gives "".
            pos = timeZone.indexOf("-");
            if (pos >= 0) {
                timeZone = timeZone.substring(pos);
            } else {
                timeZone = "";
            }
        }

        return timeZone;
    }

    public static String getDateTimeString(int values[]) {
        // values[0..4] are year, month, day, hour and minute, padded to 4, 2, 2, 2 and 2 digits (a
        // minute of 7 becomes "07"); seconds are always "00", the zone is the device's, and an
        // array with fewer than five entries throws.
        String dteTime = String.format("%04d-%02d-%02dT%02d:%02d:%02d%s",
                values[0], values[1], values[2], values[3], values[4], 0, getCurrentTimeZone());

        return dteTime;
    }
    
    public static String getDateTimeString(Date date) {
    	if (date != null) {
	    	// Uses the default time zone and locale, with a new formatter on each call; a null
	    	// date gives "".
	    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        
	        return format.format(date);
    	}
    	return "";
    }

    public static String getDateStringAsTitle(Date date, String pattern) {
        // date must not be null, and pattern is any SimpleDateFormat pattern.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }
    
	public static void translucentStatusBar(Activity activity, boolean hideStatusBackground) {
    	Window window = activity.getWindow();
    	
		// Window.setStatusBarColor takes effect only when this flag is set and
		// FLAG_TRANSLUCENT_STATUS is cleared.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// true: transparent status bar, with the content laid out behind both the status bar and
		// the navigation bar.
		if (hideStatusBackground) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);

			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		} else {
			// false: translucent status bar; View.VISIBLE is 0, so this also clears layout flags
			// set by an earlier call.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.VISIBLE);
		}

		// The first child of android.R.id.content is the activity's layout root; a content view
		// with no children is skipped.
		ViewGroup rootView = (ViewGroup) window.findViewById(android.R.id.content);
		View statusBarTintView = rootView.getChildAt(0);
		if (statusBarTintView != null) {
			ViewCompat.setFitsSystemWindows(statusBarTintView, false);
			ViewCompat.requestApplyInsets(statusBarTintView);
		}
	}

	public static void setStatusBarColor(Activity activity, int color) {
    	Window window = activity.getWindow();
    	
		// The translucent flag is cleared before setting the color, because with that flag on the
		// solid color would not be shown.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(View.VISIBLE);
		
		ViewGroup rootView = (ViewGroup) window.findViewById(android.R.id.content);
		View statusBarTintView = rootView.getChildAt(0);
		if (statusBarTintView != null) {
			ViewCompat.setFitsSystemWindows(statusBarTintView, false);
			ViewCompat.requestApplyInsets(statusBarTintView);
		}
    }

    public static void setDefaultStatusBarColor(Activity activity) {
    	// Fixed blue, RGB 67, 140, 193.
    	setStatusBarColor(activity, Color.rgb(67, 140, 193));
    }
    
    public static void setTextViewText(View view, int viewId, String text) {
    	TextView textView = (TextView)view.findViewById(viewId);
    	// A missing view is ignored.
    	if (textView != null) {
    		textView.setText(text);
    	}
    }
    
    public static void setTextViewText(Activity activity, int viewId, String text) {
    	TextView textView = (TextView)activity.findViewById(viewId);
    	if (textView != null) {
    		textView.setText(text);
    	}
    }

    public static String labeledTextViewText(View view, int viewId) {
        // Unlike setTextViewText there is no null check, so an id not found in the view throws
        // NullPointerException.
        LabeledEditText textView = (LabeledEditText)view.findViewById(viewId);
        return textView.getText();
    }

    public static String labeledTextViewText(Activity activity, int viewId) {
        LabeledEditText textView = (LabeledEditText)activity.findViewById(viewId);
        return textView.getText();
    }

    public static void showToastMessage(final Activity activity, final String message) {
    	if (activity == null) return;
    	// Comparing with the main looper's thread decides whether the toast can be shown directly
    	// or must be posted.
    	if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
    		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    	}else{
    		runOnUiThread(activity, new Runnable(){
				@Override
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			});
    	}
    }

    public static void runOnUiThread(Activity ac, Runnable r){
        // With a null activity the runnable is dropped without running.
        if (ac != null) {
            ac.runOnUiThread(r);
        }
    }

    public static ProgressDialog showProgressDialog(Context ctx, String title, String message) {
        // The last two arguments make the dialog indeterminate and cancelable, so the back key
        // still closes it while touches outside it do not.
        ProgressDialog dlg = ProgressDialog.show(ctx, title, message, true, true);
        dlg.setIndeterminateDrawable(ctx.getResources().getDrawable(R.drawable.progress_dialog_indeterminate));
        dlg.setCanceledOnTouchOutside(false);

        return dlg;
    }

    // 比较到分钟：date2是否晚于date1
    public static boolean isLater(Date date1, Date date2) {
        // Fields are compared from year down to minute in the default time zone, and seconds and
        // milliseconds are ignored, so 10:05:59 against 10:06:00 gives true and two times within
        // the same minute give false.
        Calendar a = Calendar.getInstance();
        a.setTime(date1);

        Calendar b = Calendar.getInstance();
        b.setTime(date2);

        if (b.get(Calendar.YEAR) != a.get(Calendar.YEAR))
            return b.get(Calendar.YEAR) > a.get(Calendar.YEAR);
        else if (b.get(Calendar.MONTH) != a.get(Calendar.MONTH))
            return b.get(Calendar.MONTH) > a.get(Calendar.MONTH);
        else if (b.get(Calendar.DAY_OF_MONTH) != a.get(Calendar.DAY_OF_MONTH))
            return b.get(Calendar.DAY_OF_MONTH) > a.get(Calendar.DAY_OF_MONTH);
        else if (b.get(Calendar.HOUR_OF_DAY) != a.get(Calendar.HOUR_OF_DAY))
            return b.get(Calendar.HOUR_OF_DAY) > a.get(Calendar.HOUR_OF_DAY);
        else
            return b.get(Calendar.MINUTE) > a.get(Calendar.MINUTE);
    }
}
