/*
 * Wakes the device screen and records its size: onCreate stores the display's pixel width, height
 * and layout flags in CommonHelper's static fields, takes a full wake lock that also causes
 * wakeup, and finishes at once. Finishing leads to onDestroy, which keeps the lock held for a
 * further 3000 ms and then releases it from a posted Handler task.
 */
package com.obmerix.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.obmerix.client.common.CommonHelper;

public class WakeLocker extends Activity
{
	private PowerManager.WakeLock wakeLock = null;
	
	/**获取唤醒锁**/
	private void acquireWakeLock (){
		// Only one lock is created per instance; a call while the field is already set does
		// nothing.
		if (wakeLock == null){
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			
			wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), this.getClass().getCanonicalName());
			
			wakeLock.acquire();			
		}
	}
	
	/**释放唤醒锁**/
	private void releaseWakeLock(){
		// Clearing the field after release lets a later acquire create a fresh lock.
		if (wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
			wakeLock = null;
		}
	}
    
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		CommonHelper.screen_width =Math.round(dm.widthPixels); 
		CommonHelper.screen_height = Math.round(dm.heightPixels);
		CommonHelper.screenLayout = getResources().getConfiguration().screenLayout;
		acquireWakeLock();
		// Finishing right after acquiring means the activity never stays on screen; the lock
		// outlives it until the delayed release.
		WakeLocker.this.finish();
	}
	
    protected void onDestroy()
    {
        super.onDestroy();
        int screenOffTimeoutDB = 3000;
        new Handler().postDelayed(new Runnable(){
                public void run(){
                    synchronized (this){
                        releaseWakeLock();
                    }
                }
            }, screenOffTimeoutDB);
    }
}
