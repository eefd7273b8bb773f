/*
 * Runnable that carries a POST's request and parsed JSON reply; sendHttpPost fills result before
 * running it.
 */
package com.util;

import org.json.JSONObject;

public class HttpRunnableCallBack implements Runnable {
    public JSONObject result;
    public JSONObject requestJsonObj;       //发出的请求
    public String requestString;            //发出的请求,字符串

    @Override
    public void run() {
    }
}
