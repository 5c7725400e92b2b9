// Stand-in for the SVGA player library's image view (its renderer is not rebuilt): it steps the
// frames of its SVGADrawable on the main looper, FPS a second, and tells the callback. It loops
// until stopped; a stop leaves the last frame shown (Forward) or goes back to the first
// (Backward), or clears the view when clearsAfterStop is set.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {

    public enum FillMode {
        Backward,
        Forward
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SVGACallback mCallback;
    private SVGAClickAreaListener mClickListener;
    private boolean mClearsAfterStop = true;
    private FillMode mFillMode = FillMode.Forward;
    private boolean mAnimating = false;
    private int mFrame = 0;
    private int mStartFrame = 0;
    private int mEndFrame = 0;
    private boolean mReverse = false;

    /**
     * Frames are stepped by this handler runnable rather than by the ValueAnimator the library
     * uses. The library's loops count has no counterpart here, so the range repeats until the
     * animation is paused or stopped.
     */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            int next = mFrame + (mReverse ? -1 : 1);
            if (next < mStartFrame || next > mEndFrame) {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
                if (!mAnimating) {
                    return;
                }
                next = mReverse ? mEndFrame : mStartFrame;
            }
            showFrame(next);
            mHandler.postDelayed(this, 1000 / videoItem().getFPS());
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    /** Kept only: nothing is drawn, so no click area is ever tapped. */
    public void setOnAnimKeyClickListener(SVGAClickAreaListener clickListener) {
        mClickListener = clickListener;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        mClearsAfterStop = clearsAfterStop;
    }

    public void setFillMode(FillMode fillMode) {
        mFillMode = fillMode;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    public void startAnimation(SVGARange range, boolean reverse) {
        SVGAVideoEntity videoItem = videoItem();
        if (videoItem == null) {
            return;
        }
        int last = videoItem.getFrames() - 1;
        mStartFrame = range == null ? 0 : Math.max(0, Math.min(range.location, last));
        mEndFrame = range == null ? last : Math.max(mStartFrame, Math.min(range.location + range.length - 1, last));
        mReverse = reverse;
        play(reverse ? mEndFrame : mStartFrame);
    }

    public void pauseAnimation() {
        halt();
        if (mCallback != null) {
            mCallback.onPause();
        }
    }

    public void stopAnimation() {
        halt();
        if (mClearsAfterStop) {
            clear();
        } else if (mFillMode == FillMode.Backward && videoItem() != null) {
            showFrame(mReverse ? mEndFrame : mStartFrame);
        }
        if (mCallback != null) {
            mCallback.onFinished();
        }
    }

    /** Stops and shows nothing until the next start. */
    public void clear() {
        halt();
        setImageDrawable(null);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        SVGAVideoEntity videoItem = videoItem();
        if (videoItem == null || frame < 0 || frame >= videoItem.getFrames()) {
            return;
        }
        halt();
        mStartFrame = 0;
        mEndFrame = videoItem.getFrames() - 1;
        mReverse = false;
        if (andPlay) {
            play(frame);
        } else {
            showFrame(frame);
        }
    }

    public void stepToPercentage(double percentage, boolean andPlay) {
        SVGAVideoEntity videoItem = videoItem();
        if (videoItem != null) {
            stepToFrame(Math.min((int) (videoItem.getFrames() * percentage), videoItem.getFrames() - 1), andPlay);
        }
    }

    private SVGAVideoEntity videoItem() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? ((SVGADrawable) drawable).getVideoItem() : null;
    }

    private void play(int frame) {
        halt();
        mAnimating = true;
        showFrame(frame);
        mHandler.postDelayed(mStep, 1000 / videoItem().getFPS());
    }

    private void halt() {
        mAnimating = false;
        mHandler.removeCallbacks(mStep);
    }

    private void showFrame(int frame) {
        mFrame = frame;
        invalidate();
        if (mCallback != null) {
            mCallback.onStep(frame, (frame + 1) / (double) videoItem().getFrames());
        }
    }
}
