/*
 * Requests a WeChat Pay order from a game server and hands the returned order fields to the
 * installed WeChat app. demo builds a JSON body with Gson and calls sendPost, which posts it on a
 * worker thread, reads message.orderinfo from the reply and calls pay on the shared instance. pay
 * checks that WeChat is installed, shows TranslucentActivity, then builds and sends a PayReq on
 * the main activity's UI thread. Failures at each stage go to PayErrorEvent.onFail. The IWXAPI
 * handle is built from ObjectUtil.mainActivity and DataMode.wxAppID in the constructor, so both
 * must be set before getInstance is first called.
 */
package com.common.wx;

import android.app.Activity;
import android.util.Log;

import com.acngmhzc.gp.R;
import com.ixrevo.main.TranslucentActivity;
import com.global.sdk.base.PayErrorEvent;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DataMode;
import com.util.ObjectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPaySdk {
    private final String TAG = "WXPaySdk";

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile WXPaySdk instance;

    private IWXAPI api;

    public WXPaySdk() {
        // The third argument false turns off the SDK's signature check for this handle.
        api = WXAPIFactory.createWXAPI(ObjectUtil.mainActivity, DataMode.wxAppID, false);
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static WXPaySdk getInstance() {
        if (null == instance) {
            synchronized (WXPaySdk.class) {
                if (null == instance) {
                    instance = new WXPaySdk();
                }
            }
        }

        return instance;
    }

    public void sendPost(final Activity activity, final String url, final String param) {

        // The request runs off the caller's thread because Android rejects network I/O on the main
        // thread; the method returns before the POST completes.
        ExecutorService pool = Executors.newCachedThreadPool();

        pool.execute(new Runnable() {
            @Override
            public void run() {

                PrintWriter out = null;
                BufferedReader in = null;
                try {
                    URL realUrl = new URL(url);
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    // 设置通用的请求属性
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(param);
                    // flush输出流的缓冲
                    out.flush();
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    // readLine drops line breaks, so the body is joined into one string; JSON
                    // parsing is unaffected.
                    String result = "";
                    String line;
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }

                    Log.d(TAG, "微信支付返回" + result);


                    // The response must look like {"message":{"orderinfo":{...}}}. Non-JSON or a
                    // missing key throws, pay is never reached, and the catch below reports the
                    // failure.
                    JSONObject data = new JSONObject(result).getJSONObject("message").getJSONObject("orderinfo");
                    // pay moves its own work onto the UI thread, so calling it from this worker
                    // thread is fine.
                    WXPaySdk.getInstance().pay(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // -1 is the generic failure code here, also used by pay when an order field is
                    // missing.
                    PayErrorEvent.onFail(-1, "微信支付异常" + e.getMessage());
                }
                //使用finally块来关闭输出流、输入流
                finally {
                    // Each stream is closed only if it was opened; an exception before
                    // getOutputStream or getInputStream leaves it null.
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The query string ends with the current time in milliseconds and a random number, so every
     * request URL differs.
     */
    public void demo(Activity activity) {
        String url = "https://game.example:8003/" +
                "?openid=demo" +
                "&openkey=1" +
                "&ticket=YOUR_TICKET" +
                "&time=" + new Date().getTime() +
                "&r=" + Math.random();


        // Gson turns this map into {"module":...,"operation":...,"paramList":[{...}]}; HashMap
        // keys have no fixed order, so field order in the body may vary.
        Map<String, Object> paramMap = new HashMap<>();

        paramMap.put("module", "HomeLandPayController");
        paramMap.put("operation", "wxpay");

        List<Map<String, Object>> paramList = new ArrayList<>();

        Map<String, Object> map1 = new HashMap<>();

        // paychannel and sand are Integers and become JSON numbers 1 and 0, while dollar is a
        // String and is sent as "0.01".
        map1.put("paychannel", 1);
        map1.put("sand", 0);
        map1.put("paytitle", "小额绿钞");
        map1.put("dollar", "0.01");
        map1.put("extra", "1|9999|3|203.0.113.10:8001|QU5EUk9JRENOM0U4NzkyQjEzNzgwNDQ2ODcyMzIxNkEzNDNENUJCN0VfMV85OTk5|21|23|1686555002");
        map1.put("notifyurl", "https://notify.example/apisrv/sendGoods/wxpay");

        paramList.add(map1);
        paramMap.put("paramList", paramList);

        Gson gson = new Gson();
        String param = gson.toJson(paramMap);

        sendPost(activity, url, param);
    }

    public void pay(JSONObject data) {

        boolean installed = api.isWXAppInstalled();
        // With WeChat missing the failure is reported as NO_INSTALL, a tip is shown, and neither
        // the overlay nor the request happens.
        if (!installed) {
            PayErrorEvent.onFail(PayErrorEvent.NO_INSTALL, "未安装微信");
            ObjectUtil.showTips(R.string.pay_error_wx);
            return;
        }

        TranslucentActivity.show(ObjectUtil.mainActivity);

        ObjectUtil.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All eight keys are required: getString throws JSONException for any absent
                    // key, so no PayReq is sent and the catch reports -1.
                    String appid = data.getString("appid");//微信分配给商户的appid 应用ID
                    String partnerid = data.getString("partnerid");//微信支付分配的商户号 商户号
                    String prepayid = data.getString("prepayid");//	预支付交易会话ID 预支付id
                    String packageValue = data.getString("package");//扩展字段 暂填写固定值Sign=WXPay   订单详情
                    String noncestr = data.getString("noncestr");//随机字符串
                    String timestamp = data.getString("timestamp");//时间戳
                    String attach = data.getString("attach");//商家数据包，原样返回，如果填了就有返回
                    String sign = data.getString("sign");//参数签名

                    PayReq request = new PayReq();
                    request.appId = appid;
                    request.partnerId = partnerid;
                    request.prepayId = prepayid;
                    request.packageValue = packageValue;
                    request.nonceStr = noncestr;
                    request.timeStamp = timestamp;
                    // The server's attach value travels to WeChat in extData.
                    request.extData = attach;
                    request.sign = sign;

                    Gson gson = new Gson();
                    String req = gson.toJson(request);
                    Log.d(TAG, "微信支付客户端发起参数-1" + req);

                    // true only means the request was handed to WeChat; the payment outcome
                    // arrives later through the SDK's response callback, not here.
                    boolean result = api.sendReq(request);
                    Log.d(TAG, "微信支付客户端吊起返回->" + result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PayErrorEvent.onFail(-1, "微信支付异常" + e.getMessage());
                }
            }
        });
    }
}
