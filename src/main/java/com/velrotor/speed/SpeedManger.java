/*
 * Measures device-wide network throughput by sampling the cumulative receive and transmit byte
 * counters from TrafficStats. Each call divides the change since the previous sample by the
 * elapsed wall-clock time. A single lazily created instance holds the last sample for each
 * direction, so each reading depends on when that same method was last called, and the first call
 * in each direction returns 0. format turns a bytes-per-second value into a short string in binary
 * units.
 */
package com.velrotor.speed;

import android.net.TrafficStats;

import java.util.Locale;

public class SpeedManger {

    private static SpeedManger instance;

    public static SpeedManger getInstance() {
        if (instance == null) {
            synchronized (SpeedManger.class) {
                if (instance == null) {
                    instance = new SpeedManger();
                }
            }
        }
        return instance;
    }

    private SpeedManger() {

    }

    // total Rx
    private long mLastTotalRxBytes = 0;
    private long mLastTotalRxTime = 0;
    private float mLastTotalRxSpeed = 0;

    // total Tx
    private long mLastTotalTxBytes = 0;
    private long mLastTotalTxTime = 0;
    private float mLastTotalTxSpeed = 0;

    /**
     * 获取下载速度
     */
    public float getDownloadSpeed() {
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long curTime = System.currentTimeMillis();
        // Skips the first sample (time still 0) and a clock that has not advanced, returning the
        // previous speed instead, which also avoids dividing by zero.
        if (mLastTotalRxTime > 0L && curTime > mLastTotalRxTime) {
            // Example: 512000 more bytes over 500 ms gives 512000 * 1000 / 500 = 1024000 bytes per
            // second.
            mLastTotalRxSpeed = (totalRxBytes - mLastTotalRxBytes) * 1000.0F / (curTime - mLastTotalRxTime);
        }

        mLastTotalRxBytes = totalRxBytes;
        mLastTotalRxTime = curTime;

        return mLastTotalRxSpeed;
    }

    /**
     * 获取上传速度
     */
    public float getUploadSpeed() {
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long curTime = System.currentTimeMillis();
        if (mLastTotalTxTime > 0L && curTime > mLastTotalTxTime) {
            mLastTotalTxSpeed = (totalTxBytes - mLastTotalTxBytes) * 1000.0F / (curTime - mLastTotalTxTime);
        }

        mLastTotalTxBytes = totalTxBytes;
        mLastTotalTxTime = curTime;

        return mLastTotalTxSpeed;
    }

    /**
     * 格式化流量数据
     * @param data Byte
     */
    public String format(float data) {
        // Thresholds are powers of 1024, so 1536000 formats as 1500.0KB. Values below 1024 are
        // truncated to whole bytes, and the decimal separator follows the default locale.
        if (data < 1024) {// B
            return String.format(Locale.getDefault(), "%dB", (int)data);
        } else if (data >= 1024 && data < 1024 * 1024) { // KB
            return String.format(Locale.getDefault(), "%.1fKB",
                    data / 1024);
        } else if (data >= 1024 * 1024 && data < 1024 * 1024 * 1024) { // MB
            return String.format(Locale.getDefault(), "%.1fMB",
                    data / (1024 * 1024));
        } else { // GB
            return String.format(Locale.getDefault(), "%.1fGB",
                    data / (1024 * 1024 * 1024));
        }
    }
}
