/*
 * Turns the screen off while something is close to the proximity sensor and back on when it moves
 * away, by holding a proximity-screen-off wake lock only while readings are near. init looks up
 * the sensor and lock and registers this object as the listener. onSensorChanged then acquires or
 * releases the lock for each reading, and destory unregisters the listener and releases the lock.
 * init must run before the other two, whose failures are caught and printed.
 */
package com.garledor.taofu.activity.phone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

public class SensorManagerUtil implements SensorEventListener {
    SensorManager sensorManager; // 传感器管理对象
    Sensor mSensor; // 传感器对象
    PowerManager.WakeLock mWakeLock;// 电源管理对象

    /**
     * 初始化SensorManagerUtil
     *
     * @param context 上下文
     */
    public void init(Context context) {
        try {
            // 获得传感器管理器对象
            sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            // 获得距离传感器
            mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

            // 获取电源管理服务
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // 获得电源锁，持有时在接近的时候屏幕会熄灭，离开的时候就会亮起来
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                    "InCallScreen2");
            // 其中第一个参数为电源锁级别，第二个是日志tag。
            // 给传感器设置监听器
            sensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }catch (Exception e){}
    }

    // 当传感器监测到的数值发生变化时会调用该方法
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // values[0] is the distance the proximity sensor reports for this event.
            float value = event.values[0]; // 获取当前值

            // A reading below the sensor's maximum range counts as near; the maximum counts as far.
            if (value < mSensor.getMaximumRange()) { // 当前值小于最大量程，表示物体靠近
                // The isHeld checks keep acquire and release paired, so repeated near or far
                // readings neither stack holds nor release an unheld lock.
                if (!mWakeLock.isHeld()) // 未持有电源锁时获取，使屏幕熄灭
                    mWakeLock.acquire();
            } else {// 其他情况释放电源锁，点亮屏幕
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 当传感器数据的精度发生变化时会调用该方法
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 销毁
     */
    public void destory() {
        try {
            // 注销传感器监听事件
            sensorManager.unregisterListener(this);
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // Until init runs again, a later destory call hits a null lock, and the resulting
            // exception is caught and printed.
            mWakeLock = null;
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
