package com.obmerix.client.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ObmeRixThreadPool{

    private static ExecutorService sImageFetchThreadPool;
    private static Object lock = new Object();
    
    public static void addRunnable(Runnable ran){
        synchronized(lock){
            if(sImageFetchThreadPool == null){
                sImageFetchThreadPool = Executors.newCachedThreadPool();
            }
            sImageFetchThreadPool.execute(ran);
        }
    }
    
    public static void shutdownNow(){
        synchronized(lock){
            if(sImageFetchThreadPool != null){
                sImageFetchThreadPool.shutdown();
                sImageFetchThreadPool = null;
            }
        }
    }
}
