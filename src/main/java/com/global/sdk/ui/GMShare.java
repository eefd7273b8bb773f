/*
 * A short-lived Activity takes a share request from its launching Intent and sends it, by an
 * integer type, to a share helper on the main thread. onCreate copies the Intent extras into
 * fields and then posts a Message whose what is that type. The Handler reads those fields, so they
 * must be set before the message is sent. Handling any message sets startShare, and a later
 * onResume then finishes the Activity. Failures are reported through CallBackManager as
 * ACTION_SHARE_FAILED with "0".
 */
package com.global.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.taptap.TapTap;
import com.common.wx.WXSdk;
import com.global.sdk.GMSDK;
import com.global.sdk.base.GMActionCode;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.util.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class GMShare extends Activity {
    private static final String TAG = GMShare.class.getSimpleName();
    /**
     * Share payload copied from the Intent in onCreate; imageUrl is opened as a local file path,
     * not fetched as a URL.
     */
    String imageUrl;
    String link;
    String text;
    String tag;
    /**
     * Only checked for null in onActivityResult, where it just picks which log line to write.
     */
    private static CallBackManager callbackManager;
    private Boolean isImage;
    /**
     * Set by the Handler when it takes the first message; onResume finishes the Activity once it
     * is true.
     */
    private Boolean startShare = false;

    /**
     * Lazily creates one shared object, checking again inside the class lock so two threads racing
     * past the first check still create only one.
     */
    public static GMShare getInstance() {
        if (mInstance == null) {
            synchronized (GMShare.class) {
                if (mInstance == null) {
                    mInstance = new GMShare();
                }
            }
        }
        return mInstance;
    }

    public static volatile GMShare mInstance = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startShare = true;
            SDKLog.d(TAG, "startShare");
            switch (msg.what) {
                case 1:
                    // With no current game Activity from GMSDK there is nothing to share from, so
                    // the screen closes at once.
                    if (GMSDK.getActivity() == null) {
                        finish();
                        return;
                    }

                    // Example: tag "event" and text "hi" give "#event\nhi"; an empty tag leaves
                    // the text alone.
                    if (tag.isEmpty()) {
                        String content = text;
                    } else {
                        String content = "#" + tag + "\n" + text;
                    }
                    break;
                case 2:
                    Map<String, Object> metrics = new HashMap<>();
                    metrics.put("share", "instagram");
                    File file = new File(imageUrl);
                    // A missing image file is reported as a failed share and the screen closes
                    // before anything else runs.
                    if (!file.exists()) {
                        SDKLog.e(TAG, "image file not exit!");
                        CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_FAILED, "0");
                        finish();
                        return;
                    }
                    break;
                case 6:
                    WXSdk.getInstance().shareImgPath(text, imageUrl, 1);

                    break;
                case 60:
                    WXSdk.getInstance().shareImgPath(text, imageUrl, 2);

                    break;
                case 7:
                    TapTap.getInstance().publishPhoto(text, imageUrl);
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            SDKLog.e(TAG, "Intent null");
            finish();
        } else {
            // Type defaults to 0 when the extra is absent, and no Handler case matches 0.
            int shareType = getIntent().getIntExtra("type", 0);
            imageUrl = getIntent().getStringExtra("imageUrl");
            link = getIntent().getStringExtra("link");
            text = getIntent().getStringExtra("text");
            tag = getIntent().getStringExtra("tag");
            isImage = getIntent().getBooleanExtra("isImage", false);
            SDKLog.d(TAG, "type=" + shareType);
            // The message is posted rather than handled directly, so onCreate returns first; the
            // fields above must already be set because the Handler reads them.
            Message message = new Message();
            message.what = shareType;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Opens the file at a local path and decodes it with BitmapFactory.decodeStream; if the file
     * cannot be opened it logs the path and reports ACTION_SHARE_FAILED with "0".
     */
    private Bitmap imgToBitmap(String url) {
        Bitmap bit = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
        } catch (FileNotFoundException e) {
            SDKLog.e(TAG, "FileNotFoundException" + e.getMessage() + "File url= " + url);
            CallBackManager.makeCallBack(GMActionCode.ACTION_SHARE_FAILED, "0");
        }
        bit = BitmapFactory.decodeStream(fis);
        return bit;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            SDKLog.e(TAG, "callbackManager !null");
        } else {
            SDKLog.e(TAG, "callbackManager null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKLog.d(TAG, "onResume");
        // Once a share has been dispatched, coming back to this screen from the share target
        // closes it.
        if (startShare) {
            finish();
        }
    }

}
