/*
 * Shows a full-screen consent screen with three policy links that the user must accept before
 * entering the game. onCreate builds an HTML anchor for each link with createLink, parses the text
 * into spans, and setLinkClickable swaps every URLSpan for a ClickableSpan that opens the address
 * in WebDetailActivity. onClick records agreement through UserPolicyStat and finishes, or, for the
 * refuse button, asks for confirmation and then calls exitGame. The static instance and yw_destroy
 * fields let checkShow start the screen again from MainActivity.activity after it has been
 * destroyed.
 */
package com.ixrevo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.acngmhzc.gp.R;
import com.common.WebDetailActivity;
import com.ixrevo.main.other.DialogUtils;
import com.util.UserPolicyStat;

public class PolicyActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PolicyActivity";
    /**
     * Time in milliseconds of the back press that last showed the exit hint; 0 means no press yet.
     */
    private long keyDownBackTime;
    /**
     * Set to true in onDestroy and never reset here, so once the first instance is destroyed
     * checkShow keeps reopening the screen.
     */
    private static boolean yw_destroy;
    /**
     * Assigned in onCreate and never cleared, so it still refers to a destroyed instance after
     * onDestroy.
     */
    private static PolicyActivity instance;
    private Toast toast;
    /**
     * 1 selects policy_layout with a refuse button; any other value selects policy_layout2, and
     * only 2 makes the start button require the checkbox.
     */
    private static int UI_STYLE = 1; //1 原始
    /**
     * Starts a new PolicyActivity only when an instance was created and has since been destroyed;
     * MainActivity.activity must be non-null at that point.
     */
    public static void checkShow(){
        if (instance != null && yw_destroy) {
            MainActivity.activity.startActivity(new Intent(MainActivity.activity, PolicyActivity.class));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;

        // Window features have to be requested before any content is set, so this step runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        super.onCreate(savedInstanceState);

        if(UI_STYLE == 1){
            setContentView(R.layout.policy_layout);
            // Only the style 1 layout wires a refuse button, so onClick can receive btn_refush
            // only in that style.
            findViewById(R.id.btn_refush).setOnClickListener(this);
        }
        else{
            setContentView(R.layout.policy_layout2);
        }

        Button btnStart = findViewById(R.id.btn_start);
        TextView mytextview = findViewById(com.kwad.sdk.R.id.content);
        // LinkMovementMethod lets taps reach the ClickableSpans set below; without it the links
        // would show but not respond.
        mytextview.setMovementMethod(LinkMovementMethod.getInstance());
        mytextview.setLinksClickable(true);

        btnStart.setOnClickListener(this);

        String url1 = createLink("游戏用户协议", "1");

        String url2 = createLink("游戏隐私政策", "2");

        String url3 = createLink("第三方服务清单", "3");
        // Each anchor from createLink becomes one URLSpan here, so the text carries three spans,
        // one per policy page.
        Spanned htmlSpan = Html.fromHtml("感谢您使用本游戏。您使用本游戏前应当阅读并同意" + url1 +"、" + url2 + "、" + url3 +"。如您拒绝，将无法进入游戏。");

        // 将a标签的URLSpan替换为在应用内打开的ClickableSpan
        SpannableStringBuilder spannable = new SpannableStringBuilder(htmlSpan);
        // Collects the spans over the whole text; they are replaced one by one so a tap opens the
        // page inside the app.
        URLSpan[] urlSpans = spannable.getSpans(0, htmlSpan.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            setLinkClickable(spannable, urlSpan);
        }

        mytextview.setText(spannable);
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        // Range and flags are read before removeSpan, because a removed span no longer has a
        // position in the builder.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // Any exception from opening the page is caught and ignored, so a failed tap
                // leaves the screen as it was.
                try {
                    WebDetailActivity.open(PolicyActivity.this, urlSpan.getURL());
                } catch (Exception ex) {
                }
            }
        };
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Maps page id "1", "2" or "3" to a fixed address and wraps linkTxt in an anchor to it.
     */
    private String createLink(String linkTxt, String pageId){
        String url = "";
        if(pageId.equals("1")){
            url = "https://policy.example/xy.html";
        }
        else if(pageId.equals("2")){
            url = "https://policy.example/ys3_kdc.html";
        }
        else if(pageId.equals("3")){
            url = "https://policy.example/dsf.html";
        }

        String s = "";
        // The font and u tags around the anchor make the link text show red and underlined once
        // parsed.
        s += "<font color='#FF0000'>";
        s += "<u>";
        s += "<a href='" + url + "'>" + linkTxt + "</a>";
        s += "</u>";
        s += "</font>";
        return s;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_start:
                // In style 2 an unchecked box stops agreement; the previous toast is cancelled
                // first so repeated taps don't stack messages.
                if(UI_STYLE == 2){
                    CheckBox cb = findViewById(R.id.checkBox);
                    if(!cb.isChecked()){
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(this, "请先阅读并同意以上内容", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }

                // 同意了隐私政策
                UserPolicyStat.setAgree();
                // Agreement is stored before finishing, so the choice is already recorded when the
                // screen closes.
                finish();
                break;
            case R.id.btn_refush:
                // Refusing does not exit at once; exitGame runs only if the user confirms in the
                // dialog.
                showPrivacyDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        exitGame();
                    }
                });
                break;
        }
    }

    /**
     * Shows the refusal dialog: "返回" dismisses it and "拒绝" runs cmd, then dismisses.
     */
    private void showPrivacyDialog(Activity act, Runnable cmd) { //弹出用户隐私对话框
        final AlertDialog dialog = new AlertDialog.Builder(act).create();
        // show() comes before window.setContentView so that the custom common_dialog layout
        // replaces the layout the AlertDialog installs when shown.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.common_dialog);

        final WindowManager.LayoutParams params = window.getAttributes();
        TextView textView = window.findViewById(com.kwad.sdk.R.id.content);
        textView.setText("您确定拒绝服务协议吗？拒绝后将直接退出客户端，无法进入游戏哦。");
        Button btnOk = window.findViewById(R.id.btn_ok);
        btnOk.setText("返回");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, params.width + "," + params.height);
                dialog.dismiss();
            }
        });

        Button btnCancel = window.findViewById(R.id.btn_cancel);
        btnCancel.setText("拒绝");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cmd runs before dismiss; here it is exitGame, which ends the process.
                cmd.run();
                dialog.dismiss();
            }
        });
        // DialogUtils.showSelf refuses a dialog with no owner activity, so the owner must be set
        // before that call.
        dialog.setOwnerActivity(act); // 保存activity
        DialogUtils.showSelf(dialog);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    public void onBackPressed() {
        // 应用内再按一次返回键退出（避免用户误操作退出）
        if (keyDownBackTime == 0 || (System.currentTimeMillis() - keyDownBackTime) >= 600) {
            // A first press, or one 600 ms or more after the last hint, only re-arms the timer;
            // e.g. presses at 1000 and 1400 ms exit, presses at 1000 and 1700 ms just show the
            // hint again.
            keyDownBackTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_LONG).show();
        } else {
            // 退出
            exitGame();
        }
    }

    /**
     * Finishes this screen and MainActivity.activity, then System.exit(0) ends the whole process.
     */
    private void exitGame(){
        finish();
        MainActivity.activity.finish();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        // checkShow reads this flag to decide whether to reopen the screen.
        yw_destroy = true;
        super.onDestroy();
    }
}
