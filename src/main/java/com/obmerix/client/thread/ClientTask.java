/*
 * Serves one accepted socket: it reads the whole request text, parses it as JSON and hands it to a
 * command handler chosen from that JSON. Text starting with "[" is a batch: each object goes
 * through executes, which uses RawCommunicators, and the results are gathered into one array
 * written back in a single reply. Any other text is parsed as one object and run through
 * RawCommunicator, whose execute result decides whether the socket is closed here or left open.
 * When a handler throws, the error is written to the peer through ExceptionHandler before it is
 * logged.
 */
package com.obmerix.client.thread;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.ExceptionHandler;
import com.obmerix.client.objects.KeyValue;
import com.obmerix.client.parser.RawCommunicator;
import com.obmerix.client.parsers.RawCommunicators;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ClientTask implements Runnable {

    private RawCommunicator parser;
    private Context mContext;
    private Socket mSocket;
    /**
     * Stays true unless the single-command handler returns false, and false makes the finally
     * block leave the socket open after run returns.
     */
    private boolean isNormalSocket = true;
    private OutputStream out;
    private JSONObject jsonObject;
    private RawCommunicators parsers;
    private boolean isArray;
    private String str;
    private InputStream is;
    private String className = "";

    public ClientTask(Context context, Socket socket) {
        mContext = context;
        mSocket = socket;
    }

    @Override
    public void run() {

        // If reading fails, isArray stays false and str stays null, so control falls to the
        // single-object path, which closes the socket.
        try {
            is = mSocket.getInputStream();
            str = CommonHelper.readUntilEnd(is);
            isArray = str.startsWith("[");
        } catch (Exception e) {
            LogUtil.Log(e);
        }
        if (isArray) {
            try {
                final JSONArray jsonArray = new JSONArray(str);
                final JSONArray arrays = new JSONArray();
                // The reply keeps request order: the result for element i is put at index i, so a
                // batch of [a, b] is answered with [result of a, result of b].
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    KeyValue<JSONObject, JSONArray, OutputStream> result = executes(mContext, jsonObject, mSocket);
                    // A null result, from no matching handler or a handler that threw, abandons
                    // the batch: the socket closes and no batch reply is written.
                    if (result == null) {
                        closes();
                        return;
                    }
                    final JSONObject resultObject = result.first;
                    final JSONArray resultArray = result.second;
                    // Each result carries the stream to write to, and the last element's stream is
                    // the one used for the batch reply.
                    this.out = result.out;
                    try {
                        if (resultObject != null) {
                            arrays.put(i, resultObject);
                        } else if (resultArray != null) {
                            arrays.put(i, resultArray);
                        }
                    } catch (Exception e) {
                        LogUtil.Log(e);
                    }
                }
                // When no element produced a result, nothing is written before the socket closes.
                if (arrays.length() > 0) {
                    out.write(Converter.transfer(arrays.toString().getBytes(), true));
                    out.flush();
                }
                closes();
            } catch (Exception e) {
                // A parse or write failure closes the socket without sending anything.
                closes();
            }
        } else {
            try {
                if (str != null) {
                    LogUtil.e("TAG", "接受到的命令的字符是 : " + str);
                    jsonObject = new JSONObject(str);
                } else {
                    close();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also catches a parse failure, which only prints the stack trace above.
            if (jsonObject == null) {
                close();
                return;
            }
            // Unlike the batch path, the handler gets the socket and the input stream itself
            // instead of returning a result for this class to write.
            parser = RawCommunicator.createCommunicator(mContext, mSocket, is, jsonObject);
            if (parser != null) {
                // Kept only so the close log can name the handler.
                className = parser.getClass().getCanonicalName();
                try {
                    isNormalSocket = parser.execute();
                } catch (Exception e) {
                    // After a throw, isNormalSocket is still true, so the socket closes once the
                    // error has been sent.
                    try {
                        if (mSocket != null) {
                            OutputStream out = mSocket.getOutputStream();
                            if (out != null) {
                                ExceptionHandler.HandlerFeedbackException(out, e);
                            }
                        }
                    } catch (IOException e1) {
                        LogUtil.Log(e1);
                    }
                    LogUtil.Log(e);
                } finally {
                    if (isNormalSocket) {
                        close();
                    }
                }
            } else {
                close();
            }
        }
    }

    /**
     * Used by the single-command path and logs the handler class name; closes does the same for
     * the batch path without a name.
     */
    public void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
                LogUtil.log_e("--------socket closed ----- [communicator]:" + className);
            } catch (IOException e) {
                LogUtil.Log(e);
            }
        }
    }

    public void closes() {
        if (mSocket != null) {
            try {
                mSocket.close();
                LogUtil.log_e("--------socket closed ----- ");
            } catch (IOException e) {
                LogUtil.Log(e);
            }
        }
    }

    /**
     * Runs one batch element and returns the handler's result, or null when no handler matches or
     * the handler throws; on a throw the error is first written to the socket.
     */
    public KeyValue<JSONObject, JSONArray, OutputStream> executes(Context mContext, JSONObject jsonObject, Socket mSocket) {

        parsers = RawCommunicators.createCommunicator(mContext, jsonObject, mSocket, is);
        KeyValue<JSONObject, JSONArray, OutputStream> result = null;
        if (parsers != null) {
            try {
                result = parsers.execute();
            } catch (Exception e) {
                try {
                    if (mSocket != null) {
                        OutputStream out = mSocket.getOutputStream();
                        if (out != null) {
                            ExceptionHandler.HandlerFeedbackException(out, e);
                        }
                    }
                } catch (IOException e1) {
                    LogUtil.Log(e1);
                }
                LogUtil.Log(e);
            }
        }
        return result;
    }
}
