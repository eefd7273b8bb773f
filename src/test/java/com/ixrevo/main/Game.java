/*
 * Test helper shared by all the tests. Each test first calls startAgreed, or agreedBefore and then
 * launch. That resets the static singletons a real process start would drop, records consent,
 * reruns Application.onCreate and builds the launcher Activity. Bridge calls go to
 * EgretNativeAndroid.last, the engine the latest start created, and every call idles the main
 * looper so posted work is done before sent texts are read. The static block installs one security
 * manager per JVM, so System.exit from app code becomes a recorded code and a SecurityException.
 */
package com.ixrevo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import androidx.core.content.FileProvider;
import com.common.taptap.TapTap;
import com.common.wx.WXPaySdk;
import com.common.wx.WXSdk;
import com.google.gson.Gson;
import com.util.Language;
import com.util.ScreenRecordUtil;
import com.util.UpdateManager;
import com.util.UserPolicyStat;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts the app as Android would and plays the game's side of the bridge. */
public final class Game {
    /** Exit codes the app asked for; System.exit throws instead of ending the test JVM. */
    public static final List<Integer> exits = Collections.synchronizedList(new ArrayList<Integer>());

    static {
        // Installed when Game is first loaded, so it covers every test that goes through Game.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission keeps the manager from blocking anything other than exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Exits called from the surefire runner are let through so the forked test JVM can
                // still end. Exits from any other code are recorded and refused.
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                exits.add(status);
                // Throwing stops System.exit, so callers wrap exit paths in a catch, as
                // BackExitTest.mayExit does.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    private Game() {
    }

    /**
     * Clears what a process start clears: the cached consent and language, the TapTap, WeChat, update and
     * screen-recording helpers, FileProvider's cached roots (each test has new app folders), and the last engine.
     */
    public static void reset() throws ReflectiveOperationException {
        // These fields are set by reflection by name. A name that does not match its class makes
        // getDeclaredField throw NoSuchFieldException.
        setStatic(UserPolicyStat.class, "_stat", false);
        setStatic(Language.class, "map", null);
        setStatic(TapTap.class, "instance", null);
        setStatic(WXSdk.class, "instance", null);
        setStatic(WXPaySdk.class, "instance", null);
        setStatic(UpdateManager.class, "instance", null);
        setStatic(ScreenRecordUtil.class, "instance", null);
        // FileProvider caches path roots; each test has new app folders, so stale roots would
        // point at the previous test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Cleared so engine() returns null until the new launch creates an engine, instead of
        // returning the last test's engine.
        EgretNativeAndroid.last = null;
        // Cleared so the exit assertions see only this test's exits.
        exits.clear();
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Installs another app (WeChat, TapTap, Weibo, a store) on the device. */
    public static void install(String packageName) {
        // The shadow package manager then reports the package as installed. GuestLoginTest relies
        // on this to make Weixin appear in shareList.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The launcher Activity, created and resumed. */
    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A process start with consent given before: the Application finds it and starts the SDKs. */
    public static void agreedBefore() throws ReflectiveOperationException {
        reset();
        // Consent is set before onCreate so the Application finds it and starts the SDKs, as on a
        // restart after agreeing.
        UserPolicyStat.setAgree();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** A start with consent given before, then the launcher. */
    public static MainActivity startAgreed() throws ReflectiveOperationException {
        agreedBefore();
        MainActivity activity = launch().get();
        idle();
        return activity;
    }

    /** Creates and resumes the Activity the app started last, which must be of this type. */
    public static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started Activity can be
        // built only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The null check short-circuits before intent.getComponent is reached; a wrong class or no
        // start fails with the intent shown.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getName() + ", but " + intent);
        }
        // Building with the started intent gives the Activity the extras the app put in it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static EgretNativeAndroid engine() {
        return EgretNativeAndroid.last;
    }

    /** The game calls a bridge name with a text; what the main thread then has to do is run. */
    public static void call(String name, String text) {
        // callFromGame returns false for an unknown name, and that becomes a test failure here
        // rather than a silent no-op.
        if (!engine().callFromGame(name, text)) {
            throw new AssertionError("no bridge name " + name);
        }
        idle();
    }

    /** The texts the app sent to the game under one name. */
    public static List<String> sent(String name) {
        return engine().sentTo(name);
    }

    /** The last text sent to the game under one name, parsed as the game parses it; null when none. */
    public static Map<?, ?> last(String name) {
        List<String> texts = sent(name);
        // Gson reads numbers in a plain Map as Double, which is why the tests compare with values
        // such as 11.0.
        return texts.isEmpty() ? null : new Gson().fromJson(texts.get(texts.size() - 1), Map.class);
    }

    /** The nativeSendJS messages under one key, as the game parses them: {"key", "value", ...}. */
    public static List<Map<?, ?>> replies(String key) {
        List<Map<?, ?>> out = new ArrayList<>();
        // Each nativeSendJS text is parsed as an object. Only those whose key equals the argument
        // are kept, in the order they were sent.
        for (String text : sent("nativeSendJS")) {
            Map<?, ?> reply = new Gson().fromJson(text, Map.class);
            if (key.equals(reply.get("key"))) {
                out.add(reply);
            }
        }
        return out;
    }

    /** The values of those messages. */
    public static List<Object> values(String key) {
        List<Object> out = new ArrayList<>();
        for (Map<?, ?> reply : replies(key)) {
            out.add(reply.get("value"));
        }
        return out;
    }

    public static void idle() {
        // Runs every task due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, moving the clock on, until the condition holds (worker threads, timers). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A ten-second limit in real time, measured with nanoTime so it is independent of the wall
        // clock.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the main looper clock on by 50 ms, firing delayed posts that are
            // due. It then sleeps 20 ms of real time so worker threads can progress. For example,
            // a post delayed by 3 s fires after about 60 rounds.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
