/*
 * Runs a TCP server on port 51670 as a singleton on its own looper thread. All server work runs as
 * messages on that thread: start opens the ServerSocket and retries every 5000 ms on failure,
 * while accept waits for a client, hands the socket to a ClientTask on a two-thread pool, then
 * queues itself again, so clients are accepted in a loop. Stop closes the server socket, shuts
 * down the pool, quits the long-connection writer thread and quits this looper. A long connection
 * set from outside is written through a separate HandlerThread, so its writes do not wait behind a
 * blocked accept.
 */
package com.obmerix.client.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerHandlerThread extends HandlerThread {

    public static final String TAG = ServerHandlerThread.class.getSimpleName();
    protected static final int MSG_ID_START_SERVER = 1;
    private DefaultHandler mDefaultHandler;
    private ExecutorService mExecutor;
    private LongConnection mLongConnection;
    private HandlerThread mHandlerThread;
    public static final int START_SERVER_TIMEOUT = 5000;
    Context mContext;
    /**
     * Marked volatile because stopServer reads and closes it on the caller's thread while the
     * handler thread assigns it.
     */
    volatile ServerSocket mServerSocket;
    private static ServerHandlerThread sInstance;
    protected static final int MSG_ID_ACCEPT_CLIENT = 3;
    protected static final int MSG_ID_STOP_SERVER = 4;

    private ServerHandlerThread(Context context) {
        super(TAG);
        mContext = context;
    }

    /**
     * The context given when the instance is first created is kept, and contexts passed on later
     * calls are ignored.
     */
    public static ServerHandlerThread getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ServerHandlerThread.class) {
                if (sInstance == null) {
                    sInstance = new ServerHandlerThread(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null before the first creation and after stopServer.
     */
    public static ServerHandlerThread getInstance() {
        return sInstance;
    }


    /**
     * The handler exists only after this runs, and stopServer posts to it, so startServer must be
     * called first.
     */
    public void startServer() {
        if (!isAlive()) {
            start();
            mDefaultHandler = new DefaultHandler(getLooper());
        }
        // Start is queued ahead of accept, so the socket normally exists by the time accept runs;
        // if it doesn't, accept reschedules itself.
        mDefaultHandler.sendEmptyMessageDelayed(MSG_ID_START_SERVER, 0);
        mDefaultHandler.sendEmptyMessage(MSG_ID_ACCEPT_CLIENT);
    }

    public void stopServer() {
        // A stopped thread can't start again: the next getInstance makes a new server.
        synchronized (ServerHandlerThread.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        tryStopServer();
        // Closing the socket ends a waiting accept, so that the handler gets to the stop.
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "ServerSocket close, exception:" + e);
            }
        }
    }

    private void tryStartServer() {
        // Schedules a retry only when no socket exists and none is already queued, so repeated
        // failures don't pile up retries.
        if (mServerSocket == null && !mDefaultHandler.hasMessages(MSG_ID_START_SERVER)) {
            mDefaultHandler.sendEmptyMessageDelayed(MSG_ID_START_SERVER, START_SERVER_TIMEOUT);
        }
    }

    private void tryStopServer() {
        if (!mDefaultHandler.hasMessages(MSG_ID_STOP_SERVER)) {
            mDefaultHandler.sendEmptyMessage(MSG_ID_STOP_SERVER);
        }
    }

    ExecutorService createThreadPool() {
        if (mExecutor == null) {
            // With a fixed pool of two threads, a third client's task waits in the pool's queue
            // until a worker is free.
            mExecutor = Executors.newFixedThreadPool(2);
        }

        return mExecutor;
    }

    class DefaultHandler extends Handler {

        public DefaultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_START_SERVER:
                    // A repeated start message, such as one from a second startServer call, does
                    // nothing once the socket is bound.
                    if (mServerSocket != null) {
                        LogUtil.v(TAG, "server had started");
                        return;
                    }
                    try {
                        mServerSocket = new ServerSocket(51670);
                        LogUtil.v(TAG, "successfully start server Thread:" + ServerHandlerThread.this.hashCode());
                    } catch (IOException e) {
                        LogUtil.v(TAG, "try start server, exception:" + e);
                    }
                    // After a successful bind this does nothing; after a failure it schedules a
                    // retry in 5000 ms.
                    tryStartServer();
                    break;

                case MSG_ID_STOP_SERVER:

                    if (mServerSocket != null) {
                        try {
                            mServerSocket.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, "ServerSocket close, exception:" + e);
                        }
                    }

                    if (mExecutor != null) {
                        mExecutor.shutdown();
                    }
                    // Locked on the instance because setLongConnection, a synchronized method,
                    // creates mHandlerThread from other threads.
                    synchronized (ServerHandlerThread.this) {
                        if (mHandlerThread != null) {
                            mHandlerThread.quit();
                        }
                    }

                    // Quitting drops any messages still queued, including the next accept.
                    if (quit()) {
                        LogUtil.v(TAG, "successfully stop Server Thread:" + ServerHandlerThread.this.hashCode());
                    }
                    break;

                case MSG_ID_ACCEPT_CLIENT:

                    // Without a socket, it makes sure a start retry is pending and checks again in
                    // 5000 ms instead of looping at once.
                    if (mServerSocket == null) {
                        tryStartServer();
                        if (!hasMessages(MSG_ID_ACCEPT_CLIENT)) {
                            sendEmptyMessageDelayed(MSG_ID_ACCEPT_CLIENT, START_SERVER_TIMEOUT);
                        }
                        return;
                    }

                    Socket socket = null;
                    try {
                        // This blocks the handler thread, so start and stop messages wait until a
                        // client connects or the socket is closed.
                        socket = mServerSocket.accept();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "ServerSocket.accept(), exception:" + e);
                    }

                    if (socket != null) {

                        ClientTask socketThread = new ClientTask(mContext, socket);
                        createThreadPool();
                        mExecutor.execute(socketThread);
                    }

                    // The next accept goes to the back of the queue, so an already queued stop
                    // message runs before it.
                    sendEmptyMessage(MSG_ID_ACCEPT_CLIENT);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public void handleUsbDisconnect() {

    }

    /**
     * Returns false when no long connection is set; true only means the message was queued, not
     * that it was written.
     */
    public synchronized boolean writeOutUseLongConnection(String msg) {
        LongConnection connection = mLongConnection;
        if (connection == null) {
            return false;
        }
        connection.write(msg, mHandlerThread);
        return true;

    }

    public synchronized void setLongConnection(LongConnection connection) {
        // The writer thread is created once and reused for every later connection.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
        }

        // Replacing a connection closes the old one, and passing null closes and clears the
        // current connection.
        if (mLongConnection != null && mLongConnection != connection) {
            mLongConnection.close();
        }
        mLongConnection = connection;
    }

    public LongConnection getLongConnection() {
        return mLongConnection;
    }
}
