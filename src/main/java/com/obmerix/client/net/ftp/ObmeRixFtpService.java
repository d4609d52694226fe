package com.obmerix.client.net.ftp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.logutil.LogUtil;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.Collections;

/**
 * The FTP file service: one user with write permission, on CommonHelper's ports and folder.
 * Each start serves the settings of that moment.
 */
public class ObmeRixFtpService extends Service {

	public static boolean FtpIsRunning = false;
	private static FtpServer sServer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopServer();
		try {
			ListenerFactory listener = new ListenerFactory();
			listener.setPort(CommonHelper.ftpCMDPort);
			DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
			data.setPassivePorts(String.valueOf(CommonHelper.ftpDataPort));
			listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

			BaseUser user = new BaseUser();
			user.setName(CommonHelper.ftpUsername);
			user.setPassword(CommonHelper.ftpPassword);
			user.setHomeDirectory(CommonHelper.ftpDir);
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));

			FtpServerFactory factory = new FtpServerFactory();
			factory.addListener("default", listener.createListener());
			factory.getUserManager().save(user);
			sServer = factory.createServer();
			sServer.start();
			FtpIsRunning = true;
		} catch (FtpException e) {
			LogUtil.Log(e);
		} catch (FtpServerConfigurationException e) {
			LogUtil.Log(e);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopServer();
		super.onDestroy();
	}

	private static void stopServer() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
		FtpIsRunning = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
