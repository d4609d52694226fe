/*
 * Pairs this device with a listener on the local network over Wi-Fi. onCreate starts
 * ServerService, records the screen size in CommonHelper, and init wires the single button, whose
 * behaviour depends on mFlag. While mFlag is true, a tap checks Wi-Fi and the local address, shows
 * a random six-digit code and broadcasts it with device details on a background thread. While it
 * is false, a tap restores the idle screen and broadcasts the address with code -1. If Wi-Fi is
 * off or no address is assigned, a dialog offers the wireless settings instead.
 */
package com.obmerix.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerix.client.R;
import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.service.ServerService;
import com.obmerix.logutil.LogUtil;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class WifiConnect extends Activity 
{
	/**ip地址**/
	private String ipAddress;
	/**connect andClose**/
	private boolean mFlag=true;
    
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		Intent serviceIntent = new Intent(WifiConnect.this, ServerService.class);
		startService(serviceIntent);
		
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		CommonHelper.screen_width =Math.round(dm.widthPixels); 
		CommonHelper.screen_height = Math.round(dm.heightPixels);
		LogUtil.e("TAG", "CommonHelper.screen_width : " + CommonHelper.screen_width);
		LogUtil.e("TAG", "CommonHelper.screen_height : " + CommonHelper.screen_height);
	    init();
	}
	
	private void init() {
		final TextView txtNum = (TextView) findViewById(R.id.txtNum);
		txtNum.setVisibility(View.INVISIBLE);
		final TextView tipCode = (TextView) findViewById(R.id.tipCode);
		tipCode.setVisibility(View.INVISIBLE);
		
		final TextView txt = (TextView) findViewById(R.id.txt);
		final ImageView img = (ImageView) findViewById(R.id.img);
		if(!Locale.getDefault().getCountry().equals("CN")) // 判断是不是中文界面，如果是则使用图片A，不是使用图片B
		{
			img.setImageResource(R.drawable.imgs);
		}
		final Button btn = (Button) findViewById(R.id.btnConnect);
		
		// Padding changes only for heights 480 to 799 and for 1280 and up; other heights keep the
		// layout's own padding.
		if(CommonHelper.screen_height >= 480 && CommonHelper.screen_height < 800)
		{
			txt.setPadding(0, 15, 0, 0 );
			img.setPadding(0, 35, 0, 0);
		}
		if(CommonHelper.screen_height >= 1280)
		{			
			txt.setPadding(0, 100, 0, 0 );
			img.setPadding(0, 120, 0, 0);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true mFlag means idle, so this tap starts pairing; a false mFlag means this
				// tap ends it.
				if(mFlag)
				{
					if(isWifi())
					{
						// 得到本机的ip地址
						ipAddress = getLocalHostIp();
						if(!ipAddress.equals("0.0.0.0"))
						{
							mFlag = false;
							// The same value is shown on screen and sent; it is final so the
							// thread below can capture it.
							final int num = createRandom();
							txt.setText(R.string.explain2);
							img.setImageResource(R.drawable.wifi);
							txtNum.setVisibility(View.VISIBLE);
							tipCode.setVisibility(View.VISIBLE);
							txtNum.setText(num + "");
							btn.setText(R.string.closeConnect);
							// Android rejects network calls on the main thread by default, so the
							// broadcast runs on its own thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									sendUdp(num);
								}
							}).start();
						}else
						{
							createDialog();
						}
					}
					else{
						createDialog();
					}
				}else
				{
					mFlag = true;
					txt.setText(R.string.explain);
					if(!Locale.getDefault().getCountry().equals("CN")) 
					{
						img.setImageResource(R.drawable.imgs);
					}else {
						img.setImageResource(R.drawable.img);
					}
					txtNum.setVisibility(View.INVISIBLE);
					tipCode.setVisibility(View.INVISIBLE);
					btn.setText(R.string.wifiConnect);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// -1 tells the listener that pairing ended; sendUdp then omits the
							// device fields.
							sendUdp(-1);
						}
					}).start();
				}
			}
		});		
	}
	
	private void createDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(WifiConnect.this);
		builder.setMessage(R.string.wifiTip);
		builder.setTitle(R.string.warm_prompt);
		builder.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					WifiConnect.this.startActivity(intent);
				}
		});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
			});
		builder.create().show();
	}
	
	/**随机生成一个6位数**/
	private int createRandom(){
		Random random = new Random();
		// nextInt(899999) returns 0 to 899998, so the result runs from 100000 to 999998 and always
		// has six digits.
		return 100000 + random.nextInt(899999);
	}
	
	/**发送 UDP 广播**/
	private void sendUdp(int num){
		DatagramSocket ds = null;
		try {
			// Binds fixed local port 2333, and the finally block closes the socket so a later send
			// can bind it again; any failure is logged and nothing is sent.
			ds = new DatagramSocket(2333);
			ds.setBroadcast(true);	
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ip", ipAddress);
			jsonObject.put("VerificationCode", num);
			// Pairing messages add root status, device model and version code; the closing message
			// carries only ip and VerificationCode.
			if(num!=-1)
			{
				jsonObject.put("root", isRoot());//true:ok/false:no
				jsonObject.put("device", Build.MODEL);
				jsonObject.put("versionCode", getVersionCode());
			}
			byte[] data = jsonObject.toString().getBytes();				
			DatagramPacket datagramPacket = new DatagramPacket(data,data.length,
					InetAddress.getByName(CommonHelper.BROADCAST_IP),2888);
			ds.send(datagramPacket);	
		}catch(Exception e){
			System.out.println("send error.");
			LogUtil.Log(e);
		}finally
		{
			if(ds!=null){
				ds.close();
			}
		}
	}
	
	/**获取版本号**/
	private int getVersionCode() {
		int versionCode = 0;
		try {
			// The package is looked up by a fixed name; if it is not found, 0 is returned.
			String packageName = "com.obmerix.client";
			PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		}catch (NameNotFoundException e) {
			e.getStackTrace();
		}
		return versionCode;
	}

	/**判断是否为Root**/
	private boolean isRoot()
	{
		boolean bool = false;
		String[] paths=new String[]{"/sbin/","/system/bin/","/system/xbin/","/data/local/xbin/",
				"/data/local/bin/","/system/sd/xbin/"};
		// Every listed directory is checked for an su file without stopping early; any hit makes
		// the result true.
		for(String path:paths){
			File file=new File(path+"su");
			if(file.exists()){
				bool=true;
			}
		}
		return bool;
	}
	
	/**判断是否是Wifi连接**/
	private boolean isWifi() {
        ConnectivityManager connectivityManager = 
		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetInfo != null)
        {
            State state= activeNetInfo.getState();
            if(state== State.CONNECTED || state== State.CONNECTING)
            {
            	return true;
            }
        }
        return false;
    }

	/**监视back键，返回桌面**/
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret;
		// Back opens the home screen instead of finishing, so the activity and its mFlag state
		// stay alive; other keys and repeated events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent i = new Intent(Intent.ACTION_MAIN);  
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //如果是服务里调用，必须加入new task标识  
			i.addCategory(Intent.CATEGORY_HOME);  
			startActivity(i);  
			ret=true;
		}
		else
		{
			ret=super.onKeyDown(keyCode, event);
		}		
		
		return ret;
	}
	
	private String getLocalHostIp() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wi  = wifiManager.getConnectionInfo(); 
		//得到IP地址的整型数
		int ipInteger = wi.getIpAddress();
		//转成ip地址
		String ip = "" +(ipInteger &0xFF) + "." + 
		((ipInteger >> 8) & 0xFF) + "." + 
		((ipInteger >> 16) & 0xFF) + "." + 
		( ipInteger >> 24 & 0xFF); 
		return ip;
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}
}
