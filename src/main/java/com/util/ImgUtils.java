/*
 * Decodes base64 images, downloads network images and copies asset images into a gamephoto folder.
 * The target depends on the platform: a MediaStore row under DCIM on Android 10 and later, an
 * app-specific external folder when DataMode.isOverVersionQ is set on older versions, or a public
 * external folder after a storage permission request otherwise. Results go to an optional
 * RunnableArgClass: its state is set to 1 for success or 2 for failure, path is set where the
 * target is known, and then it is run. GIFs are fetched through Glide's disk cache and copied byte
 * for byte, while other images are decoded to a Bitmap and compressed again. Downloads run on new
 * threads.
 */
package com.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.acngmhzc.gp.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.ixrevo.main.MainActivity;
import com.ixrevo.main.other.RunnableArgClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class ImgUtils {

    /**
     * base64 转bitmap
     */
    public static Bitmap base64ToBitmap(String base64, boolean isReverse) {
        // b stays null if any step throws, for example when the decoded byte array is null, so
        // callers get null rather than an exception.
        Bitmap b = null;
        byte[] bitmapArray = ObjectUtil.base64ToByteArry(base64);
        try {
            Bitmap temp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            // With isReverse the image is mirrored vertically (scale x 1, y -1) into a new bitmap
            // and the decoded one is recycled; if decoding gave null, changeScale throws on
            // getWidth and the catch leaves b null.
            if (isReverse) {
                b = changeScale(temp, 1, -1);
                if (temp != null) temp.recycle();
            } else {
                b = temp;
            }
        } catch (Exception ignored) {

        }
        return b;
    }

    /**
     * 保存base64的图片到相册
     */
    public static void saveImageToGallery(Context context, String base64) {
        // The null selects the RunnableArgClass overload, since a boolean cannot be null, so
        // nothing is mirrored or reported.
        saveImageToGallery(context, base64, false, null);
    }

    /**
     * 保存base64的图片到相册
     */
    public static void saveImageToGallery(Context context, String base64, boolean isReverse, boolean isToast) {
        // The five-argument form is called with isPNG false, so the image is saved as JPEG.
        saveImageToGallery(context, base64, isReverse, isToast, false);
    }

    /**
     * 保存base64的图片到相册
     */
    public static void saveImageToGallery(Context context, String base64, boolean isReverse, boolean isToast, boolean isPNG) {
        RunnableArgClass command = null;
        if (isToast) {
            // The callback reads state after the save has set it: 1 shows the success string, any
            // other value the error string, both passed through Language.g.
            command = new RunnableArgClass() {
                @Override
                public void run() {
                    String text = Language.g(state == 1 ? R.string.save_succ : R.string.save_error);
                    Toast.makeText(IDUtil.context, text, Toast.LENGTH_SHORT).show();
                }
            };
        }
        saveImageToGallery(context, base64, isReverse, command, isPNG);
    }

    /**
     * 保存base64的图片到相册
     */
    public static void saveImageToGallery(Context context, String base64, boolean isReverse, RunnableArgClass command) {
        saveImageToGallery(context, base64, isReverse, command, false);
    }

    /**
     * 保存base64的图片到相册
     */
    public static void saveImageToGallery(Context context, String base64, boolean isReverse, RunnableArgClass command, boolean isPNG) {
        // Decoding comes first; a null bitmap reports state 2 at once and nothing is written.
        Bitmap bitmap = base64ToBitmap(base64, isReverse);
        if (bitmap == null) {
            if (command != null) {
                command.state = 2;
                command.run();
            }
            return;
        }
        // DataMode.isOverVersionQ chooses between the paths that need no permission prompt and the
        // permission-request path; inside it, the real SDK level chooses MediaStore or an
        // app-specific folder.
        if (DataMode.isOverVersionQ) {
            String ext = isPNG ? ".png" : ".jpg";
            // The name is the current time in milliseconds plus the extension, e.g. a time of
            // 123456 gives 123456.png when isPNG is set.
            String fileName = System.currentTimeMillis() + ext;
            boolean result;
            String location;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String newPath = Environment.DIRECTORY_DCIM + File.separator + "gamephoto";
                result = saveImageToGalleryQ(context, bitmap, newPath, fileName);
                // location is only used for reporting: the MediaStore write takes the relative
                // path, and this resolves the same path under public external storage so that
                // command.path names the file's expected location.
                location = Environment.getExternalStoragePublicDirectory(newPath).getAbsolutePath();
            } else {
                // Below Q the folder comes from ObjectUtil.mainActivity, not from the context that
                // was passed in.
                location = ObjectUtil.mainActivity.getExternalFilesDir("gamephoto").getAbsolutePath();

                result = saveImageToGallery(context, bitmap, location, fileName);
            }
            if (command != null) {
                command.state = result ? 1 : 2;
                // path is set only in this branch; the permission branch below leaves command.path
                // untouched.
                command.path = location + File.separator + fileName;
                command.run();
            }
        } else {

            // The save runs inside havePermission, so it happens only once PermissionUtils reports
            // storage access for request code 0; this branch always names the file .jpg, whatever
            // isPNG says.
            new PermissionUtils(context, new PermissionUtils.HavePermission() {
                @Override
                public void havePermission(int requestCode) {
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gamephoto";
                    String fileName;
                    fileName = System.currentTimeMillis() + ".jpg";
                    boolean result = saveImageToGallery(context, bitmap, filePath, fileName);
                    if (command != null) {
                        command.state = result ? 1 : 2;
                        command.run();
                    }
                }
            }).requestPerssionStorage(0);
        }
    }


    /**
     * 保存bitmap到指定文件夹
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String newPath, String fileName) {
        boolean isSucceed = false;
        File file = new File(newPath);
        // mkdir creates only the last folder, so the parent of newPath must already exist;
        // otherwise opening the stream throws and false is returned.
        if (!file.exists()) {
            file.mkdir();
        }
        File newFile = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // The format comes from the last four characters: only a lowercase .png gives PNG, so
            // a.PNG or a.jpeg are written as JPEG; a name shorter than four characters throws
            // StringIndexOutOfBoundsException, which is not caught here.
            String lastFour = fileName.substring(fileName.length() - 4);
            if (lastFour.equals(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            // isSucceed is what compress reports; the flush, media scan and recycle below still
            // run when it is false.
            isSucceed = bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();
            Uri localUri = Uri.fromFile(newFile);
            // The media scanner broadcast asks the system to index the new file so that it appears
            // in gallery apps.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            context.sendBroadcast(localIntent);
            // The caller's bitmap is recycled here, so it must not be drawn or saved again after a
            // successful write; after an IOException it is left unrecycled.
            bitmap.recycle();
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return isSucceed;
    }

    /**
     * 保存bitmap为java.io.File对象 app使用
     */
    public static File saveImageToFile(Context context, Bitmap bitmap, String newPath, String fileName) {
        File file = new File(newPath);
        if (!file.exists()) {
            file.mkdir();
        }
        File newFile = new File(file, fileName);
        // Writes the same way as saveImageToGallery but sends no media scan and ignores compress's
        // result; returns the written File, or null after an IOException.
        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String lastFour = fileName.substring(fileName.length() - 4);
            if (lastFour.equals(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
            System.gc();
            return newFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存bitmap到相册 Android10以上使用
     */
    static public boolean saveImageToGalleryQ(Context context, Bitmap b) {
        // Uses DCIM/gamephoto and a time-based .jpg name; unlike the file-based savers, the bitmap
        // is not recycled.
        return saveImageToGalleryQ(context, b, Environment.DIRECTORY_DCIM + File.separator + "gamephoto", System.currentTimeMillis() + ".jpg");
    }

    /**
     * 保存bitmap到相册 Android10以上使用
     */
    static public boolean saveImageToGalleryQ(Context context, Bitmap b, String newPath, String fileName) {
        // dateTaken is in milliseconds, while the MediaStore date columns below take seconds,
        // hence each division by 1000.
        long dateTaken = System.currentTimeMillis();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String mimeType = "image/jpeg";
        String lastFour = fileName.substring(fileName.length() - 4);
        if (lastFour.equals(".png")) {
            format = Bitmap.CompressFormat.PNG;
            mimeType = "image/png";
        }
        // DISPLAY_NAME gets the name without its four-character extension, e.g. 123.png becomes
        // 123, while MIME_TYPE carries the format.
        fileName = fileName.substring(0, fileName.length() - 4);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, newPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken / 1000);
        // The row is inserted as pending with an expiry one day ahead, so other apps do not see it
        // while it is being written.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (dateTaken + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // try-with-resources closes the stream on every exit, including the early false return.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // First, write the actual image data
            if (!b.compress(format, 100, out)) {
                // After a failed compress the row is left pending, with its expiry still set.
                return false;
            }
            // Everything went well above, publish it!
            values.clear();
            // Clearing IS_PENDING and the expiry publishes the image only once its bytes are
            // written.
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static void downLoad(Context context, String url) {
        // Calls the four-argument form with repeatDel false and no callback.
        downLoad(context, url, false, null);
    }

    /**
     * 下载图片
     */
    public static void downLoad(Context context, String url, boolean repeatDel, RunnableArgClass command) {
        // The query string is dropped before naming: for .../pic.gif?v=1, cleanURL ends in
        // pic.gif, fileName is pic.gif and ext is gif.
        String[] temp = url.split("\\?");
        String cleanURL = temp[0];
        int index = cleanURL.lastIndexOf("/") + 1;
        String fileName = cleanURL.substring(index);
        // Only the last three characters decide, so a.GIF is not sent to downGif; a name shorter
        // than three characters throws.
        String ext = fileName.substring(fileName.length() - 3);
        // GIFs take the byte-copy path, which keeps every frame, while BitmapFactory would decode
        // only the first.
        if (ext.equals("gif")) {
            ImgUtils.downGif(url, context, repeatDel, command);
            return;
        }
        // repeatDel and command are used only on the GIF path; here a failed network check simply
        // does nothing.
        if (ObjectUtil.isNetworkAvailable()) {
            new Thread(new Runnable() {
                private boolean down() {
                    boolean result = false;
                    try {
                        // The image is fetched from cleanURL, so without its query string, on a
                        // new thread because network access is not allowed on the main thread.
                        InputStream in = new URL(cleanURL).openStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(in); //从网络得到一个图片的资源
                        in.close();
                        // 将Bitmap存储
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            result = ImgUtils.saveImageToGalleryQ(context, bitmap);
                        } else {
                            FileOutputStream fos = new FileOutputStream(new File(context.getExternalFilesDir("gamephoto"), System.currentTimeMillis() + ".jpg"));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  // 把数据写入文件
                            fos.close();
                            Toast.makeText(IDUtil.context, "下载成功", Toast.LENGTH_SHORT).show();
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void run() {
                    down();
                }
            }).start();
        }
    }

    /**
     * 保存gif
     */
    public static void downGif(String imgUrl, Context context, boolean repeatDel, RunnableArgClass command) {
        // The name is taken without the query string, e.g. ".../anim.gif?v=2" gives "anim.gif".
        String cleanURL = imgUrl.split("\\?")[0];
        String urlName = cleanURL.substring(cleanURL.lastIndexOf("/") + 1);
        // With isOverVersionQ set below Q, urlName keeps its extension; on Q and later the
        // extension is cut, because saveGif appends .gif itself.
        if (DataMode.isOverVersionQ) {
            String fileName = urlName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String newPath = Environment.DIRECTORY_DCIM + File.separator + "gamephoto";
                // e.g. anim.gif becomes anim; a name without a dot makes lastIndexOf return -1 and
                // substring throw.
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
                saveGif(imgUrl, context, newPath, fileName, repeatDel, command);
            } else {
                String newPath = ObjectUtil.mainActivity.getExternalFilesDir("gamephoto").getAbsolutePath();

                saveGif(imgUrl, context, newPath, fileName, repeatDel, command);
            }
        } else {
            new PermissionUtils(context, new PermissionUtils.HavePermission() {
                @Override
                public void havePermission(int requestCode) {
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gamephoto";
                    // This branch writes to the public external gamephoto folder and keeps the
                    // full name from the URL.
                    saveGif(imgUrl, context, filePath, urlName, repeatDel, command);
                }
            }).requestPerssionStorage(0);
        }
    }

    private static void saveGif(String imgUrl, Context context, String newPath, String fileName, boolean repeatDel, RunnableArgClass command) {
        // filePath is the path checked for an existing file; on Q and later it is rebuilt under
        // public external storage with .gif appended, since fileName there has no extension.
        String filePath = newPath + File.separator + fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            filePath = Environment.getExternalStoragePublicDirectory(newPath).getAbsolutePath() + File.separator + fileName + ".gif";
        }
        File file = new File(filePath);
        if (file.exists()) {
            // If the file already exists and repeatDel is false, success is reported without
            // downloading, to a command when there is one.
            if (repeatDel == false) {
                if (command != null) {
                    command.state = 1;
                    command.path = filePath;
                    MainActivity.activity.runOnUiThread(command);
                }
                return;
            }
            // With repeatDel the existing file is removed and a fresh download follows.
            file.delete();
        }

        new Thread(new Runnable() {
            private boolean down() {
                boolean result = false;
                String pathStr;
                try {
                    // downloadOnly at original size makes Glide store the raw bytes in its cache;
                    // future.get blocks this worker thread until the file is ready or the load
                    // fails.
                    FutureTarget<File> future = Glide.with(context)
                            .load(imgUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File home = future.get();
                    pathStr = home.getAbsolutePath();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    return result;
                }

                OutputStream outputStream;
                try {
                    File inputFile = new File(pathStr);
                    // If Glide's cached file is missing, result stays false and nothing is
                    // written.
                    if (inputFile.exists()) {
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            ContentValues value = new ContentValues();
                            value.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                            value.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
                            value.put(MediaStore.MediaColumns.RELATIVE_PATH, newPath);
                            ContentResolver resolver = context.getContentResolver();
                            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                            // When the MediaStore insert gives no Uri, the copy stops and false is
                            // returned.
                            if (insertUri == null) return result;
                            outputStream = resolver.openOutputStream(insertUri);
                        } else {
                            outputStream = new FileOutputStream(newPath + File.separator + fileName);
                        }

                        InputStream inputStream = new FileInputStream(pathStr);
                        // Plain stream copy, so the cached bytes are written unchanged; byteSum is
                        // the running total of bytes copied and is printed after each chunk.
                        byte[] buffer = new byte[1444];
                        int byteSum = 0;
                        int byteRead = 0;
                        while ((byteRead = inputStream.read(buffer)) != -1) {
                            byteSum += byteRead; //字节数 文件大小
                            System.out.println(byteSum);
                            outputStream.write(buffer, 0, byteRead);
                        }
                        inputStream.close();
                        outputStream.close();
                        // result becomes true only after every chunk is written and both streams
                        // are closed; any exception before this leaves it false.
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void run() {
                // The reported path is built the same way as filePath above, state follows down's
                // result, and the command runs on the UI thread through MainActivity.activity.
                boolean result = down();
                if (command != null) {
                    command.path = newPath + File.separator + fileName;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String path = Environment.getExternalStoragePublicDirectory(newPath).getAbsolutePath();
                        command.path = path + File.separator + fileName + ".gif";
                    }
                    command.state = result ? 1 : 2;
                    MainActivity.activity.runOnUiThread(command);
                }
            }
        }).start();
    }

    /**
     * 将assets内的图片导出(提供给其他应用使用) 主线程使用
     */
    public static String saveAssetImage(Context context, String path, boolean repeatDel) {
        // Returns the absolute path of the exported asset, or an empty string when the overload
        // returns null.
        int index = path.lastIndexOf("/") + 1;
        String fileName = path.substring(index);
        File file;
        String newPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q the extension is cut, because the five-argument overload appends the one from
            // path.
            String name = fileName.substring(0, fileName.lastIndexOf(".")); // 取掉 .后缀
            newPath = Environment.DIRECTORY_DCIM + File.separator + "gamephoto";
            file = saveAssetImage(context, path, newPath, name, repeatDel);
            // newPath becomes the absolute public folder only after the MediaStore call, which
            // needs the relative form.
            newPath = Environment.getExternalStoragePublicDirectory(newPath).getAbsolutePath();
        } else {
            newPath = ObjectUtil.mainActivity.getExternalFilesDir("gamephoto").getAbsolutePath();
            file = saveAssetImage(context, path, newPath, fileName, repeatDel);
        }
        if (file != null) {
            // The returned name keeps its extension, e.g. asset img/a.png gives folder/a.png,
            // matching the file the overload writes.
            return newPath + File.separator + fileName;
        }
        return "";
    }

    public static File saveAssetImage(Context context, String path, String newPath, String fileName, boolean repeatDel) {
        File file;
        try {
            String filePath = newPath + File.separator + fileName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // ext includes the dot and comes from the asset path, e.g. .png.
                String ext = path.substring(path.lastIndexOf("."));
                filePath = Environment.getExternalStoragePublicDirectory(newPath).getAbsolutePath() + File.separator + fileName + ext;
            }
            file = new File(filePath);
            if (file.exists()) {
                // With repeatDel false an existing file is returned without copying, which
                // saveAssetImage counts as success.
                if (repeatDel == false) {
                    return file;
                } else {
                    // 直接删除
                    file.delete();
                }
            }
            InputStream asset = context.getAssets().open(path);
            OutputStream outputStream = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String mimeType = "image/gif";
                // The MIME type depends on whether .png or .jpg appears after position 0 of the
                // asset path; anything else is labelled image/gif.
                if (path.indexOf(".png") > 0) {
                    mimeType = "image/png";
                } else if (path.indexOf(".jpg") > 0) {
                    mimeType = "image/jpeg";
                }
                ContentValues value = new ContentValues();
                value.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                value.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                value.put(MediaStore.MediaColumns.RELATIVE_PATH, newPath);
                ContentResolver resolver = context.getContentResolver();
                Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                // A null Uri returns null, which saveAssetImage turns into an empty path.
                if (insertUri == null) return null;
                outputStream = resolver.openOutputStream(insertUri);
            } else {
                outputStream = new FileOutputStream(file);
            }
            byte[] buffer = new byte[1024];
            int ret;
            // The loop ends when read returns 0 or -1.
            while ((ret = asset.read(buffer)) > 0) {
                outputStream.write(buffer, 0, ret);
            }
            asset.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }


    /**
     * 图片变换(反转)
     */
    private static Bitmap changeScale(Bitmap bitmap, int x, int y) {
        // Flips around the centre: scaling by -1 with the pivot at half the size keeps the image
        // in place, e.g. for height 100 the pivot is 50 and row 0 maps to 50 + 50 = 100; an axis
        // with factor 1 keeps pivot 0, where scaling does nothing.
        Matrix m = new Matrix();
        int ax = 0, ay = 0;
        if (x != 1) {
            ax = bitmap.getWidth() / 2;
        }
        if (y != 1) {
            ay = bitmap.getHeight() / 2;
        }
        m.setScale(x, y, ax, ay);
        // The result is a new ARGB_8888 bitmap of the source's size; the source is only read.
        Bitmap bm2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        Canvas c = new Canvas(bm2);
        c.drawBitmap(bitmap, m, p);
        return bm2;
    }

    private static Bitmap changeRotation(Bitmap bitmap, int r) {
        Matrix m = new Matrix();
        // For r = 90 the final translation is (source height, 0), so a point (x, y) maps to
        // (height − y, x); e.g. a 200×100 source fills the 100×200 target.
        m.setRotate(r, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        float w = 0, h = 0;
        if (r == 90) {
            w = bitmap.getHeight();
        } else {
            w = bitmap.getHeight();
            h = bitmap.getWidth();
        }
        float[] eValues = new float[9];
        m.getValues(eValues);
        float translateX = eValues[Matrix.MTRANS_X];
        float translateY = eValues[Matrix.MTRANS_Y];
        // Translating by the difference replaces the translation left by setRotate with exactly
        // (w, h).
        m.postTranslate(w - translateX, h - translateY);
        Bitmap bm2 = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        Canvas c = new Canvas(bm2);
        c.drawBitmap(bitmap, m, p);
        return bm2;
    }


    public static int getBase64ImgSize(String base64Img, double proportion) {
        // Only a data:image/png prefix is stripped; other data-URL prefixes stay in the counted
        // length.
        if (base64Img.indexOf("data:image/png;base64,") > -1) {
            base64Img = base64Img.substring("data:image/png;base64,".length());
        }
        // Everything from the first '=' on is dropped, padding included, though a '=' at index 0
        // is kept.
        int equalIndex = base64Img.indexOf("=");
        if (base64Img.indexOf("=") > 0) {
            base64Img = base64Img.substring(0, equalIndex);
        }
        int strLength = base64Img.length();
        // Each 8 characters count as 6 bytes, e.g. 4096 characters give 4096 − 1024 = 3072 bytes
        // and a return of 3; a proportion of 0 means no scaling.
        int size = strLength - (strLength / 8) * 2;
        if (proportion != 0) {
            size = (int) (size * proportion);
        }
        // Integer division rounds down, so results under 1024 bytes return 0.
        return size / 1024;
    }

}
