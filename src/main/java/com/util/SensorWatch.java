/*
 * Detects shakes from the accelerometer and runs a callback for each one, through a single shared
 * instance. The static start and stop methods are the entry points, and both do nothing unless
 * DataMode.useSensorLog is set. start registers one reused listener and installs the callback,
 * while stop unregisters the listener. The listener compares each reading with the previous one,
 * fires when the change is large enough, then ignores events for ten seconds. Detection state
 * lives in the instance fields, so it survives stop and start.
 */
package com.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 传感器监听
 */
public class SensorWatch {
    private static final String TAG = "SensorWatch";
    private SensorManager sensorManager;
    private Sensor sensor;
    private Context mContext;
    private static SensorWatch instance;
    private SensorEventListener listener;

    /**
     * Lazily creates the instance without locking. The first context passed is the one kept, and
     * later ones are ignored.
     */
    public static SensorWatch getInstance(Context context) {
        if (instance == null) {
            instance = new SensorWatch(context);
        }
        return instance;
    }

    /**
     * Only the application context is kept. If the device has no accelerometer, sensor is null and
     * register and unregister do nothing.
     */
    public SensorWatch(Context context) {
        this.mContext = context.getApplicationContext();
        //sensorManager:用来创建一个传感器管理器
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //type_accelerometer:传感器类型  加速度传感器
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static void stop(Context context) {
        start(false, context, null);
    }

    /**
     * With on false the callback argument is ignored, and the last callback stays set.
     */
    public static void start(boolean on, Context context, ISensorCallBack callBack) {
        if (!DataMode.useSensorLog) {
            return;
        }
        if (on) {
            getInstance(context).startWatch().setSensorCallBack(callBack);
        } else {
            getInstance(context).unregister();
        }
    }

    //  评判标准
    private long lastTime;// 上一次检测时间
    /**
     * This is not a measured time; it only scales the change, so speed is magnitude / 600 * 1000
     * and exceeds 50 only when the change in readings is over 30. For example, a change of (3, 4,
     * 0) has magnitude 5 and gives about 8.3, which does not count as a shake.
     */
    private int timeInterval = 600;// 设置两次检测的时间间隔
    private int acceleration = 50;//评判的加速度

    private boolean isRegisterSuccess;
    //  x/y/z方向的加速度
    private float lastX, lastY, lastZ;
    //  是否已经初始化
    private boolean isInitPosition;

    public SensorWatch startWatch() {
        Log.e(TAG, "startWatch");
        if (listener == null) {
            listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    try {
                        long currentTime = System.currentTimeMillis();
                        // lastTime starts at 0, so the first event passes the ten-second gate.
                        long gabTime = currentTime - lastTime;

                        // 上次触发后 10 秒内不再检测
                        if (10000 > gabTime) {
                            // Returning here also skips updating lastX/Y/Z, so the first reading
                            // after the quiet period is compared with the reading that triggered
                            // the last shake.
                            return;
                        }
                        //获取三轴的方向的加速度
                        float[] values = event.values;
                        // On the first event the previous values are set equal to the current
                        // ones, so the change is zero and that event never triggers.
                        if (!isInitPosition) {
                            //  初始化，获取当前值
                            lastX = values[0];
                            lastY = values[1];
                            lastZ = values[2];

                            isInitPosition = true;
                        }
                        //  本次最新的运动数据
                        float x = values[0];
                        float y = values[1];
                        float z = values[2];
                        //  本次位置与上次记录位置的差值
                        float gabX = x - lastX;
                        float gabY = y - lastY;
                        float gabZ = z - lastZ;

                        //  并且记录最新的数据
                        lastX = x;
                        lastY = y;
                        lastZ = z;
                        //  计算本次移动的速度
                        double speed = Math.sqrt(gabX * gabX + gabY * gabY + gabZ * gabZ) / timeInterval * 1000;
                        //  判断是否摇一摇
                        if (speed > acceleration ) {
                            if (iSensorCallBack != null) {
                                //  反馈，摇一摇后，需要执行的任务
                                iSensorCallBack.action();
                            }
                            // The quiet period starts even when no callback is set.
                            lastTime = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {
                }
            };

        }
        register();
        return this;
    }

    public void register() {
        if (sensorManager != null && sensor != null && listener != null) {
            //SensorManage.SENSOR_DELAY_UI 表示deley值为60ms  说白了就是频率 大概每隔60ms去取一次值
            isRegisterSuccess = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Relies on the result of the last registerListener call; the flag is left unchanged after
     * unregistering.
     */
    public void unregister() {
        if (sensorManager != null && sensor != null && listener != null) {
            if (isRegisterSuccess) {
                sensorManager.unregisterListener(listener, sensor);
            }
        }

    }

    /**
     * Dropping the listener makes the next startWatch build a new one, while the last readings and
     * timestamp stay on the instance.
     */
    public void destroy() {
        unregister();
        listener = null;
    }

    //  摇一摇后的任务
    private ISensorCallBack iSensorCallBack;

    public void setSensorCallBack(ISensorCallBack callBack) {
        this.iSensorCallBack = callBack;
    }

    public interface ISensorCallBack {
        void action();
    }
}
