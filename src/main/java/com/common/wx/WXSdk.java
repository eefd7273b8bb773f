/*
 * Wraps the WeChat open SDK for login, sharing links and images, and opening a customer-service
 * chat. The constructor, run once through getInstance, creates the IWXAPI for DataMode.wxAppID,
 * registers the app, and registers a broadcast receiver on ObjectUtil.mainActivity that
 * re-registers it whenever WeChat sends its refresh broadcast; onDestroy unregisters that
 * receiver. Each share method builds a WXMediaMessage, wraps it in a SendMessageToWX.Req with a
 * timestamped transaction id and chooses chat or moments from type. shareImg passes large images
 * to shareImgPath after saving them to the gallery, and shareImgPath swaps the path for a
 * FileProvider content URI on newer WeChat and Android versions.
 */
package com.common.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.acngmhzc.gp.R;
import com.ixrevo.main.TranslucentActivity;
import com.ixrevo.main.other.RunnableArgClass;
import com.global.sdk.ui.login.SingleLoginFragment;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DataMode;
import com.util.ImgUtils;
import com.util.ObjectUtil;

import java.io.File;
import java.net.URLEncoder;

import net.sourceforge.simcpux.Util;

public class WXSdk {
    private final String TAG = "WXSdk";
    private IWXAPI api;
    public static boolean useTap = false;
    private BroadcastReceiver mReceiver;

    /**
     * volatile so the unlocked null check in getInstance never sees a partly built object.
     */
    private static volatile WXSdk instance;

    public WXSdk() {
        regToWx();
    }

    /**
     * 单例
     *
     * @return
     */
    public static WXSdk getInstance() {
        // Double-checked locking: only the first caller takes the lock, and the inner check stops
        // a second object being made by a racing thread.
        if (null == instance) {
            synchronized (WXSdk.class) {
                if (null == instance) {
                    instance = new WXSdk();
                }
            }
        }

        return instance;
    }

    private void regToWx() {
        // The third argument true turns on the SDK's signature check for this handle.
        api = WXAPIFactory.createWXAPI(ObjectUtil.mainActivity, DataMode.wxAppID, true);

        api.registerApp(DataMode.wxAppID);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(DataMode.wxAppID);
            }
        };

        // The receiver stays registered on the main activity until onDestroy removes it.
        ObjectUtil.mainActivity.registerReceiver(mReceiver,
                new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public void login() {
        boolean installed = api.isWXAppInstalled();
        // Without WeChat the login fails at once with code 12 and a tip, and no auth request is
        // sent.
        if (!installed) {
            SingleLoginFragment.LoginFail(12, "正常: wx login fail, msg=isWXAppInstalled is false");
            ObjectUtil.showTips(R.string.login_error_wx);
            return;
        }

        // The snsapi_userinfo scope asks for profile access; the auth code is delivered later
        // through the SDK callback, not returned here.
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "";

        api.sendReq(request);
    }

    private byte[] getThumb(Bitmap sourceBitmap) {
        // The source bitmap is recycled after scaling to 150x150, so callers must not touch it
        // again.
        Bitmap scaled = Bitmap.createScaledBitmap(sourceBitmap, 150, 150, true);
        sourceBitmap.recycle();
        return Util.bmpToByteArray(scaled, true);
    }

    private void share2(String title, byte[] thumb, String context) {
        WXWebpageObject webpageObject = new WXWebpageObject();

        // The context string is prefixed with '?' and URL-encoded before it is appended, e.g.
        // "a=1" becomes "%3Fa%3D1" after DataMode.callBackUrl.
        String callbackUrl = DataMode.callBackUrl + URLEncoder.encode("?" + context);
        webpageObject.webpageUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + DataMode.gzAppID
                + "&redirect_uri=" + callbackUrl + "&response_type=code&scope=snsapi_userinfo"
                + "&state=STATE#wechat_redirect";
        WXMediaMessage wmsg = new WXMediaMessage(webpageObject);
        wmsg.title = title;
        wmsg.description = "" + title;

        // A null thumb falls back to the app icon scaled by getThumb.
        if (thumb == null) {
            Bitmap bmp = BitmapFactory.decodeResource(ObjectUtil.mainActivity.getResources(), R.drawable.mhc_icon);
            thumb = getThumb(bmp);
        }

        wmsg.thumbData = thumb;

        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = buildTransaction("webpage");
        localReq.message = wmsg;
        localReq.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(localReq);
    }

    public void share(String title, String msgTitle, String shareUrl, int type) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareUrl;
        WXMediaMessage wmsg = new WXMediaMessage(webpageObject);
        wmsg.title = title;
        wmsg.description = "";

        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = buildTransaction("webpage");
        localReq.message = wmsg;
        // type 2 posts to moments (WXSceneTimeline); every other value sends to a chat
        // (WXSceneSession).
        localReq.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(localReq);
    }

    public void shareImg(String title, String base64Img, int type) {
        WXMediaMessage msg = new WXMediaMessage();

        // 图片过大时先保存到相册，再按路径分享
        if (ImgUtils.getBase64ImgSize(base64Img, 0.0) > 1000) {
            ImgUtils.saveImageToGallery(ObjectUtil.mainActivity, base64Img, false, new RunnableArgClass() {
                @Override
                public void run() {
                    if (state == 1) {
                        shareImgPath(title, path, type);
                    }
                }
            });

            return;
        }

        // Images at or under the limit are decoded and sent inline as bytes rather than by path.
        byte[] bytes = ObjectUtil.base64ToByteArry(base64Img);

        WXImageObject imgObj = new WXImageObject(bytes);

        msg.mediaObject = imgObj;


        msg.title = title;
        msg.description = title;


        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public void shareImgPath(String title, String imgPath, int type) {
        // The overlay is shown before the request is built, for both the plain-path and
        // content-URI cases.
        TranslucentActivity.show(ObjectUtil.mainActivity);

        WXMediaMessage msg = new WXMediaMessage();

        // 新版微信在 Android 11 及以上需通过 FileProvider 共享文件
        if (api.getWXAppSupportAPI() > 0x27000D00 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On older WeChat or Android the plain file path is used as given; if the file does
            // not exist getFileUri returns null and that null becomes the image path.
            imgPath = getFileUri(ObjectUtil.mainActivity, new File(imgPath));
        }

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imgPath);

        msg.mediaObject = imgObj;

        msg.title = title;
        msg.description = title;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // The id is the type followed by the current milliseconds, e.g. "img" at 12345 ms gives
        // "img12345"; a null type gives just the number, and two calls in the same millisecond
        // with the same type get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public String getFileUri(Context context, File mFile) {
        // 获取content:// uri
        Uri contentUri;
        if (mFile != null && mFile.exists()) {
            // The authority is the package name plus ".fileprovider"; FileProvider throws
            // IllegalArgumentException if no provider with that authority is declared.
            contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mFile);
            // Read access is granted to the WeChat package so it can open the content URI.
            context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri.toString();
        }
        return null;
    }

    public void onDestroy() {
        // Pairs with the registerReceiver call in regToWx.
        if (mReceiver != null) {
            ObjectUtil.mainActivity.unregisterReceiver(mReceiver);
        }
    }

    public void openKF(String url) {
        // Below this WeChat support level the method does nothing and reports nothing to the
        // caller.
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = url;
            api.sendReq(req);
        }
    }
}
