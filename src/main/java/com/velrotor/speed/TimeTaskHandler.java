/*
 * Posts runnables to a Handler and remembers each distinct one so it can later be cancelled,
 * either singly or all at once. The Handler is static and built with the no-argument constructor,
 * so it binds to the looper of the thread that first loads the class, and every instance shares
 * it. Entries are not removed when a task runs, so they stay listed until removeCallback or
 * removeCallbacks is called.
 */
package com.velrotor.speed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class TimeTaskHandler {
    private static Handler mHandler = new Handler();
    private List<Runnable> mRunnables = null;

    public TimeTaskHandler() {
        mRunnables = new ArrayList<>();
    }

    /**
     * 马上执行该任务
     * @param runnable 任务
     */
    public void post(Runnable runnable) {
        if (runnable != null) {
            mHandler.post(runnable);
            addRunnable(runnable);
        }
    }

    /**
     * 延时执行任务
     * @param runnable 任务
     * @param delayMillis 延时时间
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            if (delayMillis <= 0) {
                mHandler.post(runnable);
            } else {
                mHandler.postDelayed(runnable, delayMillis);
            }

            addRunnable(runnable);
        }
    }

    public void removeCallbacks() {
        for (Runnable runnable : mRunnables) {
            mHandler.removeCallbacks(runnable);
        }

        mRunnables.clear();
    }

    public void removeCallback(Runnable runnable) {
        for (Runnable posted : mRunnables) {
            if (posted == runnable) {
                mHandler.removeCallbacks(runnable);
                // Breaks right after removal, because continuing the for-each over the modified
                // list would throw.
                mRunnables.remove(runnable);
                break;
            }
        }
    }

    private void addRunnable(Runnable runnable) {
        // 避免重复加入到队列中
        for (Runnable posted : mRunnables) {
            if (posted == runnable) {
                return;
            }
        }

        mRunnables.add(runnable);
    }
}
