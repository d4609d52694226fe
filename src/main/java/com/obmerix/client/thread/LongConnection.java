/*
 * Wraps a socket that is kept open for sending messages out. Public write posts the text to a
 * Handler on the given HandlerThread's looper, so writes from any thread run one at a time on that
 * thread. The private write encodes the text as UTF-8, passes it through Converter.transfer and
 * writes it to the socket. A failed write closes the socket.
 */
package com.obmerix.client.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obmerix.client.common.Converter;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;

public class LongConnection {

    public static final String TAG = LongConnection.class.getSimpleName();
    protected static final int MSG_ID_WRITE = 1;
    public static final String OUTPUTSTREAM_ENCODE = "utf-8";

    private final Socket mSocket;
    private DefaultHandler mDefaultHandler;

    public LongConnection(Socket longSocket) {
        if (longSocket == null) {
            throw new NullPointerException();
        }
        mSocket = longSocket;
    }

    public void write(String outmsg, HandlerThread handlerThread) {
        // The handler is made once, from the first call's thread argument, so the HandlerThread
        // passed on any later call is ignored.
        if (mDefaultHandler == null) {
            mDefaultHandler = new DefaultHandler(handlerThread.getLooper());
        }
        Message msg = Message.obtain(mDefaultHandler, MSG_ID_WRITE, outmsg);
        msg.sendToTarget();

    }

    private void write(String outmsg) {

        boolean success = false;
        try {
            // Any encoding or socket failure leaves success false, so the socket is closed below.
            byte[] msgSend = Converter.transfer(outmsg.getBytes(OUTPUTSTREAM_ENCODE), true);
            OutputStream out = mSocket.getOutputStream();
            out.write(msgSend);
            success = true;
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "write(), exception:" + e);
        } catch (SocketException e) {
            LogUtil.e(TAG, "write(), exception:" + e);
        } catch (IOException e) {
            LogUtil.e(TAG, "write(), exception:" + e);
        }

        if (!success) {
            LogUtil.v(TAG, "fail to write data:" + outmsg);
            close();
        }
    }

    /**
     * Errors while closing are only logged.
     */
    private void closeSocket() {
        try {
            mSocket.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "close socket, exception:" + e);
        }
    }

    public void close() {
        closeSocket();
    }

    class DefaultHandler extends Handler {

        public DefaultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_WRITE:
                    write((String) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
