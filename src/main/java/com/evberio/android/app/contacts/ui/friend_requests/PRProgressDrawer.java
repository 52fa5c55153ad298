package com.evberio.android.app.contacts.ui.friend_requests;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

/**
 * Paints a cycle of expanding circles in four colours while running. After stop() it fades out
 * over 1 s through a layer that widens from the centre.
 */
final class PRProgressDrawer {
  private static final Interpolator INTERPOLATOR = InterpolatorFactory.create();
  private final Paint paint = new Paint();
  private final RectF bounds = new RectF();
  private boolean running;
  private View view;
  private Rect boundsRect = new Rect();
  private float progress;
  private long stopTime;
  private long startTime;
  private int colorA;
  private int colorB;
  private int colorC;
  private int colorD;

  /**
   * Placeholder colours until setColors is called.
   */
  public PRProgressDrawer(final View view) {
    this.view = view;
    colorA = 0xb3000000;
    colorB = 0x80000000;
    colorC = 0x4d000000;
    colorD = 0x1a000000;
  }

  /**
   * The circle is centred at (horRadius, vertRadius). Its base radius equals the horizontal half-width,
   * scaled by the interpolated vAlpha.
   */
  private void drawRingStep(final Canvas canvas, final float horRadius, final float vertRadius, final int color, final float vAlpha) {
    paint.setColor(color);
    canvas.save();
    canvas.translate(horRadius, vertRadius);
    float scale = INTERPOLATOR.getInterpolation(vAlpha);
    canvas.scale(scale, scale);
    canvas.drawCircle(0, 0, horRadius, paint);
    canvas.restore();
  }

  private void drawCenterCircle(final Canvas canvas, final int horRadius, final int vertRadius) {
    paint.setColor(colorA);
    canvas.drawCircle(horRadius, vertRadius, progress * horRadius, paint);
  }

  private void drawSaveLayer(final Canvas canvas, final RectF bounds, final Paint paint) {
    canvas.saveLayer(bounds, paint);
  }

  void draw(final Canvas canvas) {
    final int w = boundsRect.width();
    final int h = boundsRect.height();
    final int horRadius = w / 2;
    final int vertRadius = h / 2;

    final int saveCount = canvas.save();
    canvas.clipRect(boundsRect);
    // Idle state: stop() was never called, or the 1 s fade has finished and stopTime was reset to
    // 0.
    if (!running && stopTime <= 0) {
      if (progress > 0.f && progress <= 1.f) {
        drawCenterCircle(canvas, horRadius, vertRadius);
      }
    } else {
      final long time = AnimationUtils.currentAnimationTimeMillis();
      // One cycle lasts 2000 ms. Step runs from 0 up to just under 100. For example, 2500 ms after
      // start gives cycle 1 and step 25.
      final long circleCount = (time - startTime) / 2000;
      final float step = ((time - startTime) % 2000) / 20.f;

      boolean needLayer = false;
      // while stopping, drawing goes into a layer whose width follows the fade-out progress
      if (!running) {
        if (time - stopTime < 1000) {
          // Fade progress from 0 up to just under 1 over the second after stop. For example, 500
          // ms gives 0.5.
          final float alpha = ((time - stopTime) % 1000 / 10.f) / 100.f;
          // The layer's half-width is w/2 scaled by the interpolated fade progress, centred
          // horizontally over the full height.
          final float r = (w >> 1) * INTERPOLATOR.getInterpolation(alpha);
          final float l = horRadius - r;
          final float t = 0, b = h;
          final float ri = horRadius + r;
          bounds.set(l, t, ri, b);
          drawSaveLayer(canvas, bounds, paint);
          needLayer = true;
        } else {
          // Clearing stopTime sends later draws to the idle branch.
          stopTime = 0;
          return;
        }
      }
      // background color depends on the phase of the current cycle
      if (circleCount == 0) {
        canvas.drawColor(colorA);
      } else if (step >= 0.f && step < 25.f) {
        canvas.drawColor(colorD);
      } else if (step >= 25.f && step < 50.f) {
        canvas.drawColor(colorA);
      } else if (step >= 50.f && step < 75.f) {
        canvas.drawColor(colorB);
      } else {
        canvas.drawColor(colorC);
      }

      // growing circles, one per color, each offset by a quarter cycle
      if (step >= 0.f && step <= 25.f)
        drawRingStep(canvas, horRadius, vertRadius, colorA, ((step + 25.f) * 2.f) / 100.f);
      if (step >= 0.f && step <= 50.f)
        drawRingStep(canvas, horRadius, vertRadius, colorB, (step * 2.f) / 100.f);
      if (step >= 25.f && step <= 75.f)
        drawRingStep(canvas, horRadius, vertRadius, colorC, ((step - 25.f) * 2.f) / 100.f);
      if (step >= 50.f && step <= 100.f)
        drawRingStep(canvas, horRadius, vertRadius, colorD, ((step - 50.f) * 2.f) / 100.f);
      if (step >= 75.f && step <= 100.f)
        drawRingStep(canvas, horRadius, vertRadius, colorA, ((step - 75.f) * 2.f) / 100.f);

      // Restoring to saveCount closes the fade layer, so the centre circle is drawn above it and
      // is unaffected by the layer's bounds.
      if (progress > 0.f && needLayer) {
        canvas.restoreToCount(saveCount);
        canvas.save();
        canvas.clipRect(boundsRect);
        drawCenterCircle(canvas, horRadius, vertRadius);
      }

      ViewCompat.postInvalidateOnAnimation(view);
    }
    canvas.restoreToCount(saveCount);
  }

  void setBounds(final int left, final int top, final int right, final int bottom) {
    boundsRect.left = left;
    boundsRect.top = top;
    boundsRect.right = right;
    boundsRect.bottom = bottom;
  }

  void setColors(final int colorA, final int colorB, final int colorC, final int colorD) {
    this.colorA = colorA;
    this.colorB = colorB;
    this.colorC = colorC;
    this.colorD = colorD;
  }

  /**
   * Repeated calls while running keep the original startTime, so the cycle phase does not jump.
   */
  void start() {
    if (!running) {
      progress = 0.f;
      startTime = AnimationUtils.currentAnimationTimeMillis();
      running = true;
      view.postInvalidate();
    }
  }

  /**
   * Only the first call records stopTime. The fade then runs for 1000 ms from that point.
   */
  void stop() {
    if (running) {
      progress = 0.f;
      stopTime = AnimationUtils.currentAnimationTimeMillis();
      running = false;
      view.postInvalidate();
    }
  }
}
