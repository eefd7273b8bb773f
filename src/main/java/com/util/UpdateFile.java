/*
 * Downloads the game files named in a JSON request into a staging folder, checks that every file
 * arrived, and only then moves the whole set into the preload root, so the root never holds a
 * partial download. downFile and downFile2 queue the same fetch on one worker thread and differ
 * only in the codes sent through ObjectUtil.sendToMain. The loading-dialog methods run on the main
 * thread and read byteTotal, which the worker writes. Static checks answer the game from the
 * preload root and bundled assets, and the delete helpers clear the root, staging or downloaded
 * code.
 */
package com.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hot update of the game files, with a native loading UI.
 *
 * Folders (app files dir):
 *  - preload root "preload/" ({@link #getPreloadRoot()}, absolute, trailing separator): the game's downloaded
 *    files, laid out as under assets/game/, so root + "a.jpg" is the newer copy of assets/game/a.jpg. It is the
 *    local root of http://homeland.com/ ({@link #open}).
 *  - staging "preload_tmp/": a download lands here first; only a complete download is moved into the root.
 *
 * JSON read:
 *  - downUpdateFile (downFile) and downFile (downFile2):
 *    {"url":"http://host/dir", "list":["a.js","resource/b.png"], "size":12345}
 *    Each file is fetched from url + "/" + path into root + path. "list" may also be a comma-separated
 *    string "a.js,resource/b.png". "size" (total bytes, optional) only drives the progress bar.
 *  - check_update / check_package: list = "a.js,resource/b.png" (a JSON array of names also works); checkNum;
 *    ui_name + ui_root add the file ui_root + ui_name to the list.
 *
 * JSON answered:
 *  - check_package: {"ok":1|0, "total":n, "exist":m, "miss":["resource/b.png"], "ui_name":"..."}
 *    A file exists when it is in the preload root or bundled under assets/game/. ok = 1 when none is missing.
 *    "miss" is left out when checkNum is true (counts only); "ui_name" only when given.
 *  - check_list: ["a.js","resource/b.png"] = every file in the preload root, relative, "/"-separated, sorted.
 *
 * Reports (ObjectUtil.sendToMain, handled by UpdateManager on the main thread):
 *  - downFile: 13 show the loading UI, 14 bytes since the last report (HttpDown), 15 "正在更新文件..." (the move starts),
 *    96 percent of files moved (FileUtils), 16 done (hide); 20 with the reason text on failure (nothing is moved).
 *  - downFile2: no loading UI; 14 and 96 as above, then 21 "1" done or "0" failed.
 *  - init(): nothing to fetch until the game asks, so 16.
 * Downloads run one at a time on one worker thread.
 */
public class UpdateFile {
    private static final String TAG = "UpdateFile";
    private static final String PRELOAD_DIR = "preload";
    private static final String STAGING_DIR = "preload_tmp";
    /**
     * volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see the reference before the constructor finishes.
     */
    private static volatile UpdateFile instance;
    /**
     * A single thread runs fetches in submission order, so two fetches never use the staging
     * folder at the same time.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private Activity activity;

    // loading UI (main thread only)
    private ProgressDialog dialog;
    /**
     * False while bytes are downloading and true once the move has started; it decides how
     * updateLoadingValue reads its value.
     */
    private boolean movePhase;
    /**
     * Running sum of the byte reports since showLoadingUI reset it.
     */
    private long loadedBytes;
    /** Total bytes of the running download ("size"); 0 = unknown. */
    private volatile long byteTotal;

    private UpdateFile(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first call creates the instance with the given activity, which may be null; later calls
     * only swap in a non-null activity, so the instance follows the latest one.
     */
    public static UpdateFile getInstance(Activity activity) {
        if (instance == null) {
            synchronized (UpdateFile.class) {
                if (instance == null) {
                    instance = new UpdateFile(activity);
                }
            }
        } else if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    public static UpdateFile getInstance() {
        return instance;
    }

    /**
     * Tries the instance's activity, then ObjectUtil.mainActivity, then PackageUtil.context, so
     * the static helpers also work before any instance exists.
     */
    private static Context getContext() {
        if (instance != null && instance.activity != null) {
            return instance.activity;
        }
        if (ObjectUtil.mainActivity != null) {
            return ObjectUtil.mainActivity;
        }
        return PackageUtil.context;
    }

    /** Absolute folder of the downloaded game files, with a trailing separator. */
    public static String getPreloadRoot() {
        // Rebuilt on each call from the current context's files folder; the trailing separator
        // lets callers append a relative path directly.
        return getContext().getFilesDir().getAbsolutePath() + File.separator + PRELOAD_DIR + File.separator;
    }

    private static String getStagingRoot() {
        return getContext().getFilesDir().getAbsolutePath() + File.separator + STAGING_DIR + File.separator;
    }

    /** Prepares the local root that serves url (http://homeland.com/index.html): the preload root. */
    public static void open(String url, Activity activity) {
        // Registers the activity and creates the root folder when missing; the url argument is not
        // read.
        getInstance(activity);
        File root = new File(getPreloadRoot());
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /** No APK update applies: start the hot update. Files come only when the game asks, so nothing is pending. */
    public void init() {
        ObjectUtil.sendToMain(16, "");
    }

    /** JS downUpdateFile: fetch the files with the loading UI, then move them into the preload root. */
    public void downFile(final String json) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // 13 is sent before parsing, so even a malformed request shows the dialog before
                // its 20 report.
                ObjectUtil.sendToMain(13, "");
                String error = fetch(json);
                if (error != null) {
                    // On failure, 20 carries the reason text and 16 is not sent, so the hide comes
                    // from handling 20.
                    ObjectUtil.sendToMain(20, error);
                    return;
                }
                ObjectUtil.sendToMain(16, "");
            }
        });
    }

    /** JS downFile: the same fetch without the loading UI; ends with 21 "1" or "0". */
    public void downFile2(final String json) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String error = fetch(json);
                // Any reason becomes "0"; fetch logs the details on every failure path.
                ObjectUtil.sendToMain(21, error == null ? "1" : "0");
            }
        });
    }

    /** Downloads into the staging folder and moves a complete set into the root. null = done, else the reason. */
    private String fetch(String json) {
        String staging = getStagingRoot();
        try {
            // Gson parses into a plain Map, so numbers arrive as Double and arrays as List, which
            // is why size goes through StringUtil.getValue and list through toList.
            Map<String, Object> map = new Gson().fromJson(json, Map.class);
            String url = String.valueOf(map.get("url"));
            List<String> files = toList(map.get("list"));
            // String.valueOf turns a missing url into the text "null", so presence is tested on
            // the raw map value.
            if (map.get("url") == null || files.isEmpty()) {
                Log.e(TAG, "fetch: no url or list: " + json);
                return "更新文件列表错误";
            }
            // Trailing slashes are stripped because every entry in remote starts with "/": a url
            // ending in "dir//" becomes "dir", and "dir" plus "/a.js" has a single slash.
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            // A missing or non-numeric size gives 0, which leaves the bar still during the
            // download.
            byteTotal = StringUtil.getValue(map.get("size"), 0);

            // Clearing staging first keeps files from an earlier failed or interrupted attempt
            // from counting as downloaded.
            FileUtils.deleteFile(new File(staging));
            new File(staging).mkdirs();
            ArrayList<String> remote = new ArrayList<String>();
            for (String path : files) {
                // HttpDown creates no folder whose name has a dot, so the folders are made here.
                File parent = new File(staging + path).getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                remote.add("/" + path);
            }
            // Success is judged below from the files on disk, not from this call; the total is
            // narrowed to int for it.
            HttpDown.downLoadFileList(remote, url, staging, (int) byteTotal);

            for (String path : files) {
                // isFile rejects both a missing path and a folder. One missing file fails the
                // whole batch, deletes staging and leaves the preload root untouched.
                if (!new File(staging + path).isFile()) {
                    Log.e(TAG, "fetch: not downloaded: " + url + "/" + path);
                    FileUtils.deleteFile(new File(staging));
                    return "更新文件下载失败，请检查网络后重试";
                }
            }

            // 15 moves the dialog into the move phase before the move begins.
            ObjectUtil.sendToMain(15, "正在更新文件...");
            // The last argument is files.size() / 20 but never below 1: 45 files give 2 and 10
            // files give 1. fetch returns null right after this call.
            FileUtils.addMoveDirectoryEvent(staging, getPreloadRoot(), files.size(), Math.max(1, files.size() / 20));
            return null;
        } catch (Exception e) {
            Log.e(TAG, "fetch: " + e.toString());
            // Any exception, bad JSON included, also clears staging so nothing partial stays
            // behind.
            FileUtils.deleteFile(new File(staging));
            return "更新文件失败";
        }
    }

    /** A JSON array (List) or a text "a,b", "[a, b]" or "[\"a\",\"b\"]" as relative paths without a leading "/". */
    private static List<String> toList(Object list) {
        List<String> names = new ArrayList<String>();
        if (list == null) {
            return names;
        }
        List<String> parts = new ArrayList<String>();
        // Gson gives a List for a JSON array; each item is turned into text with String.valueOf.
        if (list instanceof List) {
            for (Object o : (List) list) {
                parts.add(String.valueOf(o));
            }
        } else {
            String text = String.valueOf(list).trim();
            // The literal text null yields an empty list.
            if (text.equals("null")) {
                return names;
            }
            if (text.startsWith("[") && text.endsWith("]")) {
                text = text.substring(1, text.length() - 1);
            }
            // Example: the text ["a.js", "/res/b.png"], with quotes, loses its brackets and splits
            // into two parts; the loop below trims, unquotes and strips the slash, giving a.js and
            // res/b.png.
            Collections.addAll(parts, text.split(","));
        }
        for (String part : parts) {
            String name = part.trim();
            // The length check keeps a lone quote character from being cut with an invalid range.
            if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
                name = name.substring(1, name.length() - 1);
            }
            while (name.startsWith("/")) {
                name = name.substring(1);
            }
            // Empty names, as from "a,,b" or a trailing comma, are dropped.
            if (!name.equals("")) {
                names.add(name);
            }
        }
        return names;
    }

    // region checks (answered to the game)
    public static String check_package(String list, boolean checkNum, String uiName, String uiRoot) {
        // list is a String here, so toList takes its text branch.
        List<String> files = toList(list);
        if (uiName != null && !uiName.equals("")) {
            String root = uiRoot == null ? "" : uiRoot;
            // uiRoot "ui" and uiName "main.json" give ui/main.json; a root already ending in "/"
            // is used as it is.
            if (!root.equals("") && !root.endsWith("/")) {
                root += "/";
            }
            // Passing the joined name through toList strips quotes and leading slashes, and splits
            // it on commas.
            files.addAll(toList(root + uiName));
        }
        List<String> miss = new ArrayList<String>();
        for (String path : files) {
            if (!exists(path)) {
                miss.add(path);
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        // Example: list "a.js,b.png" with only a.js present gives ok 0, total 2, exist 1 and miss
        // [b.png]. The keys come from a HashMap, so their order in the JSON is not fixed.
        result.put("ok", miss.isEmpty() ? 1 : 0);
        result.put("total", files.size());
        result.put("exist", files.size() - miss.size());
        if (!checkNum) {
            result.put("miss", miss);
        }
        if (uiName != null && !uiName.equals("")) {
            result.put("ui_name", uiName);
        }
        return new Gson().toJson(result);
    }

    /** In the preload root, or bundled under assets/game/. */
    private static boolean exists(String path) {
        // The preload root wins; for assets, opening a stream is the presence test, and the stream
        // is closed at once.
        if (new File(getPreloadRoot() + path).isFile()) {
            return true;
        }
        try {
            InputStream in = getContext().getAssets().open("game/" + path);
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String check_list() {
        String root = getPreloadRoot();
        ArrayList<String> paths = new ArrayList<String>();
        // getAllFiles fills paths; only entries under the root prefix are kept, made relative with
        // "/" separators, then sorted so the answer is stable.
        FileUtils.getAllFiles(new File(root), paths);
        List<String> names = new ArrayList<String>();
        for (String path : paths) {
            if (path.startsWith(root)) {
                names.add(path.substring(root.length()).replace(File.separatorChar, '/'));
            }
        }
        Collections.sort(names);
        return new Gson().toJson(names);
    }
    // endregion

    // region deleting
    /** The app's cache folder and an unfinished download. */
    public static void deleteCacheFile() {
        // The cache folder itself is kept, while the staging folder is removed whole.
        deleteContents(getContext().getCacheDir());
        FileUtils.deleteFile(new File(getStagingRoot()));
    }

    /** Every downloaded game file (the preload root is emptied). */
    public static void deleteEgretUpdateFile() {
        deleteContents(new File(getPreloadRoot()));
    }

    /** Empties a folder and keeps it. */
    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtils.deleteFile(f);
            }
        }
    }

    /** The downloaded code: every .js file, and index.html and manifest.json of the root; resources stay. */
    public static void clearCodePreloadFile() {
        String root = getPreloadRoot();
        ArrayList<String> paths = new ArrayList<String>();
        FileUtils.getAllFiles(new File(root), paths);
        for (String path : paths) {
            // .js files go at any depth, but index.html and manifest.json only at the root.
            if (path.endsWith(".js")) {
                new File(path).delete();
            }
        }
        new File(root + "index.html").delete();
        new File(root + "manifest.json").delete();
    }
    // endregion

    // region loading UI (UpdateManager calls these on the main thread)
    public void showLoadingUI() {
        // Dismisses any earlier dialog and resets the counters, so a new download starts its
        // progress at 0.
        hideLoading();
        movePhase = false;
        loadedBytes = 0;
        // A failure while building or showing the dialog is only logged; the dialog field may then
        // be null or hold an unshown dialog.
        try {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage("游戏有更新，正在下载文件...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.show();
            dialog.setProgress(0);
        } catch (Exception e) {
            Log.e(TAG, "showLoadingUI: " + e.toString());
        }
    }

    /** The text of the next step (the move); from here on values are percents. */
    public void showLoadingMessage(String msg) {
        // From here on, updateLoadingValue treats its value as a percent.
        movePhase = true;
        if (dialog != null) {
            dialog.setMessage(msg);
            dialog.setProgress(0);
        }
    }

    /**
     * While downloading: the bytes since HttpDown's last report (14), summed against "size".
     * After showLoadingMessage: a percent (96, 24).
     */
    public void updateLoadingValue(int value) {
        if (dialog == null) {
            return;
        }
        if (movePhase) {
            // Percent values are capped at 100.
            dialog.setProgress(Math.min(100, value));
            return;
        }
        // Example: size 12345 and reports totalling 6000 bytes give 6000*100/12345 = 48. The
        // download bar stops at 99, so only the move phase reaches 100; with size 0 the sum grows
        // but the bar does not move.
        loadedBytes += value;
        if (byteTotal > 0) {
            dialog.setProgress((int) Math.min(99, loadedBytes * 100 / byteTotal));
        }
    }

    public void hideLoading() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "hideLoading: " + e.toString());
            }
            // Nulled so later updates are ignored and a second hide does nothing.
            dialog = null;
        }
    }
    // endregion
}
