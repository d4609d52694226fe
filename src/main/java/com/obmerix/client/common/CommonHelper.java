/*
 * Holds process-wide static state for the client (screen size, FTP settings, connection streams,
 * screen flag) and the helpers for its framed JSON exchange over socket streams. Outgoing replies
 * are small JSON strings passed through Converter.transfer with an end tag. Incoming messages are
 * read up to the '$' tag by readBytesUntilEnd, unescaped by Converter.untransfer, then parsed.
 * isReady and doneSocket check the peer's "state" field. isScreenOn and isSystemApp answer device
 * and package questions for the rest of the client.
 */
package com.obmerix.client.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.PowerManager;

import com.obmerix.client.objects.SDKInfo;
import com.obmerix.client.phone.Iphone;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CommonHelper {
	public static boolean	SDCard_mounted = true;
	public static int		screen_width = 0;
	public static int		screen_height = 0;
	public static int		screenLayout = 0;
	public static Iphone	phone = null;
	
	public static int		PHONE_TYPE = 0;
	
	public static String ftpUsername = "obmerix";
	public static String ftpPassword = "FTP_PASSWORD_PLACEHOLDER";
	public static String ftpDir = "/";
	public static int ftpCMDPort = 2121;
	public static int ftpDataPort = 2120;
	
	public static boolean KEEP_SERVICE_RUNNING = true;

	public static String HOST_IP = "127.0.0.1";

	/** Where WifiConnect broadcasts its code for the desktop. */
	public static String BROADCAST_IP = "255.255.255.255";

	/**
	 * Static, so every caller shares this one pair of streams.
	 */
	public static OutputStream out = null;
	public static InputStream is = null;
	
	public static boolean is_screen_on = false;

	public static int verification = -1;

	// Reads escaped bytes until a trailing '$' terminator or end of stream, then unescapes them.
	public static byte[] readBytesUntilEnd(InputStream is) throws IOException {
		byte[] bytes = new byte[1024];
		ArrayByteBlock block = new ArrayByteBlock();
		while (true) {
			int len = is.read(bytes);
			if (len == 0) { continue; } // Skip zero-length reads.
			// Payload '$' bytes arrive escaped as "#@", so a bare '$' can only be the end tag; it
			// is dropped by copying len - 1 bytes. A read of -1 also ends the message with
			// whatever was gathered so far.
			if (len == -1 || bytes[len - 1] == '$') {
				if (len != -1) block.addByteBlock(bytes, 0, len - 1);
				byte[] tmpArr = block.toByteArr();
				return Converter.untransfer(tmpArr);
			} else {
				block.addByteBlock(bytes, 0, len);
			}
		}
	}

	public static String readUntilEnd(InputStream is) throws IOException {
		byte[] resArr = readBytesUntilEnd(is);
		return new String(resArr);
	}

	/**
	 * Matches on the last 11 characters only, so "xx12345678901" equals a stored "12345678901".
	 * Strings shorter than 11 never match, on either side.
	 */
	public static boolean equalsAddress(List<String> addresses, String address) {
		int len = address.length();
		if (len < 11) { return false; }
		LogUtil.log_d("ADDRESS --    size:"+addresses.size());
		for (int i = 0; i < addresses.size(); i ++) {
			String oldAddress = addresses.get(i);
			int oldLen = oldAddress.length();
			if (oldAddress.length() < 11) continue;
			LogUtil.log_d("ADDRESS --  " + address.substring(len - 11) + ":" + oldAddress.substring(oldLen - 11));
			if (address.substring(len - 11).equals(oldAddress.substring(oldLen - 11)))
				return true;
		}
		return false;
	}
	
    // Check if received is a ready command..
    public static boolean isReady (InputStream is) throws IOException, JSONException {
    	String cmd = CommonHelper.readUntilEnd (is);
    	// Returns true only when the parsed message has "state" equal to "ready"; a read or parse
    	// failure propagates to the caller.
    	if (! "ready".equals (new JSONObject(cmd).getString("state"))) { return false; }
    	return true;
    }
    
    public static void sendCount (OutputStream out, int num) throws IOException {
    	// Writes {"total":n} plus the end tag; unlike operResponse it does not flush the stream.
    	String countJson = "{\"total\":" + num + "}";
    	out.write (Converter.transfer (countJson.getBytes(), true));
    }
	
    public static void sendDone (OutputStream out) throws IOException {
    	String countJson = "{\"state\":\"done\"}";
    	out.write (Converter.transfer (countJson.getBytes(), true));
    }
    
    public static void operResponse (boolean state, OutputStream out) throws IOException {
    	String outstr;
    	if (state) {
    		outstr = "{\"state\":\"success\"}";
    	} else {
    		outstr = "{\"state\":\"error\"}";
    	}
    	out.write (Converter.transfer (outstr.getBytes(), true));
    	out.flush();
    }
    
    public static int getSimId (JSONObject json) {
    	try {
    		return json.getInt("sim");
    	} catch (JSONException e) {
    		return -1;
    	}
    }
    
    public static boolean doneSocket (InputStream is) {
    	try {
    		String cmd = readUntilEnd (is);
            // JsonUtils.toJson parses the same way as new JSONObject.
            if (! "done".equals (JsonUtils.toJson(cmd).get("state")))
                return false;
            else
            	return true;
    	} catch (IOException | JSONException e) {
    		// A failed read or unparsable reply returns true, so the caller treats it the same as
    		// a "done" reply.
    		return true;
    	}
    }
    
    
    /**
     * Above API level 4 (DONUT), calls PowerManager.isScreenOn by reflection. If any reflective
     * step fails, the default true is returned. On older levels it returns the static is_screen_on
     * field, which this local variable shadows.
     */
    public static boolean isScreenOn (Context context) {
		// check the screen on/off
		boolean is_screen_on = true;
		SDKInfo sdkVersion = PhoneInfoUtil.getSDKVersion(context);
		if (sdkVersion.getSdk_int() > Build.VERSION_CODES.DONUT) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			Class c = pm.getClass();
			try {
				Method method = c.getMethod("isScreenOn");
				is_screen_on = (Boolean) method.invoke(pm);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			is_screen_on = CommonHelper.is_screen_on;
		}
		LogUtil.log_d("screen state:" + is_screen_on);
		return is_screen_on;
	}
    
    // system package, or this client's own package
 	public static boolean isSystemApp(PackageInfo pInfo) {
 		boolean result = true;
 		if (((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
 				|| ("com.obmerix.client".equals(pInfo.packageName))) {	
 	
 			result = true;
 		} else { 
 			
 			result = false;
 		} 
 	    
 	    return result;
 	}
}
