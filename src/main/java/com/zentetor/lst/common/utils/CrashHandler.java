package com.zentetor.lst.common.utils;

import com.zentetor.lst.common.BaseApplication;

/**
 * Per-thread uncaught-exception handler: the exception is written to Logger, then handed on to
 * the handler the thread had before startInThisThread. stopInThisThread puts that one back.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    // The application's onCreate has started Logger, which this handler writes to.
    public static void startInThisThread(BaseApplication application) {
        Thread thread = Thread.currentThread();
        thread.setUncaughtExceptionHandler(new CrashHandler(thread.getUncaughtExceptionHandler()));
    }

    public static void stopInThisThread() {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler instanceof CrashHandler) {
            // A thread with no handler of its own reports its group; null restores that.
            Thread.UncaughtExceptionHandler previous = ((CrashHandler) handler).previous;
            thread.setUncaughtExceptionHandler(previous == thread.getThreadGroup() ? null : previous);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger.log("uncaught exception in thread [%s]", thread.getName());
        Logger.log(e instanceof Exception ? (Exception) e : new Exception(e));
        previous.uncaughtException(thread, e);
    }
}
