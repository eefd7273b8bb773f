/*
 * Moves the game's existing root layout into a new activity and puts that activity into
 * picture-in-picture mode. open() launches it with a "URL" extra. Each mode change is reported to
 * the native layer as "1" or "0" through "onPInPChangedback".
 */
package com.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.util.ObjectUtil;

public class PicInPicActivity  extends Activity {
    private Bundle bundle;
    private FrameLayout frameLayout;

    public static void open(Activity activity,String url){
        Bundle bundle = new Bundle();
        bundle.putString("URL",url);
        Intent intent = new Intent(activity,PicInPicActivity.class);
        intent.putExtras(bundle);
        // A failed launch is only logged, so the caller gets no error.
        try {
            activity.startActivity(intent,bundle);
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

private WebView webView;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewGroup contentView=ObjectUtil.mainActivity.findViewById(android.R.id.content);
    FrameLayout rootFrameLayout=ObjectUtil.nativeAndroid.getRootFrameLayout();

    // A view that still has a parent cannot be attached again, so the first child of the main
    // activity's content is detached before rootFrameLayout is set here.
    contentView.removeViewAt(0);
    setContentView(rootFrameLayout);

//进入小窗口模式
    enterPictureInPictureMode();
}

    // 画中画模式状态改变
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Log.d("===",newConfig.orientation+"--" +
                newConfig.smallestScreenWidthDp+"--" +
                newConfig.screenWidthDp);
        // The orientation log above is diagnostic only; the native side receives just the mode
        // flag.
        ObjectUtil.nativeAndroid.callExternalInterface("onPInPChangedback",(isInPictureInPictureMode?"1":"0"));
    }
@Override
protected void onDestroy(){
    super.onDestroy();
}
}
