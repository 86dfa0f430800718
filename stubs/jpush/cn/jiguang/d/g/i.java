// Stand-in for the JPush Android client: runs the SDK's tasks on one worker thread.
package cn.jiguang.d.g;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class i {
    private static final i INSTANCE = new i();
    // A test may submit an empty task to it and wait, so that every earlier task has run.
    public final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "push-core");
        t.setDaemon(true);
        return t;
    });

    public static i a() { return INSTANCE; }

    public void b(Runnable task) { worker.execute(task); }
}
