/*
 * Runs a Weibo share as a transparent, full-screen activity. shareImg starts it and stores the
 * text and image path in static fields. onCreate registers the Weibo SDK, and share() runs when
 * registration succeeds. The SDK result returns through onActivityResult into the WbShareCallback
 * methods. Each of these reports success, failure or cancel to the game callback, removes any
 * temporary image copy and closes the activity.
 */
package com.common.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.global.sdk.base.GMActionCode;
import com.global.sdk.manager.CallBackManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.util.FileUtils;

import java.io.File;

public class WeiboShareActivity extends Activity implements WbShareCallback {

    private static final String TAG = "WeiboShareActivity";
    /**
     * Set in onCreate; the registration callback uses it to reach the live activity.
     */
    public static WeiboShareActivity instance;
    public IWBAPI api;
    public static int apiIsInit;//0未初始化,1已初始化但未完成，2完成且成功
    /**
     * Static so the values set by shareImg can be read by share() in the started activity.
     */
    public static String text;
    public static String imgUrl;
    private String temp_save_path;

    public static void shareImg(Activity act, String _text, String _imgUrl)
    {
        act.startActivity(new Intent(act, WeiboShareActivity.class), new Bundle());
        text=_text;
        imgUrl=_imgUrl;
        Log.d(TAG,"show-----");
    }

    public void share()
    {
        // A null imgUrl would fail here and in the check below, so callers pass an empty string
        // for no image.
        Log.d(TAG,text+"--"+imgUrl+"-"+new File(imgUrl).exists()+"--"+api.isWBAppInstalled());
        WeiboMultiMessage message=new WeiboMultiMessage();
        TextObject textObj=new TextObject();
        textObj.text= text;
        message.textObject=textObj;
        // The image and super group are attached only when a path is given and the Weibo client is
        // installed.
        if(!imgUrl.equals("")&&api.isWBAppInstalled())
        {
            ImageObject imgObj=new ImageObject();
            // On Android 11 and later, images outside DCIM are first copied into a fixed file
            // under the public DCIM folder, and that copy is what gets shared.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R&&imgUrl.indexOf(Environment.DIRECTORY_DCIM)==-1)//分区存储
            {
                String playDir="gamephoto";
                String targetPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM+File.separator+playDir).getAbsolutePath();
                String saveFileName="weibo_temp_share.png";
                targetPath=targetPath+File.separator+saveFileName;
                FileUtils.copyFile(new File(imgUrl), targetPath,false);
                // The static path now points at the copy, and temp_save_path records it so
                // deleteFile can remove it after the share.
                imgUrl=targetPath;
                temp_save_path=targetPath;
            }
            imgObj.setImagePath(imgUrl);
            message.imageObject=imgObj;
            SuperGroupObject groupObject=new SuperGroupObject();
            groupObject.sgName="梦幻的城";
            groupObject.secName="";
            groupObject.sgExtParam="";
            message.superGroupObject=groupObject;
        }
        boolean shareWBIsInstall=api.isWBAppInstalled();
        // The last argument tells the SDK whether the installed client can be used for the share.
        api.shareMessage(this,message,shareWBIsInstall);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public String getFileUri(Context context, File file){
        // Missing files give null; otherwise the URI comes from the app's FileProvider, using the
        // package name plus ".fileprovider".
        if(file == null || !file.exists()){
            return null;
        }
        return FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file).toString();
    }
    public void initWeibo()
    {
        // Marks registration as started; the success callback sets it to 2 and then calls share()
        // through instance.
        apiIsInit=1;
        String APP_KEY = "YOUR_WEIBO_APP_KEY";
        String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
        String SCOPE =
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write";
        AuthInfo info=new AuthInfo(this,APP_KEY,REDIRECT_URL,SCOPE);
        api= WBAPIFactory.createWBAPI(this);
        api.registerApp(this, info, new SdkListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG,"微博初始化成功");
                apiIsInit=2;
                instance.share();
            }
            @Override
            public void onInitFailure(Exception e) {
                Log.d(TAG,"微博初始化失败"+e.getMessage());
            }
        });
        // Registration normally answers later, and onInitSuccess shares then; share here only
        // when it has already finished.
        if(instance!=null&&apiIsInit==2)
        {
            instance.share();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window features are requested before super.onCreate and before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Must be set before initWeibo, whose success callback calls instance.share().
        instance=this;
        initWeibo();
        Log.d(TAG,"onCreate-----");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back presses are ignored, so the activity closes only through the share callbacks.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"weibo回调##"+requestCode+"--"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the share result to the SDK, which then calls onComplete, onError or onCancel on
        // this activity.
        api.doResultIntent(data,this);
    }




    @Override
    public void onComplete() {
        Log.d(TAG,"分享成功");
        CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_SUCCESS, null);
        deleteFile();
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        Log.d(TAG,"分享错误");
        CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_FAILED, null);
        deleteFile();
        finish();
    }

    @Override
    public void onCancel() {
        Log.d(TAG,"分享取消");
        CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_CANCEL, null);
        deleteFile();
        finish();
    }

    private void deleteFile()
    {
        // Clearing the path makes repeated calls do nothing.
        if(temp_save_path!=null)
        {
            FileUtils.deleteFile(new File(temp_save_path));
            temp_save_path=null;
        }
    }
}
