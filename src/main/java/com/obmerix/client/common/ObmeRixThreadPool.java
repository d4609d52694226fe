/*
 * Runs submitted tasks on one lazily created cached pool shared process-wide, with creation and
 * teardown guarded by one lock.
 */
package com.obmerix.client.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ObmeRixThreadPool{

    private static ExecutorService sThreadPool;
    private static Object lock = new Object();
    
    public static void addRunnable(Runnable ran){
        synchronized(lock){
            if(sThreadPool == null){
                sThreadPool = Executors.newCachedThreadPool();
            }
            sThreadPool.execute(ran);
        }
    }
    
    /**
     * Calls shutdown, so queued tasks still finish; the next addRunnable creates a new pool.
     */
    public static void shutdownNow(){
        synchronized(lock){
            if(sThreadPool != null){
                sThreadPool.shutdown();
                sThreadPool = null;
            }
        }
    }
}
