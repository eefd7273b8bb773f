/*
 * Makes a GET request off the calling thread and passes the response text back through an Android
 * Handler. Each call creates its own thread and connection. The only link back to the caller is
 * the single Message sent to handler, which the caller reads "result" from on that handler's
 * looper.
 */
package net.sourceforge.simcpux.uikit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信接口请求
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * GETs url on a new thread, then sends handler a message with what = msgType and the data
     * Bundle "result" = the body. The body is decoded as ISO-8859-1, which keeps every byte, so the
     * receiver can re-decode text such as the nickname itself. "result" is always a JSON object
     * text: on any failure (network, HTTP status other than 200, a body that is not a JSON object)
     * it is "{}".
     */
    public static void sendWxAPI(final Handler handler, final String url, final int msgType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as "{}" and is replaced only after the whole body has been read and
                // checked, so every early exit sends the empty object.
                String result = "{}";
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    // Both limits are 10 000 ms, so a connect or read that stalls ends in the
                    // catch below instead of holding the thread.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int len;
                        // Copies the stream in 4096-byte chunks until end of stream. For example,
                        // a 10 000-byte body arrives as reads of 4096, 4096 and 1808.
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        in.close();
                        String body = new String(out.toByteArray(), "ISO-8859-1");
                        // A JSON array or primitive parses but is rejected here. Malformed text
                        // throws and is caught below. Both cases leave result as "{}".
                        if (JsonParser.parseString(body).isJsonObject()) {
                            result = body;
                        } else {
                            Log.e(TAG, "sendWxAPI not a json object: " + body);
                        }
                    } else {
                        Log.e(TAG, "sendWxAPI http " + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sendWxAPI error: " + e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // This runs on every path, including failures, so each call produces exactly one
                // message to handler.
                Message msg = Message.obtain();
                msg.what = msgType;
                Bundle data = new Bundle();
                data.putString("result", result);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
