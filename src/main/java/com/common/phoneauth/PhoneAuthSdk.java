/*
 * Drives a one-tap phone-number login through RichAuth and reports each outcome to
 * SingleLoginFragment. login checks for a SIM and runs preLogin. On success, getToken builds the
 * authorization page and requests a token. The token and carrier go to getPhoneNumber, which signs
 * a request, and sendPost posts it on a pool thread. The reply is parsed into a success map or a
 * failure. Because auto-close of the authorization page is turned off, every exit path closes the
 * page itself.
 */
package com.common.phoneauth;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.global.sdk.ui.login.SingleLoginFragment;
import com.google.gson.Gson;
import com.rich.oauth.R;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.RichLogUtil;
import com.rich.oauth.util.SHA256Util;
import com.util.DataMode;
import com.util.DeviceInfoUtils;
import com.util.ObjectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.MapUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 号码认证管理
 *
 */
public class PhoneAuthSdk {
    private final static String TAG = "PhoneAuthSdk";
    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile PhoneAuthSdk instance;

    /**
     * Double-checked locking: only the first caller that finds no instance creates one under the
     * class lock, and later calls return it without locking.
     */
    public static PhoneAuthSdk getInstance() {
        if (instance == null) {
            synchronized (PhoneAuthSdk.class) {
                if (instance == null) {
                    instance = new PhoneAuthSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it works without getInstance. It registers the SDK app id with a 10000 ms
     * timeout, and both outcomes are only logged.
     */
    public static void initActivity(Context context) {
        RichAuth.getInstance().init(context, "YOUR_SDK_APP_ID", new InitCallback() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "onInitSuccess");
            }

            @Override
            public void onInitFailure(String s) {
                Log.d(TAG, "onInitFailure" + s);
            }
        }, 10000L);
    }

    /**
     * Returns at once: the connection, the parse and the report to SingleLoginFragment all run on
     * a pool thread, so callers never see the result directly.
     */
    public void sendPost(final String url, final String param) {
        // A new cached pool is created on every call, and the task is queued on it.
        ExecutorService threadPool = Executors.newCachedThreadPool();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                PrintWriter out = null;
                BufferedReader in = null;
                // Lines are appended without separators, so the JSON parse below sees the body
                // with its newlines removed.
                String result = "";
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
                    in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                    Log.d(TAG, "号码认证--获取号码结果" + result);
                    // The reply must be JSON holding an int "result"; 0 means success, and any
                    // other value takes the errmsg branch.
                    JSONObject jsonObjectTemp = new JSONObject(result);
                    int resultCode = jsonObjectTemp.getInt("result");
                    if (resultCode == 0) {
                        Map<String, Object> map = new HashMap<>();
                        String phone = jsonObjectTemp.getString("mobile");

                        // The nickname uses characters 7 to 10 of the mobile number, e.g.
                        // "13812345678" gives "手机5678". A number shorter than 11 characters throws
                        // here and ends in the catch as a failure.
                        map.put("nick", "手机" + phone.substring(7, 11));
                        map.put("figureurl", "");
                        map.put("gender", 0);
                        map.put("glOpenid", "");
                        map.put("phone", phone);
                        SingleLoginFragment.LoginSuccess(10, phone, map);
                    } else {
                        // A missing "errmsg" throws JSONException, so the catch reports the
                        // exception message instead.
                        String errmsg = jsonObjectTemp.getString("errmsg");
                        SingleLoginFragment.LoginFail(10, "fail msg=" + errmsg);
                    }

                } catch (Exception e) {
                    // Network errors, non-JSON bodies and missing keys all end here as LoginFail
                    // with the exception message.
                    Log.d(TAG, "号码认证--获取号码异常");
                    SingleLoginFragment.LoginFail(10, "fail msg=" + e.getMessage());
                } finally {
                    // Runs after success, failure and exceptions alike, so the authorization page
                    // is closed on every outcome of the request.
                    RichAuth.getInstance().closeOauthPage();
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
     * Called from the token callback. The signed string covers appkey, random and time, and the
     * appkey itself is never sent.
     */
    private void getPhoneNumber(String token,String carrier){

        //签名内容: appkey={appkey}&random={随机数}&time={时间}

        //生成随机数，由两个五位数拼接
        Random random = new Random();
        // nextInt(89999) gives 0..89998, and adding 10000 gives 10000..99998. Each half is always
        // five digits, so randNumber is always ten digits.
        String number1 = String.valueOf(random.nextInt(89999) + 10000);
        String number2 = String.valueOf(random.nextInt(89999) + 10000);

        String randNumber = number1 + number2;
        // Time is in whole seconds, and the same string is both signed and sent in the body.
        String time = String.valueOf(System.currentTimeMillis()/1000L);

        String appkey = "YOUR_APP_KEY";
        String params = "appkey="+ appkey +"&random=" + randNumber + "&time=" + time;
        String sig = SHA256Util.getSHA256StrJava(params);

        // random goes in the query string, not the body, so the receiver can rebuild the signed
        // string from query and body together.
        String url = DataMode.phoneValidateUrl + "?sdkappid=YOUR_SDK_APP_ID&random=" + randNumber;

        sendPost(url,getParams(sig, time, carrier, token).toString());
    }


    /**
     * If a put throws, the error is only printed, and the object is returned with the keys added
     * before the failure.
     */
    private JSONObject getParams(String sig, String time, String carrier, String loginToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sig", sig);
            jsonObject.put("carrier", carrier);
            jsonObject.put("token", loginToken);
            jsonObject.put("time", time);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  jsonObject;
    }

    /**
     * Inflating against a temporary RelativeLayout with attachToRoot false resolves the layout's
     * params without attaching it. The layout's root must be a RelativeLayout holding
     * cmcc_ouath_navi_return, or the cast or the click-listener setup fails.
     */
    private View getContentView(Context context,int layoutID) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(layoutID, relativeLayout, false);
        ImageView cmcc_ouath_navi_return = rootView.findViewById(R.id.cmcc_ouath_navi_return);
        cmcc_ouath_navi_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RichLogUtil.e("退出页面");
                RichAuth.getInstance().closeOauthPage();
                // The custom return button is reported as a cancel, not a failure, after the page
                // is closed.
                SingleLoginFragment.LoginCancel(10,"fail msg= 取消登录");
            }
        });
        return rootView;
    }

    /**
     * Runs on the thread started in login's preLogin success callback, and uses
     * ObjectUtil.mainActivity as the context for both UI and login.
     */
    private void getToken(){
        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();
        builder.setAuthContentView(getContentView(ObjectUtil.mainActivity,com.acngmhzc.gp.R.layout.oauth_root_view2));
        //设置号码
        builder.setNumberSize(40,true);
        builder.setNumberOffsetX(0);
        builder.setNumFieldOffsetY(100);

        //设置登录按钮
        builder.setLoginBtnText("本机号码一键登录");
        builder.setLoginBtnTextSize(15);
        //登录按钮的字体不加粗
        builder.setLoginBtnTextBold(false);
        //登录按钮的大小
        builder.setLoginBtnWidth(300);
        builder.setLoginBtnHight(50);
        builder.setLogBtnOffsetY_B(100);
        //获取屏幕高度
        int screenHeight = DeviceInfoUtils.getDeviceHeight(ObjectUtil.mainActivity);
        //按钮宽度
        int btnWidth = 300;
        // Example: if pxTosp returns 700, the offset is (700 - 300) / 2 = 200, used as both the
        // left and right margin. A converted value under 300 gives a negative margin.
        int offsetX = (DeviceInfoUtils.pxTosp(ObjectUtil.mainActivity,screenHeight) - btnWidth)/2;

        builder.setLogBtnMarginLeft(offsetX);
        builder.setLogBtnMarginRight(offsetX);

        builder.setPrivacyNavReturnBackClauseLayoutResID(com.acngmhzc.gp.R.layout.title_layout);

        // With auto-close off, sendPost's finally block and the failure, back and return-button
        // handlers each call closeOauthPage.
        builder.setAutoClosAuthPage(false);

        UIConfigBuild uiConfigBuild = builder.build();
        RichAuth.getInstance().login(ObjectUtil.mainActivity, new TokenCallback() {
            @Override
            public void onTokenSuccessResult(String loginToken, String carrier) {

                RichLogUtil.e("号码认证--token-carrier-"+carrier);
                // Chains into the signing and the POST, and the page stays open until sendPost's
                // finally block.
                getPhoneNumber(loginToken,carrier);

            }

            @Override
            public void onTokenFailureResult(String s) {
                RichLogUtil.e("号码认证--onTokenFailureResult" +s);
                RichAuth.getInstance().closeOauthPage();

                // The token failure is reported only after the page is closed.
                SingleLoginFragment.LoginFail(10,"fail msg="+s.toString());

            }

            @Override
            public void onOtherLoginWayResult() {
                // Only logged: the page is not closed and SingleLoginFragment is not notified.
                RichLogUtil.e("号码认证--使用其他方式登录回调");
            }

            @Override
            public void onBackPressedListener() {
                RichLogUtil.e("号码认证--返回按钮点击回调");
                RichAuth.getInstance().closeOauthPage();

                SingleLoginFragment.LoginCancel(10,"fail msg= BackPressed");
            }


            @Override
            public void onCheckboxChecked(Context context, JSONObject jsonObject) {
                RichLogUtil.e("号码认证--设置授权页勾选框和登录按钮的监听事件",jsonObject.toString());

            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObject) {
                RichLogUtil.e("号码认证--onLoginClickComplete",jsonObject.toString());
            }

            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObject) {
                RichLogUtil.e("号码认证--onLoginClickStart",jsonObject.toString());
            }

            @Override
            public void onCheckboxCheckedChange(boolean checked) {
                RichLogUtil.e("号码认证--复选框change");
            }
        }, uiConfigBuild);
    }

    /**
     * Entry point. A missing SIM ends the flow before any RichAuth network step runs.
     */
    public void login(){
        //判断是否有SIM卡
        boolean isHasSIM = isHasSIMCard();
        if(!isHasSIM){
            ObjectUtil.showTips(com.acngmhzc.gp.R.string.login_error_phone);
            // Uses the three-argument LoginFail with false, the same form the preLogin failure
            // branch uses for its listed codes.
            SingleLoginFragment.LoginFail(10,"fail msg= isHasSIMCard=false",false);
            return;
        }

        RichAuth.getInstance().preLogin(ObjectUtil.mainActivity, new PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                RichLogUtil.e("号码认证--预登录成功");
                // getToken runs on a fresh thread instead of inside the preLogin callback.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();

                        getToken();
                    }
                }.start();
            }

            @Override
            public void onPreLoginFailure(String json) {
                // A null message becomes "", so the concatenations below cannot throw. Gson then
                // yields no map, code reads as 0, and the generic failure is reported.
                if (json==null){
                    json="";
                }
                RichLogUtil.e("号码认证--预登录失败:"+json);
                try {
                    Gson gson = new Gson();
                    Map map = gson.fromJson(json,Map.class);
                    int code = MapUtils.getIntValue(map,"code");
                    // Only these three codes show the network tip and use the false-flag failure;
                    // every other code falls through to the generic LoginFail.
                    if (code==102103
                            ||code==200022
                            ||code==200023){
                        ObjectUtil.showTips(com.acngmhzc.gp.R.string.login_error_phone_net);
                        SingleLoginFragment.LoginFail(10,"正常: fail msg="+ json.toString(),false);
                        return;
                    }
                }catch (Exception e){

                }

                SingleLoginFragment.LoginFail(10,"fail msg="+ json.toString());
            }
        });
    }

    /**
     * 判断是否有SIM卡
     * @return 是否有SIM卡
     */
    private static boolean isHasSIMCard() {
        //获取运营商信息
        String operatorType = RichAuth.getInstance().getOperatorType(ObjectUtil.mainActivity);
        // Only the operator type "0" counts as no SIM. Any other value, null included, returns
        // true.
        if ("0".equals(operatorType)) {
            return false;
        }
        return true;
    }


}
