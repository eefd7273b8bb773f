/*
 * Encodes a Bitmap into an in-memory PNG byte array and can recycle the bitmap once it has been
 * encoded.
 */
package net.sourceforge.simcpux;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * Compresses the bitmap to PNG bytes (lossless, keeps transparency), e.g. for a share thumb.
     *
     * @param needRecycle recycle bmp afterwards; the caller must not use it again then
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has written the encoded bytes into output, so
            // the returned array no longer depends on the bitmap.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // The bytes were already copied into result, so a failure while closing is only logged
            // and does not change the return value.
            output.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }
}
