/*
 * Plays a video in a dialog window placed at a given position and size, and reports the outcome to
 * the JavaScript side through ObjectUtil.nativeSendJS. Playback is requested at once; finishing
 * sends status 1 and an error sends status 0, and both close the dialog first. The window is not
 * touch-modal, so touches outside it reach the windows behind. hide() performs the same teardown
 * as the other dialog class.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.acngmhzc.gp.R;
import com.ixrevo.main.MainActivity;
import com.google.gson.Gson;
import com.util.ObjectUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义对话框
 */
public class Video implements View.OnClickListener {

    private static Video _instance = null;
    private Context context;
    private Dialog dialog;

    private VideoView videoView;
    private MediaController mediaController;


    private int intPositionWhenPause = -1;
    private String videourl;

    private boolean loaded ;
    private boolean clicked;
    private boolean playComple;


    /**
     * Creates one shared instance on first call. Each builder() call hides a dialog still shown,
     * then replaces its view and dialog, so hide() reaches only the latest one.
     */
    public static Video getInstance() {
        if (_instance == null){
            _instance = new Video();
        }
        return _instance;
    }

    public Video() {

    }

    /**
     * x, y, width and height are in dp and are converted to pixels below. Returns this so calls
     * can be chained.
     */
    public Video builder(Context activity, String videourl,int x,int y ,int width,int height) {

        // A dialog still shown from an earlier call is closed first, so it is not left playing.
        if (dialog != null && dialog.isShowing()) {
            hide();
        }
        this.context = activity;
        this.videourl = videourl;

        // 获取Dialog布局
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_video_skin, null);

        // 获取自定义Dialog布局中的控件
        videoView = view.findViewById(R.id.videoView);



        // Closes the dialog first, then reports success with status 1.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d("=======","============================onCompletion");
                playComple = true;
                hide();
                sendEvent(1);
            }
        });

        // Closes the dialog, then reports failure with status 0.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                hide();
                sendEvent(0);

                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                loaded = true;
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("=======","============================setOnTouchListener");
                return false;

            }
        });

        videoView.setVideoURI(Uri.parse(videourl));
        playComple = false;


        // Called before the media is prepared; VideoView keeps the request and starts playback
        // once preparation finishes.
        videoView.start();

        // 定义Dialog布局和参数
        dialog = new Dialog(activity, R.style.Video2ThemStyle);
        dialog.setContentView(view);


        double density =  context.getResources().getDisplayMetrics().density * 1.0f;


        // Place the dialog window at the given position and size (in dp)
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps whatever the theme set, and only the fields
        // below are changed.
        p.copyFrom(dialog.getWindow().getAttributes());
        // With left-top gravity, x and y are offsets from the top-left corner.
        p.gravity = Gravity.LEFT | Gravity.TOP;

        // Example: x = 10 at density 2.5 gives 25 px, truncated toward zero.
        p.x = (int) (x * density);
        p.y = (int) (y * density);

        p.width = (int) (width * density);
        p.height = (int) (height * density);



        dialog.getWindow().setAttributes(p);
        // Without this flag the dialog would take every touch, including touches outside it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        dialog.show();


        return this;
    }

    /**
     * Serializes a one-entry map, so status 1 is sent as {"status":1} under the event name
     * playVideo.
     */
    private void sendEvent(int status){
        Map<String,Object> tmp = new HashMap<>();
        tmp.put("status",status);

        ObjectUtil.nativeSendJS("playVideo",(new Gson()).toJson(tmp));
    }

    /**
     * Same teardown as ScreenVideoDialog.hide(). Exceptions, such as videoView being null before
     * any builder() call, are caught and ignored.
     */
    public void hide() {
        try {
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnTouchListener(null);
            videoView.setOnErrorListener(null);
            videoView.suspend();

            dialog.dismiss();

            MainActivity.activity.nativeAndroid.pause();
            MainActivity.activity.nativeAndroid.resume();
        }catch (Exception e){

        }




    }

    /**
     * Clicks have no effect here.
     */
    @Override
    public void onClick(View v) {

    }


}
