/*
 * Hosts an inner FrameLayout that the shared joiner renders its preview into. initWithPreview
 * binds the layout. stopPreview, which also runs on detach, stops playback and removes the layout.
 */
package com.sun.txugc.ugc.joiner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

public class TXUGCJoinerView extends FrameLayout {

  // 播放预览界面
  private FrameLayout mJoinerLayout;

  public TXUGCJoinerView(Context context) {
    this(context, null);
  }

  public TXUGCJoinerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The inner layout is created up front, so the first initWithPreview can bind it without
   * building a new one.
   */
  public TXUGCJoinerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    mJoinerLayout = new FrameLayout(context);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    addView(mJoinerLayout, params);
  }

  /**
   * 将预览布局设置为合成器的预览视图
   */
  public void initWithPreview(int render) {
    TXVideoJoiner joiner = TXUGCJoinerManager.getInstance().getTXVideoJoiner();
    // After stopPreview or a detach the layout is gone: a new one takes its place.
    if (mJoinerLayout == null) {
      mJoinerLayout = new FrameLayout(getContext());
      addView(mJoinerLayout, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    // The render mode arrives as a raw int from JS and is not checked here.
    TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
    param.videoView = mJoinerLayout;
    param.renderMode = render;
    joiner.initWithPreview(param);
  }

  /**
   * After this runs mJoinerLayout is null, so a later initWithPreview on this view makes a new
   * one for the joiner.
   */
  public void stopPreview() {
    TXVideoJoiner joiner = TXUGCJoinerManager.getInstance().getTXVideoJoiner();
    // The manager builds a joiner whenever none exists, so this branch is normally taken.
    if (joiner != null) {
      joiner.stopPlay();
    }

    if (mJoinerLayout != null) {
      removeView(mJoinerLayout);
      mJoinerLayout = null;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Detaching stops playback and drops the layout, so a reattached view shows nothing until
    // initWithPreview runs again.
    stopPreview();
  }
}
