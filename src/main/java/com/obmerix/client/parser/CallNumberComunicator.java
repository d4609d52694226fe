package com.obmerix.client.parser;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.obmerix.client.common.CommonHelper;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Handles a dial request. The target number and SIM slot come from the request JSON, and the
 * outcome is always reported as success.
 */
public class CallNumberComunicator extends RawCommunicator {

	private String number;
	private int sim=-1;
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context = context;
		this.is = is;
		this.out = out;
		// A missing "number" field throws JSONException here, so init fails and execute is never
		// reached.
		number = root.getString("number");
		sim=CommonHelper.getSimId(root);
		LogUtil.log_d("CallNumberComunicator--》调用 打电话 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, ParserConfigurationException,
			FactoryConfigurationError, SAXException, JSONException,
			RemoteException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// The phone type is read at execute time. 0 dials through the ITelephony binder service;
		// any other value goes through CommonHelper.phone with the SIM id.
		int type=CommonHelper.PHONE_TYPE;
		try {						
			// Phone type 0 dials through the system ITelephony service
			if (type==0) {				
				ITelephony iTel = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
				iTel.call(context.getPackageName(), number);
			} else {
				CommonHelper.phone.Call(sim, number, context);
			}
		} catch (Exception e) {		
			e.printStackTrace();
			LogUtil.Log(e);
		}
		CommonHelper.operResponse(true, out);
		return true;
	}
	
	/**
	 * Gets ITelephony through the non-public TelephonyManager.getITelephony. Returns null if the
	 * lookup or the invoke fails.
	 */
	public ITelephony getITelephony(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<TelephonyManager> c = TelephonyManager.class;
        Method getITelephonyMethod = null;
        try {
            getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
            // The method is not public, so it must be made accessible before invoke.
            getITelephonyMethod.setAccessible(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        ITelephony iTelephony = null;
        try {
            // If the lookup above failed, the method is still null and this throws. The catch
            // turns that into a null return.
            iTelephony = (ITelephony) getITelephonyMethod.invoke(mTelephonyManager, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iTelephony;
    }

}
