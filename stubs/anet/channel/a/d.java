// Stand-in for anet.channel.a.d (Alibaba anet networking SDK, obfuscated name): PriorityTask's pools, a() the
// high-priority and b() the low-priority executor; bounded, so a full pool rejects (PriorityTask then retries).
package anet.channel.a;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d {
    private static final ThreadPoolExecutor HIGH = pool("anet-high", 4), LOW = pool("anet-low", 2);

    static ThreadPoolExecutor pool(String name, int threads) {
        ThreadPoolExecutor e = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<>(32), r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
        e.allowCoreThreadTimeOut(true);
        return e;
    }

    public static ThreadPoolExecutor a() { return HIGH; }

    public static ThreadPoolExecutor b() { return LOW; }
}
