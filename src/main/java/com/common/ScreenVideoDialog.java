/*
 * Plays a video from a URI in a themed dialog, with a column of image buttons beside it that can
 * close the dialog or share the video. builder() does all the setup: it wires playback listeners,
 * hides buttons by channel and by installed apps, then sizes the visible buttons so that together
 * they fill the video's height. builder() must run before hide() or onClick(), since both rely on
 * the views and the dialog it creates. hide() tears the player and dialog down and then pauses and
 * resumes MainActivity.activity.nativeAndroid.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.acngmhzc.gp.R;
import com.ixrevo.main.MainActivity;
import com.global.sdk.GMSDK;
import com.util.DataMode;
import com.util.PackageUtil;

import java.util.List;

/**
 * 自定义对话框
 */
public class ScreenVideoDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private VideoView videoView;
    private MediaController mediaController;


    private int intPositionWhenPause = -1;
    private String videourl;
    private String pic;
    private boolean loaded ;
    private boolean clicked;
    private boolean playComple;

    public ScreenVideoDialog() {

    }

    /**
     * Returns this so calls can be chained. screenWidth and screenHeight go straight into layout
     * params, so they are pixel values.
     */
    public ScreenVideoDialog builder(Context activity, String videourl,String pic,int screenWidth,int screenHeight) {

        this.context = activity;
        this.videourl = videourl;

        // 获取Dialog布局
        View view = LayoutInflater.from(activity).inflate(
                R.layout.activity_video2, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        videoView = view.findViewById(R.id.videoView);

        ImageView bbsbtn = view.findViewById(R.id.bbsbtn);
        ImageView douyinbtn = view.findViewById(R.id.douyinbtn);
        ImageView backbtn = view.findViewById(R.id.backbtn);

        backbtn.setOnClickListener(this);
        bbsbtn.setOnClickListener(this);
        douyinbtn.setOnClickListener(this);


        // Completion only sets the flag, so the dialog stays open until a button or an error
        // closes it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playComple = true;
            }
        });

        // Any playback error closes the whole dialog through hide().
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                hide();
                return false;
            }
        });

        // Playback starts here, only after the media is prepared, not right after setVideoURI.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
                loaded = true;
            }
        });

        // Returning false leaves each touch unconsumed, so it still reaches other handlers.
        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;

            }
        });

        videoView.setVideoURI(Uri.parse(videourl));
        playComple = false;

        // Counts the visible buttons as they are hidden. For example, a non-tap channel subtracts
        // 2 to give 5, and then XinMa with only Facebook installed subtracts 3 more to give 2.
        int mBtnCount = 7;

        if (!PackageUtil.isChannelTap()){
            bbsbtn.setVisibility(View.GONE);
            douyinbtn.setVisibility(View.GONE);
            mBtnCount -=2;
        }

        ImageView sharefbbtn = view.findViewById(R.id.sharefbbtn);
        ImageView shareinbtn = view.findViewById(R.id.shareinbtn);
        ImageView sharetwbtn = view.findViewById(R.id.sharetwbtn);
        ImageView sharelibtn = view.findViewById(R.id.sharelibtn);

        // On XinMa each share button stays visible only if its app name is in GMSDK's installed
        // list, and all four get click listeners even when hidden. In any other channel all four
        // are hidden and get no listener.
        if (PackageUtil.isChannelXinMa()){
            List<String> appsName = GMSDK.getInstallApps();
            if (!appsName.contains("Facebook")){
                mBtnCount -=1;
                sharefbbtn.setVisibility(View.GONE);
            }
            if (!appsName.contains("Instagram")){
                mBtnCount -=1;
                shareinbtn.setVisibility(View.GONE);
            }
            if (!appsName.contains("Twitter")){
                mBtnCount -=1;
                sharetwbtn.setVisibility(View.GONE);
            }
            if (!appsName.contains("Line")){
                mBtnCount -=1;
                sharelibtn.setVisibility(View.GONE);
            }
            sharefbbtn.setOnClickListener(this);
            shareinbtn.setOnClickListener(this);
            sharetwbtn.setOnClickListener(this);
            sharelibtn.setOnClickListener(this);
        }else{
            sharefbbtn.setVisibility(View.GONE);
            shareinbtn.setVisibility(View.GONE);
            sharetwbtn.setVisibility(View.GONE);
            sharelibtn.setVisibility(View.GONE);
            mBtnCount -= 4;
        }

        // The floor of 2 keeps the divisor mBtnCount - 1 in the margin formula above zero. A
        // channel that is neither tap nor XinMa leaves 1, which is raised to 2 here.
        if (mBtnCount < 2){
            mBtnCount = 2;
        }

        // 定义Dialog布局和参数
        dialog = new Dialog(activity, R.style.VideoThemStyle);
        dialog.setContentView(view);




        // The video takes 80% of each screen dimension, truncated to an int.
        double videoWidth = screenWidth * 0.8;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(videoView.getLayoutParams());
        layoutParams.width  = (int) videoWidth;
        layoutParams.height = (int) (screenHeight * 0.8);

        videoView.setLayoutParams(layoutParams);



        // Buttons split the video height; width keeps the button image aspect ratio
        LinearLayout.LayoutParams shareLayoutParams1 = new LinearLayout.LayoutParams(bbsbtn.getLayoutParams());
        // Dividing by mBtnCount + 0.5 leaves room for the gaps. Example: a height of 800 with
        // mBtnCount 3 gives 800 / 3.5 = 228 px per button after truncation.
        shareLayoutParams1.height = (int)(layoutParams.height / (mBtnCount + 0.5));
        shareLayoutParams1.width = (int)(shareLayoutParams1.height * 0.808695652173913);
        shareLayoutParams1.topMargin = 0;

        LinearLayout.LayoutParams shareLayoutParams2 = new LinearLayout.LayoutParams(douyinbtn.getLayoutParams());
        shareLayoutParams2.height = shareLayoutParams1.height;
        shareLayoutParams2.width = shareLayoutParams1.width ;

        // Spreads the leftover height evenly across the gaps. With the numbers above, (800 -
        // 3*228) / 2 = 58 px goes above each button after the first.
        shareLayoutParams2.topMargin = (layoutParams.height - (shareLayoutParams1.height * (mBtnCount))) / (mBtnCount - 1);


        // Only visible children get new params. The first visible one takes shareLayoutParams1
        // with no top margin, and each later one takes shareLayoutParams2 with the gap margin. The
        // cast expects every child to be an ImageView.
        LinearLayout  btnLayout = view.findViewById(R.id.btnLayout);
        int shareIndex = 0;
        for (int i = 0 ; i < btnLayout.getChildCount() ; i ++){
            ImageView child = (ImageView)btnLayout.getChildAt(i);
            if ( child.getVisibility() == View.GONE){
                continue;
            }

            if (shareIndex == 0){
                child.setLayoutParams(shareLayoutParams1);
            }else{
                child.setLayoutParams(shareLayoutParams2);
            }

            shareIndex++;
        }


        // The background is the video width plus 93 dp converted to pixels through the display
        // density, and it matches the video's height.
        int extraWidth = (int) ( 93 * context.getResources().getDisplayMetrics().density);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int)(videoWidth + extraWidth), layoutParams.height));

        dialog.show();


        return this;
    }

    /**
     * Stops playback and detaches all four listeners so no callback runs after teardown, then
     * calls suspend and dismisses the dialog. Any exception is caught and dropped, which skips the
     * remaining steps. For example, if builder() never ran, videoView is null and the first call
     * throws.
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

    @Override
    public void onClick(View v) {
        // Back and bbs both close the dialog, and the four share buttons map to share types 1 to
        // 4. Any other id, douyinbtn included, falls to default and does nothing.
        switch (v.getId()) {
            case R.id.backbtn:
                hide();
                break;
            case R.id.bbsbtn:
                hide();
                break;
            case R.id.sharefbbtn:
                share(1);
                break;
            case R.id.shareinbtn:
                share(2);
                break;
            case R.id.sharetwbtn:
                share(3);
                break;
            case R.id.sharelibtn:
                share(4);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a link from DataMode.google_url plus the app's package name, then hands GMSDK the
     * share type, the video URL, that link and two empty strings.
     */
    private void share(int type){
        String url=   DataMode.google_url + context.getPackageName();

        GMSDK.doShareVideo(type,videourl,url,"","");
    }
}
