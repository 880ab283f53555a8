/*
 * A process-wide singleton that runs Runnables off the calling thread on a ThreadPoolExecutor.
 */
package com.garledor.taofu.util;

import android.os.HandlerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpdateThreadPoolManager {
    private static final UpdateThreadPoolManager sInstance = new UpdateThreadPoolManager();
    /**
     * With zero core threads and an unbounded queue, the executor starts a worker only when none
     * is running. Queued tasks therefore run one at a time, and the worker ends after 20 seconds
     * idle.
     */
    private Executor mTimeConsumingTaskExecutor = new ThreadPoolExecutor(0,3,20, TimeUnit.SECONDS,new LinkedBlockingQueue());

    private UpdateThreadPoolManager(){
        HandlerThread commonThread = new HandlerThread("worker_handler");
        commonThread.start();
    }

    public static UpdateThreadPoolManager getInstance(){
        return sInstance;
    }

    /**
     * A null runnable is ignored rather than passed to the executor.
     */
    public void executeTask(Runnable runnable){
        if(runnable==null){
            return;
        }
        mTimeConsumingTaskExecutor.execute(runnable);
    }

}
