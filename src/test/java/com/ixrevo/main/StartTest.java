/*
 * Checks the first-run consent flow and what follows from it. Agreeing stores consent and, once
 * the launcher resumes, starts the engine. The engine's view replaces the screen, a splash stays
 * up, and bridge calls answer. Link taps open policy pages, and refusing asks for confirmation
 * before exiting with code 0. Every test starts from Game.reset, and consentScreen takes the
 * launcher's first started intent.
 */
package com.ixrevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import com.acngmhzc.gp.R;
import com.common.WebDetailActivity;
import com.util.SharedDataUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1: consent screen, then the engine with its bridge and splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Game.reset();
    }

    /**
     * Fails unless the launcher's first started activity is the consent screen. The screen is
     * built from that exact intent, so whatever the launcher put in it reaches PolicyActivity.
     */
    private PolicyActivity consentScreen(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
    }

    @Test
    public void agreeStartsTheEngineWithItsBridgeAndSplash() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the getAppInfo call below has to show the connection-failure
        // toast checked after Game.idle.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Game.launch();
        MainActivity main = controller.get();
        // Before consent is given, no engine exists yet.
        assertNull(Game.engine());

        PolicyActivity policy = consentScreen(main);
        policy.findViewById(R.id.btn_start).performClick();
        assertTrue(policy.isFinishing());
        // Consent is stored as a positive int under user_policy_ok; a refusal leaves it at 0, as
        // the last test checks.
        assertTrue(SharedDataUtil.getInt("user_policy_ok", 0) > 0);

        // Consent alone does not start the engine; the launcher starts it on its next resume.
        controller.pause().resume();
        Game.await(() -> Game.engine() != null && Game.engine().isInitialized());
        assertEquals("http://homeland.com/index.html", Game.engine().getUrl());
        ViewGroup content = main.findViewById(android.R.id.content);
        // The engine's root layout is the first child of the activity's content view, so the game
        // view has taken over the screen.
        assertTrue(content.getChildAt(0) == Game.engine().getRootFrameLayout());
        // The splash stays up until the game reports the running state further down.
        assertTrue(main.isShowSplashing());
        // callFromGame returns true here, since getAppInfo is a name the bridge handles.
        assertTrue(Game.engine().callFromGame("getAppInfo", "{\"getAppInfo\":1}"));
        // The toast is posted to the main looper, so it is idled before the latest toast is read.
        Game.idle();
        assertEquals("联网失败，请检查设置网络是否开启。", ShadowToast.getTextOfLatestToast());

        Game.call("@onState", "{\"state\":\"running\"}");
        Game.await(() -> !main.isShowSplashing());
    }

    @Test
    public void agreedBeforeStartsTheEngineAtOnce() throws Exception {
        // With consent stored earlier, the engine is already initialized when start-up returns,
        // with no consent screen in between.
        Game.startAgreed();
        assertTrue(Game.engine().isInitialized());
    }

    @Test
    public void linksOpenTheirPagesAndRefusingAsksThenExits() throws Exception {
        PolicyActivity policy = consentScreen(Game.launch().get());
        Spanned text = (Spanned) ((TextView) policy.findViewById(R.id.content)).getText();
        // A tap runs the first ClickableSpan at the tapped offset, as LinkMovementMethod does.
        int second = text.toString().indexOf("游戏隐私政策");
        ClickableSpan[] tapped = text.getSpans(second, second, ClickableSpan.class);
        tapped[0].onClick(policy.findViewById(R.id.content));
        Intent page = shadowOf(policy).getNextStartedActivity();
        WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class, page).setup().get();
        // WebDetailActivity's content holds a single WebView as its first child, and the shadow
        // records the URL it last loaded.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://policy.example/ys3_kdc.html", shadowOf(view).getLastLoadedUrl());

        // The refuse button opens a confirmation dialog instead of exiting at once.
        policy.findViewById(R.id.btn_refush).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button back = dialog.getWindow().findViewById(R.id.btn_ok);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertFalse(dialog.isShowing());
        // Game.exits collects exit codes; staying empty proves that "back" only closed the dialog.
        assertTrue(Game.exits.isEmpty());

        policy.findViewById(R.id.btn_refush).performClick();
        Button refuse = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().findViewById(R.id.btn_cancel);
        assertEquals("拒绝", refuse.getText().toString());
        try {
            // The exit code is recorded in Game.exits before the exception, which is why index 0
            // is read afterwards.
            refuse.performClick();
        } catch (SecurityException exit) {
            // System.exit, refused by the test
        }
        assertEquals(0, (int) Game.exits.get(0));
        assertTrue(policy.isFinishing());
        // After a refusal the stored consent is still 0.
        assertEquals(0, SharedDataUtil.getInt("user_policy_ok", 0));
    }
}
