// Stand-in for anet.channel.a.c (Alibaba anet networking SDK, obfuscated name): a(runnable, delay, unit) runs the
// runnable once after the delay.
package anet.channel.a;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class c {
    private static final ScheduledThreadPoolExecutor TIMER = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "anet-timer");
        t.setDaemon(true);
        return t;
    });

    public static ScheduledFuture<?> a(Runnable runnable, long delay, TimeUnit unit) { return TIMER.schedule(runnable, delay, unit); }
}
