package com.ixrevo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.util.Language;
import com.util.UserPolicyStat;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                exits.add(status);
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
    }

    private Game() {
    }

    /** Clears what a process start clears: the cached consent and language, and the last engine. */
    public static void reset() throws ReflectiveOperationException {
        Field agreed = UserPolicyStat.class.getDeclaredField("_stat");
        agreed.setAccessible(true);
        agreed.set(null, false);
        Field language = Language.class.getDeclaredField("map");
        language.setAccessible(true);
        language.set(null, null);
        EgretNativeAndroid.last = null;
        exits.clear();
    }

    /** The launcher Activity, created and resumed. */
    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A start with consent given before: the Application starts the SDKs, then the launcher. */
    public static MainActivity startAgreed() throws ReflectiveOperationException {
        reset();
        UserPolicyStat.setAgree();
        MainApplication.startSdkInit();
        MainActivity activity = launch().get();
        idle();
        return activity;
    }

    /** Creates and resumes the Activity the app started last, which must be of this type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getName() + ", but " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static EgretNativeAndroid engine() {
        return EgretNativeAndroid.last;
    }

    /** The game calls a bridge name with a text; what the main thread then has to do is run. */
    public static void call(String name, String text) {
        if (!engine().callFromGame(name, text)) {
            throw new AssertionError("no bridge name " + name);
        }
        idle();
    }

    /** The texts the app sent to the game under one name. */
    public static List<String> sent(String name) {
        return engine().sentTo(name);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, moving the clock on, until the condition holds (worker threads, timers). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
