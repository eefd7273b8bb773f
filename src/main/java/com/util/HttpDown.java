/*
 * Downloads files over HTTP into a mirrored local directory tree, and sends string or JSON bodies
 * as HTTP POSTs. Each HttpDown constructor call downloads one file on the calling thread: it
 * creates the local directories, streams the body to disk and reports progress through
 * ObjectUtil.sendToMain with code 14. The POST helpers run on a lazily created cached thread pool
 * held in the static cachedThreadPool. sendPost targets the static errorUrl. sendHttpPost parses
 * the reply as JSON and hands it to an HttpRunnableCallBack, which then runs on the activity's UI
 * thread.
 */
package com.util;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpDown {

    /**
     * 下载fileList中指定url指向的文件。
     *
     * @param fileList   包含在url上文件相对路径的List
     * @param remoteRoot 上级服务器运行的URL(包含域名和端口 如:"www.files.example")
     * @param localRoot  要在本地建立目录树的根目录,需保证存在。（末尾一定要加一个斜杠/）
     */

    public static void downLoadFileList(ArrayList fileList, String remoteRoot, String localRoot, int totalSize) {
        // Each constructor finishes its transfer before it returns, so the files download one
        // after another on the caller's thread. Entries must be Strings, or the cast throws.
        for (int i = 0; i < fileList.size(); i++) {
            String fileInfo = (String) fileList.get(i);
            new HttpDown(fileInfo, remoteRoot, localRoot);
        }
    }

    /**
     * 由文件的remotePos、URL(包括域名)生成url
     * 在本地localRoot目录下在建立和远程同样的目录树
     * 并根据远程的路径、文件名建立指定的本地文件
     *
     * @param remotePos 通过URL访问文件的路径(和本地路径相同)及文件名
     *                  (需与根目录一致，如："/magnetStorm/sysdir/new/xxx/configFiles/config_xxx.txt")
     * @param urlRoot   上级服务器运行的URL(运行服务器的域名 如:"www.files.example")
     * @param localRoot 要在本地建立目录树的根目录,需保证存在。（末尾一定要加一个斜杠/）
     */
    public HttpDown(String remotePos, String urlRoot, String localRoot) {
        // "/magnetStorm/a/b.txt" splits into "", "magnetStorm", "a" and "b.txt". The empty first
        // element comes from the leading slash.
        String[] pathFiles = remotePos.split("/");
        // 路径中不允许出现上级目录，保证文件落在localRoot之下
        for (String part : pathFiles) {
            if (part.equals("..")) {
                Log.e("HttpDown", "invalid path: " + remotePos);
                return;
            }
        }
        // 逐级拼接出每一层的路径
        for (int i = 1; i < pathFiles.length; i++) {
            // Turns each element into its cumulative path: "", "/magnetStorm", "/magnetStorm/a",
            // "/magnetStorm/a/b.txt".
            pathFiles[i] = pathFiles[i - 1] + "/" + pathFiles[i];
        }
        for (int i = 0; i < pathFiles.length; i++) {
            // Any prefix without a dot counts as a directory. The check runs on the whole prefix,
            // so once a directory name contains a dot, it and every deeper level are skipped.
            // mkdir works without mkdirs because shallower prefixes are created first. The empty
            // prefix maps to localRoot itself.
            if (! pathFiles[i].contains(".")) {
                File dir = new File(localRoot + pathFiles[i]);
                if (! dir.exists()) {
                    dir.mkdir();
                }
            }
        }
        URL url;
        try {
            // The URL is a plain concatenation, so urlRoot must carry a scheme; otherwise new URL
            // throws and the MalformedURLException branch below runs.
            url = new URL(urlRoot + remotePos);
            HttpURLConnection connection = null;
            FileOutputStream fos = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                InputStream in = connection.getInputStream();
                File localFile = new File(localRoot + remotePos);
                // The local file is created or truncated before the status check, so an error
                // status leaves an empty file behind.
                fos = new FileOutputStream(localFile);
                byte[] bt = new byte[1024];
                int length;

                connection.connect();

                int nFileLength = connection.getContentLength();
                long nFilePos = 0;
                long nReportedPos = 0;
                int percentage = 0;

                // Only status codes below 400 copy the body.
                if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    while ((length = in.read(bt)) > 0) {
                        nFilePos += length;
                        // Reports on every change of the whole-number percentage. The value sent is
                        // the byte count since the last report, not the percentage, so the reports
                        // add up to the file's size.
                        if ((int) (nFilePos * 100 / nFileLength) != percentage) {
                            percentage = (int) (nFilePos * 100 / nFileLength);
                            // With a 2000-byte body read as 1024 and then 976 bytes, the first
                            // read gives 51 percent and sends 1024, and the second gives 100 and
                            // sends 976.
                            ObjectUtil.sendToMain(14, (nFilePos - nReportedPos) + "");
                            nReportedPos = nFilePos;
                        }
                        fos.write(bt, 0, length);
                    }
                }

                connection.disconnect();
                fos.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                // 下载失败时关闭连接和文件，并删掉写了一半的文件，调用方据文件缺失得知失败
                if (connection != null) {
                    connection.disconnect();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                    new File(localRoot + remotePos).delete();
                }
            }
        } catch (MalformedURLException e1) {
            // A malformed URL is only logged. Directories created above remain, and no file is
            // written.
            e1.printStackTrace();
        }
    }

    /**
     * Posts data as the request body to errorUrl on the shared pool and reads the whole reply.
     * Every failure is only printed, and nothing reaches the caller.
     */
    public static void sendPost(final String data) {
        // The pool is created on first use, and the same pool serves sendHttpPost.
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OutputStreamWriter w;
                try {
                    URL realUrl = new URL(errorUrl);
                    URLConnection connection = realUrl.openConnection();
                    connection.setDoOutput(true);
                    w = new OutputStreamWriter(connection.getOutputStream());
                    w.write(data);
                    w.flush();

                    StringBuffer res = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String result = null;
                    while ((result = br.readLine()) != null) {
                        res.append(result);
                    }

                    w.close();
                    br.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    public static ExecutorService cachedThreadPool;
    /**
     * sendPost reads this value when each task runs, not when the task is queued.
     */
    public static String errorUrl;

    /**
     * Stores jo on the callback as requestJsonObj, then sends its text without a JSON content-type
     * header. jo must be non-null, since toString is called on it here on the caller's thread.
     */
    public static void sendHttpPost(final Activity activity, String url, JSONObject jo, HttpRunnableCallBack callBack) {
        if (callBack != null) {
            callBack.requestJsonObj = jo;
        }
        sendHttpPost(activity, url, jo.toString(), callBack, false);
    }

    /**
     * Sends param unchanged, without the JSON content-type header.
     */
    public static void sendHttpPost(final Activity activity, String url, String param, HttpRunnableCallBack callBack) {
        sendHttpPost(activity, url, param, callBack, false);
    }

    /**
     * 发出请求,不处理返回数据(服务器返回了数据，但是这里不处理,需要在回调类里获取)
     *
     * @param activity      从哪个Activity发出的
     * @param url           请求的url
     * @param param         参数
     * @param callBack      收到返回后处理的Runnable
     * @param addJsonHeader 是否加json头
     */
    public static void sendHttpPost(final Activity activity, final String url, final String param, final HttpRunnableCallBack callBack, final boolean addJsonHeader) {
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                PrintWriter out = null;
                BufferedReader in = null;
                String result = "";
                try {
                    URL realUrl = new URL(url);
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    // 设置通用的请求属性
                    conn.setRequestProperty("accept", "*/*");
                    if (addJsonHeader) {
                        conn.setRequestProperty("Content-Type", "application/json");
                    }
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(param);
                    // flush输出流的缓冲
                    out.flush();
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Lines are joined without their line breaks before parsing.
                        result += line;
                    }
                    Log.d("HttpDown", "url=" + url + "param=" + param + ", result=" + result);
                    // A reply that is not a JSON object throws here. The exception is only
                    // printed, and the callback never runs.
                    JSONObject jsonResult = new JSONObject(result);
                    if (callBack != null) {
                        callBack.result = jsonResult;
                        // result is set before the callback is posted, so run sees it on the UI
                        // thread. activity must be non-null whenever a callback is given.
                        activity.runOnUiThread(callBack);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed whether the request succeeded or not.
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
