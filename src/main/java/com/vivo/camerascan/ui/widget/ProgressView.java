/*
 * Draws a two-dot loading indicator: two filled circles, an active one and a white inactive one,
 * at centers and radii held in package-private fields. onMeasure places both centers at the middle
 * of the view, and onDraw paints the larger circle last so it stays on top. start posts a
 * StartAnimationTask to the view's queue. startAnimators runs three endlessly repeating animators
 * together on a 1300 ms cycle, each with an update listener that is given this view. stop cancels
 * and drops the animators so the next run builds them again.
 */
package com.vivo.camerascan.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.camerascan.utils.BezierPathFactory;
import com.vivo.camerascan.utils.DensityUtils;

public class ProgressView extends View {
  private Paint inactivePaint;
  private Paint activePaint;
  int activeRadius; // 活动点的半径
  int inactiveRadius; // 非活动点的半径
  int leftCenterX; // left点的x坐标位置
  int rightCenterX; // right点的x坐标位置
  private int midRadius;
  private int centerY;
  private int activeColor; // 活动点的颜色
  private int inactiveColor; // 非活动的颜色
  int viewWidth;
  private int viewHeight;
  /**
   * Radius bounds in pixels; the active dot starts at the maximum and the inactive dot at the
   * minimum.
   */
  int minRadiusPx = DensityUtils.dpToPx(3.5f);
  int maxRadiusPx = DensityUtils.dpToPx(10f);

  private Boolean running = false;
  private ValueAnimator firstAnimator;
  private ValueAnimator secondAnimator;
  private ValueAnimator thirdAnimator;
  private AnimatorSet animatorSet;

  public ProgressView(Context context) {
    this(context, null);
  }

  public ProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initPaints();
  }

  private void initPaints() {
    activeColor = 0xff5c81ff;
    inactiveColor = 0xffffffff;
    activePaint = new Paint();
    activePaint.setColor(activeColor);
    activePaint.setAntiAlias(true);
    activePaint.setStyle(Paint.Style.FILL);
    inactivePaint = new Paint();
    inactivePaint.setColor(inactiveColor);
    inactivePaint.setAntiAlias(true);
    inactivePaint.setStyle(Paint.Style.FILL);
    activeRadius = maxRadiusPx;
    inactiveRadius = minRadiusPx;
    // Integer average of the two radii, truncated; for example 11 px and 30 px give 20.
    midRadius = (activeRadius + inactiveRadius) / 2;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The larger circle is drawn second so it covers the smaller one; when the radii are equal the
    // active dot ends up on top.
    if (activeRadius < inactiveRadius) {
      canvas.drawCircle(leftCenterX, centerY, activeRadius, activePaint);
      canvas.drawCircle(rightCenterX, centerY, inactiveRadius, inactivePaint);
    }else {
      canvas.drawCircle(rightCenterX, centerY, inactiveRadius, inactivePaint);
      canvas.drawCircle(leftCenterX, centerY, activeRadius, activePaint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();
    // Both dots start at the horizontal center, and every new measure resets them there.
    leftCenterX = viewWidth/2 ;
    rightCenterX = viewWidth/2;
    centerY = viewHeight / 2;
  }

  public void start(){
    // Repeated calls while running are ignored; the flag is set before posting, so a second call
    // right after also returns early.
    if (running) {
      return;
    }
    running = true;
    // Posted rather than run directly, so the work happens in a later turn of the UI thread's
    // message queue.
    post(new StartAnimationTask(this));
  }

  public void startAnimators() {
    // Room left for a dot's center: half the width minus the largest radius, e.g. 200 px wide with
    // a 30 px maximum gives 70. With viewWidth still 0 the value is negative.
    int radius = viewWidth / 2 - maxRadiusPx;
    Path path = BezierPathFactory.createPath(new PointF(0.425f, 0.0f),
        new PointF(0.640f, 1.0f));
    // Each animator is built only while null, so its listener keeps the radius from when it was
    // first made; stop sets them to null, so a later run uses the current width.
    if (firstAnimator == null) {
      firstAnimator = ValueAnimator.ofFloat(0, 1);
      firstAnimator.setInterpolator(new LinearInterpolator());
      firstAnimator.setRepeatMode(ValueAnimator.RESTART);
      firstAnimator.setRepeatCount(ValueAnimator.INFINITE);
      firstAnimator.addUpdateListener(new FirstRingUpdater(this, radius));
    }
    if (secondAnimator == null) {
      secondAnimator = ValueAnimator.ofFloat(0, 1);
      secondAnimator.setInterpolator(new LinearInterpolator());
      secondAnimator.setRepeatMode(ValueAnimator.RESTART);
      secondAnimator.setRepeatCount(ValueAnimator.INFINITE);
      secondAnimator.addUpdateListener(new SecondRingUpdater(this, radius));
    }

    if (thirdAnimator == null) {
      thirdAnimator = ValueAnimator.ofFloat(0, 1);
      // The first two progress linearly; this one eases along the path built from the two control
      // points.
      thirdAnimator.setInterpolator(new PathInterpolator(path));
      thirdAnimator.setRepeatMode(ValueAnimator.RESTART);
      thirdAnimator.setRepeatCount(ValueAnimator.INFINITE);
      thirdAnimator.addUpdateListener(new ThirdRingUpdater(this));
    }

    // A new set is made on every call; its setDuration applies to all three children, and each
    // repeats forever through its own repeat count.
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(firstAnimator, secondAnimator, thirdAnimator);
    animatorSet.setDuration(1300);
    animatorSet.start();
  }

  public void stop() {
    if(!running) {
      return;
    }
    running = false;
    // Each animator is cancelled and its listeners removed before it is dropped, so no listener
    // keeps updating this view after stop.
    if (firstAnimator != null) {
      firstAnimator.cancel();
      firstAnimator.removeAllUpdateListeners();
      firstAnimator.removeAllListeners();
      firstAnimator = null;
    }
    if (secondAnimator != null) {
      secondAnimator.cancel();
      secondAnimator.removeAllUpdateListeners();
      secondAnimator.removeAllListeners();
      secondAnimator = null;
    }
    if (thirdAnimator != null) {
      thirdAnimator.cancel();
      thirdAnimator.removeAllUpdateListeners();
      thirdAnimator.removeAllListeners();
      thirdAnimator = null;
    }
    if(animatorSet != null) {
      animatorSet.cancel();
      animatorSet.removeAllListeners();
      animatorSet = null;
    }
  }
}
