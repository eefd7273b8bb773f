/* Stand-in for the Egret native engine (org.egret.egretnativeandroid.EgretNativeAndroid). Not the real engine:
 * it runs no game. It keeps the bridge callbacks the app registers (one per name, a later registration
 * replaces the earlier), lets the game's side call one by name with a text (callFromGame, delivered on the
 * main looper), and keeps and logs every message the app sends to the game (callExternalInterface). */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    /** The engine created last (tests and the start reach the engine through it). */
    public static volatile EgretNativeAndroid last;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();

    /** Every message sent to the game, in order: {name, text}. Synchronized: the app sends from any thread. */
    public final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private final FrameLayout rootFrameLayout;
    private volatile String url;
    private volatile boolean exited;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        last = this;
    }

    /**
     * Always true in this stub, while the real engine checks that the device supports the OpenGL
     * ES version it needs.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        // Only keeps the url for getUrl and isInitialized, while the real engine starts loading
        // the game from it and can return false.
        this.url = url;
        Log.d(TAG, "initialize " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        // pause, resume and exitGame only log or set a flag in this stub, while the real engine
        // pauses, resumes or ends the running game.
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void exitGame() {
        exited = true;
        Log.d(TAG, "exitGame");
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** The app sends a message to the game: kept in {@link #sent} and logged. */
    public void callExternalInterface(String name, String text) {
        sent.add(new String[]{name, text});
        Log.d(TAG, "to game: " + name + " " + text);
    }

    /**
     * The game's side calls the bridge name with a text. Delivered on the main looper: directly when called
     * on the main thread, else posted. Returns false when nothing is registered under the name.
     */
    public boolean callFromGame(final String name, final String text) {
        if (!interfaces.containsKey(name)) {
            Log.d(TAG, "from game, not registered: " + name);
            return false;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                interfaces.get(name).callback(text);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
        return true;
    }

    /** A copy of the messages sent to the game so far: {name, text}. */
    public List<String[]> getSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    /** The texts sent to the game under one name, in order. */
    public List<String> sentTo(String name) {
        List<String> texts = new ArrayList<>();
        synchronized (sent) {
            for (String[] message : sent) {
                if (message[0].equals(name)) {
                    texts.add(message[1]);
                }
            }
        }
        return texts;
    }

    public String getUrl() {
        return url;
    }

    public boolean isInitialized() {
        return url != null;
    }

    public boolean isExited() {
        return exited;
    }
}
