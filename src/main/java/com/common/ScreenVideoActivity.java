/*
 * Plays a video full-screen from the "videourl" intent extra, showing a progress bar until the
 * player is prepared and then starting playback. The back, bbs and close buttons finish the
 * activity, and the bbs and douyin buttons are hidden unless the channel check passes. A playback
 * error closes the screen and the hardware back key is swallowed. The position is saved on pause
 * and restored on resume.
 */
package com.common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.acngmhzc.gp.R;
import com.util.PackageUtil;

public class ScreenVideoActivity extends Activity{

    private String videourl;
    private String pic;
    private VideoView videoView;
    private MediaController mediaController;
    private ProgressBar progressBar;
    private boolean playComple;
    private boolean loaded;
    private ImageView closeBtn;
    /**
     * -1 means no saved position. onPause stores the position in milliseconds, and onResume seeks
     * to it and resets the value, so a later resume without a pause does not seek again.
     */
    private int intPositionWhenPause = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in initVideoView, because a missing view
        // comes back null and setting its listener would throw.
        setContentView(R.layout.activity_video);

        // Without a "videourl" extra this is null, and Uri.parse in initVideoView throws a
        // NullPointerException.
        videourl=getIntent().getStringExtra("videourl");
        pic=getIntent().getStringExtra("pic");

        initVideoView();
    }


    public void initVideoView(){

        progressBar = findViewById(R.id.progressBar);
        videoView = this.findViewById(R.id.videoView);
        closeBtn=findViewById(R.id.closebtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenVideoActivity.this.finish();
            }
        });
        // The close button starts hidden and nothing here shows it, so the back button is the
        // visible way out.
        closeBtn.setVisibility(View.GONE);
        ImageView backBtn=findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenVideoActivity.this.finish();
            }
        });

        ImageView bbsbtn=findViewById(R.id.bbsbtn);
        bbsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenVideoActivity.this.finish();
            }
        });
        ImageView douyinbtn=findViewById(R.id.douyinbtn);
        douyinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Both buttons are set to GONE, which also frees their layout space on any channel where
        // isChannelTap() is false.
        if(!PackageUtil.isChannelTap()){
            bbsbtn.setVisibility(View.GONE);
            douyinbtn.setVisibility(View.GONE);
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer arg0) {
                playComple=true;
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Any playback error ends the screen instead of leaving a stalled view.
                ScreenVideoActivity.this.finish();
                return false;
            }
        });

    // Playback starts only here, so nothing plays until the video at the URI has been prepared.
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
        @Override
        public void onPrepared(MediaPlayer arg0) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
                loaded=true;
            }
        });
    videoView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves touches unconsumed, so they reach the view's normal handling.
            return false;
        }
    });
        videoView.setVideoURI(Uri.parse(videourl));
        playComple=false;
        // Always passes 2, so the video takes the exact pixel size of the display; for example, a
        // 1080×2340 display gives 1080 by 2340 layout params.
        setVideoViewLayoutParams(2);
    }

    /**
     * 1 stretches the view to its parent on all four edges, and any other value sizes it to the
     * display metrics in pixels.
     */
    public void setVideoViewLayoutParams(int playerType) {
        if (1 == playerType) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(lp);
        } else {
            DisplayMetrics dm;
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    screenWidth,
                    screenHeight);

            lp.addRule(RelativeLayout.ALIGN_TOP);
            lp.addRule(RelativeLayout.ALIGN_LEFT);
            lp.addRule(RelativeLayout.ALIGN_RIGHT);
            videoView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position must be read before stopPlayback releases the player.
        intPositionWhenPause = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (intPositionWhenPause >= 0) {
            // After stopPlayback the view is not in a playback state, so VideoView keeps this
            // target and applies it when the video is next prepared.
            videoView.seekTo(intPositionWhenPause);
            intPositionWhenPause = -1;
        }
    }
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Consuming the back key leaves the on-screen buttons or a playback error as the only ways
        // to close; other keys go to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
                //屏蔽返回键
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
