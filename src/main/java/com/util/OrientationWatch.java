/*
 * Reports landscape display rotations to one registered callback, using the orientation sensor
 * only as a trigger. startWatch builds the sensor listener once, records the current display
 * rotation as the baseline and enables it. Each sensor event re-reads the display rotation from
 * WindowManager and calls back only when the rotation differs from the last reported value and is
 * Surface.ROTATION_90 or ROTATION_270. stopWatch disables sensing, and destroy also drops the
 * listener so the next startWatch creates a new one.
 */
package com.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationWatch {

    private static final String TAG = OrientationWatch.class.getSimpleName();
    private Context mContext;
    private OrientationEventListener mLandOrientationListener;
    private OnOrientationListener mOrientationListener;

    public OrientationWatch(Context context) {
        // Keeps the application context, not the caller's, so an Activity passed in is not held by
        // a long-lived watcher.
        mContext = context.getApplicationContext();
    }



    private int ORIENTATION_0 = 0;
    private int ORIENTATION_90 = 90;
    private int ORIENTATION_180 = 180;
    private int ORIENTATION_270 = 270;

    /**
     * Holds a Surface.ROTATION_* value (0 to 3), not degrees. Portrait rotations never overwrite
     * it, so after 90 -> 0 -> 90 the second 90 is not reported.
     */
    private int mLastOrientation = 0;


    private enum Orientation {
        Port, Land
    }
    public void startWatch() {
        Log.e(TAG, "startWatch");
        if (mLandOrientationListener == null) {
            mLandOrientationListener = new OrientationEventListener(mContext,
                    SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int rotation) {
                    // With no callback set, events are dropped without updating mLastOrientation.
                    if (mOrientationListener == null) {
                        return;
                    }
                    // The sensor angle is discarded, and only the display's own rotation decides.
                    rotation = getScreenRotation();
                    if (rotation != mLastOrientation) {
                        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                            mLastOrientation = rotation;
                            mOrientationListener.onOrientationChanged(mLastOrientation);
                        }
                    }

                }
            };
        }
        // The baseline is reset on every start, so a rotation made while stopped is not reported.
        mLastOrientation = getScreenRotation();

        mLandOrientationListener.enable();
    }

    private int getScreenRotation() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    public void stopWatch() {
        if (mLandOrientationListener != null) {
            mLandOrientationListener.disable();
        }
    }

    public void destroy() {
        stopWatch();
        mLandOrientationListener = null;
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        mOrientationListener = listener;
    }

    public interface OnOrientationListener {
        /**
         * @param orientation
         * 屏幕旋转值 {@link android.view.Surface#ROTATION_90} 或 {@link android.view.Surface#ROTATION_270}
         */
        void onOrientationChanged(int orientation);
    }
}
