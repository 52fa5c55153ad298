package com.evberio.android.app.contacts.ui.friend_requests;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evberio.android.app.R;

/**
 * A thin bar whose progress effect is painted by PRProgressDrawer over any children.
 */
public class PRProgressBar extends FrameLayout {
  private PRProgressDrawer drawer;

  public PRProgressBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    setupDrawer();
  }

  private void setupDrawer() {
    drawer = new PRProgressDrawer(this);
    final Resources res = getResources();
    drawer.setColors(res.getColor(R.color.pr_blue),
                    res.getColor(R.color.pr_blue_light),
                    res.getColor(R.color.pr_dark_blue),
                    res.getColor(R.color.pr_blue_light));
  }

  public void startAnimation() {
    drawer.start();
  }

  public void stopAnimation() {
    drawer.stop();
  }

  @Override
  public void dispatchDraw(final Canvas canvas) {
    // The drawer paints after the children, so the effect sits on top of them.
    super.dispatchDraw(canvas);
    drawer.draw(canvas);
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    // The drawer area is the full width and 4 dp tall. For example, density 2.0 gives 8 px.
    int height = (int) (4.f * getResources().getDisplayMetrics().density);
    drawer.setBounds(0, 0, right - left, height);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Uses the same 4 dp height as onLayout, so the measured height and the drawer bounds agree.
    int height = (int) (4.f * getResources().getDisplayMetrics().density);
    setMeasuredDimension(widthMeasureSpec, height);
  }
}
