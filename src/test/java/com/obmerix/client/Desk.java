package com.obmerix.client;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.thread.ClientTask;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The desktop's side of one connection: frames ending in '$', with '$' and '#' escaped. */
public class Desk implements AutoCloseable {
    public final Socket socket;
    private final InputStream in;
    private final OutputStream out;

    public Desk(Socket socket) throws IOException {
        this.socket = socket;
        socket.setSoTimeout(20000);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    /** A loopback connection served by the agent's ClientTask, as the server hands it over. */
    public static Desk open(Context context) throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket desk = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            new Thread(new ClientTask(context, server.accept())).start();
            return new Desk(desk);
        }
    }

    /** Sends each message in turn and returns the reply to the last. */
    public static String ask(Context context, String... messages) throws Exception {
        try (Desk desk = open(context)) {
            String reply = null;
            for (String message : messages) {
                reply = desk.send(message).recv();
            }
            return reply;
        }
    }

    public Desk send(String message) throws IOException {
        return sendRaw(Converter.transfer(message.getBytes(StandardCharsets.UTF_8), true));
    }

    public Desk sendRaw(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
        return this;
    }

    public byte[] recvBytes() throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int b = in.read(); b != '$'; b = in.read()) {
            if (b < 0) {
                throw new IOException("closed after " + frame);
            }
            frame.write(b);
        }
        return Converter.untransfer(frame.toByteArray());
    }

    public String recv() throws IOException {
        return new String(recvBytes(), StandardCharsets.UTF_8);
    }

    public JSONObject obj() throws Exception {
        return new JSONObject(recv());
    }

    public JSONArray arr() throws Exception {
        return new JSONArray(recv());
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
