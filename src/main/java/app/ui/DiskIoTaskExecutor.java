/*
 * Runs disk work on a fixed pool of two background threads and posts other work to the main thread
 * through a Handler created on first use, following the androidx TaskExecutor contract.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DiskIoTaskExecutor extends TaskExecutor {
    private final Object handlerLock;
    private final ExecutorService diskIo;
    private volatile Handler mainHandler;
    
    public DiskIoTaskExecutor() {
        this.handlerLock = new Object();
        // Threads are named arch_disk_io_0, arch_disk_io_1 and so on; the counter only grows, so
        // any thread the pool creates to replace one gets the next number.
        this.diskIo = Executors.newFixedThreadPool(2, new ThreadFactory() {
            private final AtomicInteger threadCount = new AtomicInteger(0);
            
            @Override
            public Thread newThread(final Runnable target) {
                final Thread thread = new Thread(target);
                thread.setName(String.format("arch_disk_io_%d", this.threadCount.getAndIncrement()));
                return thread;
            }
        });
    }
    
    @Override
    public void executeOnDiskIO(final Runnable runnable) {
        this.diskIo.execute(runnable);
    }
    
    @Override
    public void postToMainThread(final Runnable runnable) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // Handler, and the lock stops two threads from each creating one.
        if (this.mainHandler == null) {
            synchronized (this.handlerLock) {
                if (this.mainHandler == null) {
                    this.mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        this.mainHandler.post(runnable);
    }
    
    @Override
    public boolean isMainThread() {
        // True only when called on the thread that owns the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
