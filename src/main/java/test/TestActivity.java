/*
 * Runs a fullscreen test screen whose buttons call into GMSDK and a few other helpers, so that
 * login, sharing, account lookup, logout, permission and store-page flows can each be triggered by
 * hand. onCreate registers a GMSDK callback, hands the SDK this activity, then binds the layout's
 * clickable views to this class. onClick dispatches on the clicked view's id, and each branch
 * starts one SDK call or local action. Lifecycle, new-intent, back-press, permission and
 * activity-result events are passed on to GMSDK. A static field exposes the most recently created
 * instance until that instance is destroyed.
 */
package test;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.acngmhzc.gp.R;
import com.common.CommonProgressDialog;
import com.common.taptap.TapTap;
import com.common.wx.WXSdk;
import com.global.sdk.GMSDK;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.util.UrlUtils;
import com.google.gson.Gson;
import com.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TestActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TestActivity";
    private Button loginbtn01, loginbtn02, loginbtn03, loginbtn04;
    private Button sharebtn01, sharebtn02, sharebtn03, sharebtn04;
    private TextView text, mTvGetDeviceInfo;
    public static TestActivity instance = null;

    /**
     * Starts this activity from the given one; the Bundle is passed as the start options and is
     * empty, so default launch options apply.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, TestActivity.class);
        Bundle bundle = new Bundle();
        activity.startActivity(intent, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The static field holds the most recently created instance; a second launch overwrites
        // it, and onDestroy clears it.
        instance = this;
        setContentView(R.layout.activity_test);
        // init runs before initView, so the SDK already has the callback and this activity before
        // any button can be clicked.
        init();
        initView();
    }

    private void init() {
        // Sets GMSDK's callback; the handler only reads the message code.
        GMSDK.setCallBack(new GMCallback() {
            @Override
            public void onCallBack(Message msg) {
                int what = msg.what;
            }
        });
        GMSDK.initMainActivity(this);
    }

    private void initView() {
        mTvGetDeviceInfo = findViewById(R.id.game_getDeviceInfo);
        mTvGetDeviceInfo.setOnClickListener(this);
        // The id comes from another package's R class; it must still match a view in
        // activity_test, or findViewById returns null and the setOnClickListener call below
        // throws.
        text = findViewById(com.kwad.sdk.R.id.text);
        // 登录
        loginbtn01 = findViewById(R.id.loginbtn01);
        loginbtn02 = findViewById(R.id.loginbtn02);
        loginbtn03 = findViewById(R.id.loginbtn03);
        loginbtn04 = findViewById(R.id.loginbtn04);
        // 分享
        sharebtn01 = findViewById(R.id.sharebtn01);
        sharebtn02 = findViewById(R.id.sharebtn02);
        sharebtn03 = findViewById(R.id.sharebtn03);
        sharebtn04 = findViewById(R.id.sharebtn04);

        text.setOnClickListener(this);
        // 登录
        loginbtn01.setOnClickListener(this);
        loginbtn02.setOnClickListener(this);
        loginbtn03.setOnClickListener(this);
        loginbtn04.setOnClickListener(this);
        // 分享
        sharebtn01.setOnClickListener(this);
        sharebtn02.setOnClickListener(this);
        sharebtn03.setOnClickListener(this);
        sharebtn04.setOnClickListener(this);

        // These views are not kept in fields because they are only needed to route clicks to
        // onClick.
        findViewById(R.id.sharegif01).setOnClickListener(this);
        findViewById(R.id.sharegif02).setOnClickListener(this);
        findViewById(R.id.sharegif03).setOnClickListener(this);
        findViewById(R.id.sharegif04).setOnClickListener(this);

        findViewById(R.id.sharetv01).setOnClickListener(this);
        findViewById(R.id.sharetv02).setOnClickListener(this);
        findViewById(R.id.sharetv03).setOnClickListener(this);
        findViewById(R.id.sharetv04).setOnClickListener(this);

        findViewById(R.id.logoutbtn).setOnClickListener(this);
        findViewById(R.id.detailbtn).setOnClickListener(this);
        findViewById(R.id.qxianbtn).setOnClickListener(this);
        findViewById(R.id.updatebtn).setOnClickListener(this);
        findViewById(R.id.other).setOnClickListener(this);
    }

    /**
     * Creates a button with the given label, appends it to the codeBtnView row and returns it. It
     * requires that row to exist in the current layout, so it can only be called after
     * setContentView.
     */
    private Button addBtn(String _btn_name, View.OnClickListener listener) {
        TableRow btnview = findViewById(R.id.codeBtnView);
        Button btnLogin = new Button(this);
        btnLogin.setText(_btn_name);
        btnview.addView(btnLogin);
        btnLogin.setOnClickListener(listener);

        return btnLogin;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Also receives the result of the qxianbtn request (code 321) and passes it on unchanged.
        GMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        String shareContent = "分享内容" + " " + "https://play.google.com/store/apps/details?id=com.acngmhzc.gp";
        // All three media paths point into the gamephoto folder under the public Pictures
        // directory and are rebuilt on every click; the share calls receive them without any check
        // that the files exist.
        String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "gamephoto/1650169602083.jpg";
        String gifPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "gamephoto/10.gif";
        String videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "gamephoto/aa.mp4";
        // Case labels must be constant expressions, so this switch depends on the R id fields
        // being final.
        switch (v.getId()) {
            case R.id.loginbtn01://登录
                TapTap.getInstance().login();
                break;
            case R.id.loginbtn02://登录
                // The static flag is set before login() so it is already in place when that call
                // runs.
                WXSdk.useTap = true;
                WXSdk.getInstance().login();
                break;
            case R.id.sharebtn01://分享
                // The four share buttons differ only in the first argument. Suffix 01 passes 2, 02
                // passes 1, 03 passes 3 and 04 passes 4, and the gif and video groups below use
                // the same mapping.
                GMSDK.doShareImage(2,
                        imagePath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharebtn02://分享
                GMSDK.doShareImage(1,
                        imagePath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");

                break;
            case R.id.sharebtn03://分享
                GMSDK.doShareImage(3,
                        imagePath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharebtn04://分享
                GMSDK.doShareImage(4,
                        imagePath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharegif01://分享
                // GIFs go through doShareImage, the same call used for the still image, with only
                // the path changed.
                GMSDK.doShareImage(2,
                        gifPath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharegif02://分享

                GMSDK.doShareImage(1,
                        gifPath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharegif03://分享
                GMSDK.doShareImage(3,
                        gifPath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharegif04://分享
                GMSDK.doShareImage(4,
                        gifPath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharetv01://分享
                // Videos use doShareVideo with the same channel numbers and text arguments as the
                // image shares.
                GMSDK.doShareVideo(2,
                        videoPath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharetv02://分享

                GMSDK.doShareVideo(1,
                        videoPath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharetv03://分享
                GMSDK.doShareVideo(3,
                        videoPath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case R.id.sharetv04://分享
                GMSDK.doShareVideo(4,
                        videoPath, "https://play.google.com/store/apps/details?id=com.acngmhzc.gp", shareContent, "标题");
                break;
            case com.kwad.sdk.R.id.text:
                Map map = new HashMap<>();
                map.put("openid", "123");
                // The log value is "123" followed by the current epoch milliseconds; for example,
                // 1000 gives "1231000". The map is written as JSON before the activity finishes.
                map.put("log", "123" + System.currentTimeMillis());
                StringUtil.writeTxt(this, new Gson().toJson(map), true);
                finish();
                break;
            case R.id.detailbtn:

                // The lookup is asynchronous, and only one of the two callbacks below reports its
                // outcome.
                GMSDK.getAccountDetails(new GlobalCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Parsing is skipped for a null or empty result, but that result
                                // is still logged below.
                                if (null != result && !result.equals("")) {
                                    try {
                                        Gson gson = new Gson();
                                        // Gson turns a JSON object into a Map and reads JSON
                                        // numbers as Double, so each field is converted
                                        // explicitly.
                                        Map accountMap = gson.fromJson(result, Map.class);
                                        // String.valueOf turns a missing key into the text "null",
                                        // not a null reference.
                                        String nickname = String.valueOf(accountMap.get("nickname"));
                                        String figureurl = String.valueOf(accountMap.get("face"));
                                        // 0 is passed as the fallback value for sex.
                                        int sex = StringUtil.getValue(accountMap.get("sex"), 0);

                                        Map<String, Object> infomaps = new HashMap<>();
                                        infomaps.put("nick", nickname);
                                        infomaps.put("figureurl", figureurl);
                                        infomaps.put("gender", sex);
                                    } catch (Exception e) {
                                        // Malformed JSON or a failed conversion is logged here, so
                                        // the success callback always reaches the log call below.
                                        Log.i("error:", e.toString());
                                    }
                                }

                                Log.d(TAG, "onSuccess=====" + result);
                            }

                            @Override
                            public void onFailed(String result) {
                                Log.d(TAG, "onFailed=====" + result);
                            }
                        });
                break;
            case R.id.logoutbtn://

                CommonProgressDialog pdialog = new CommonProgressDialog(TestActivity.this);
                pdialog.setTitle(com.qq.e.R.string.app_name);
                pdialog.setMessage("正在下载(100MB)");
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pdialog.setMax(100);
                // In indeterminate mode the bar animates, so the max of 100 and the progress of 60
                // set later are not shown as a filled fraction.
                pdialog.setIndeterminate(true);
                pdialog.setCancelable(false);
                // 创建一个取消更新的按钮
                pdialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消更新", (dialog, which) -> dialog.cancel());
                pdialog.show();
                pdialog.setProgress(60);

                // Logout starts immediately after the dialog is shown and does not wait for the
                // dialog to be cancelled.
                GMSDK.doLogout();
                break;
            case R.id.qxianbtn://
                // The grant or denial comes back through onRequestPermissionsResult with request
                // code 321.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 321);
                break;
            case R.id.updatebtn:
                UrlUtils.launchAppDetail();
                break;
            case R.id.other:
                Intent intent = new Intent();
                intent.putExtra("data_return", "相信自己");
                //数据是使用Intent返回
                setResult(RESULT_OK, intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GMSDK.onNewIntent(intent);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so a back press does not finish the activity by itself, and any
        // exit is left to GMSDK.
        GMSDK.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The framework's onResume runs first, then the SDK is given this activity.
        GMSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GMSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points here, so destroying an older instance does
        // not drop the reference to a newer one.
        if (instance == this) {
            instance = null;
        }
        GMSDK.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for activities started by the SDK are passed through after the framework's own
        // handling.
        GMSDK.onActivityResult(requestCode, resultCode, data);
    }
}
