/*
 * AsyncTask that sleeps for delaySeconds and then calls the listener on its background thread, not
 * on the UI thread.
 */
package com.zentetor.lst.common.utils;

import android.os.AsyncTask;

//此异步用于延时执行某个runnable
public class DelayRunTask extends AsyncTask<Void, Integer, Void> {

	public interface Listener {
		public void doInBackground();
	}
	
	private int delaySeconds;
    private Listener listener;

	public DelayRunTask(int delaySeconds, Listener l)
	{
		this.delaySeconds = delaySeconds;
		listener = l;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			// An argument of 2 sleeps for 2000 ms; an exception from the sleep or from the
			// listener is swallowed.
			Thread.sleep(delaySeconds * 1000);
		
			listener.doInBackground();

		} catch (Exception e) {
		}
		
		return null;
	}

}
