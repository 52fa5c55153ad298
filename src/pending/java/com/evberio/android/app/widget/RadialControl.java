/*
 * Radial menu that grows a filled circle from one edge of the view and lays item views along an
 * arc around it. addItem inflates one child view per Item, tagged with the item id, and
 * updateItems binds icons, titles and click handling. setOpened starts an open or close, either
 * animated by a ValueAnimator or applied at once on older API levels. On each step currentRadius
 * is updated, items are placed along the arc and the view is redrawn. The circle centre is derived
 * lazily from position and the view size, and the animating flag blocks new state changes until
 * the current one ends.
 */
package com.evberio.android.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link ViewGroup} which provides a radial menu to the user.
 */
public class RadialControl extends ViewGroup {

    /**
     * Data for one menu entry. The id also becomes the view id of the inflated child, so
     * updateItems can find its view.
     */
    public static class Item {
        private final int id;
        private String title;
        private int iconRes;

        /**
         * @param id for this control item.
         * @param iconRes icon resource.
         * @param title description of the control item.
         */
        public Item(int id, int iconRes, String title) {
            super();
            this.id = id;
            this.iconRes = iconRes;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(RadialControl.class.getSimpleName())
                .append(" ")
                .append(id)
                .append(":")
                .append(title);
            return buffer.toString();
        }
    }

    public enum POSITION {
        LEFT, TOP, RIGHT, BOTTOM
    }

    protected Paint paint;
    protected float radius;
    protected float offset;
    protected float angle;
    protected POSITION position;
    protected long openDuration;
    protected long closeDuration;
    protected long fadeInDuration;
    protected long fadeOutDuration;
    protected long scaleDuration;
    /**
     * Origin of the circle and the arc. It stays null until the first draw or item layout, and
     * setPosition resets it.
     */
    private PointF center;
    private boolean opened = false;
    /**
     * Set when an open or close starts and cleared when it ends. While true, setOpened
     * ignores requests.
     */
    boolean animating = false;
    /** The radius of the circle. */
    int currentRadius = 0;
    /**
     * Menu entries in insertion order. The list is also the lock for every traversal.
     */
    private List<Item> items = new ArrayList<Item>();
    private Rect bounds = new Rect();
    private Rect iconBounds = new Rect();
    /**
     * Reused on each draw to avoid allocating a path per frame.
     */
    private Path clipPath = new Path();

    public RadialControl(Context context) {
        super(context);
        init(context, null);
    }

    public RadialControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RadialControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Renders in software so that the path clipping in onDraw works where hardware
            // rendering lacks it.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Load attributes, falling back to defaults
        {
            // Attributes may be null (one-argument constructor); the defaults below then apply.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RadialControl, 0, 0);
            try {
                // Default 2 selects RIGHT. Values outside 0..3 throw when indexing the enum
                // values.
                position = POSITION.values()[array.getInteger(9, 2)];
                radius = array.getDimension(0, 250);
                offset = array.getDimension(1, 0);
                // Used as degrees of margin at each end of the arc, although it is read as a
                // dimension.
                angle = array.getDimension(2, 30);
                // Durations are in milliseconds.
                openDuration = array.getInt(3, 700);
                closeDuration = array.getInt(4, 350);
                fadeInDuration = array.getInt(5, 3000);
                fadeOutDuration = array.getInt(6, 200);
                scaleDuration = array.getInt(7, 200);

                paint = new Paint();
                paint.setColor(array.getColor(8, 0x44000000));
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
            } finally {
                array.recycle();
            }
        }
    }

    /**
     * Add an item to the control.
     * 
     * @param item
     */
    public void addItem(Item item) {

        synchronized(items) {
            items.add(item);

            View parent = inflate(getContext(), R.layout.radial_control_item, null);
            parent.setId(item.id);

            // Inserts the child at the same index as its item, so child i matches item i when
            // children come only from addItem.
            addView(parent, items.size() - 1);
        }

        // Rebinds every item, not just the new one, and redraws.
        updateItems();
    }

    /**
     * Return the item with the given identifier.
     *
     * @param id for the item.
     * @return {@link com.evberio.android.app.widget.RadialControl.Item}
     */
    public Item getItem(int id) {
        synchronized (items) {
            for (Iterator<Item> iterator = items.iterator(); iterator.hasNext();) {
                Item next = (Item) iterator.next();
                if (id == next.getId()) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Set the state of the control to opened or closed.
     *
     * @param opened 'true' or 'false'.
     */
    public void setOpened(boolean opened) {
        // Acts only on a real change and only while no open or close is running. Other calls are
        // ignored, not queued.
        if(!animating && ((opened == true && this.opened == false) || (opened == false && this.opened == true))) {
            this.opened = opened;
            animate(opened);
            updateItems();
        }
    }

    /**
     * Get the state of the control.
     *
     * @return 'true' only when control is in open state.
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * Update item settings.
     */
    private void updateItems() {
        synchronized(items) {
            for (Iterator<Item> iterator = items.iterator(); iterator.hasNext();) {
                Item item = (Item) iterator.next();

                // Finds the child inflated for this item by the id set in addItem.
                View parent = findViewById(item.id);

                ImageButton iconButton = (ImageButton)parent.findViewById(android.R.id.icon);
                iconButton.setImageResource(item.iconRes);
                // The tag carries the Item, so the shared click handler can report which item was
                // clicked.
                iconButton.setTag(item);
                iconButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Animate action selection
                        pressAnimation(v);

                        // Trigger onItemClick callback
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(RadialControl.this, (Item)v.getTag());
                        }
                    }
                });

                TextView textView = (TextView)parent.findViewById(android.R.id.title);
                textView.setText(item.title);
                // Titles start hidden and become visible only through fadeLabels.
                textView.setVisibility(View.INVISIBLE);
            }
        }

        invalidate();

    }

    /**
     * @return 'true' only if control is animating.
     */
    public boolean isAnimating() {
        return this.animating;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre is computed here on first use; onLayout recomputes it only once it exists.
        if(null == center) {
            updateLayout(getWidth(),  getHeight());
        }

        // Fill the screen from the center with given fill color.
        canvas.save();
        canvas.clipRect(bounds);
        clipPath.reset();
        clipPath.addCircle(center.x, center.y, currentRadius, Path.Direction.CCW);
        // The DIFFERENCE clip leaves out the inside of the main circle, so the backing circles
        // below are drawn only where they stick out of it.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        // Draw circles to completely fill the icons with our fill color.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View ch = getChildAt(i);
            View iconView = ch.findViewById(android.R.id.icon);

            iconBounds.set(ch.getLeft() + iconView.getLeft(), ch.getTop() + iconView.getTop(),
                ch.getLeft() + iconView.getRight(), ch.getTop() + iconView.getBottom());

            // Backing circle behind each icon, scaled with the menu. For example, a 96px icon at
            // currentRadius 125 of 250 gets a radius of 48 × 0.5 = 24.
            canvas.drawCircle(iconBounds.centerX(), iconBounds.centerY(), (iconBounds.width() / 2) * (currentRadius / radius), paint);
        }

        canvas.restore();

        // Draw circle to fill the screen with our fill color.
        canvas.drawCircle(center.x, center.y, currentRadius, paint);
    }

    /** Opens or Closes this control animating the radius of the circle. */
    private void animate(boolean opened) {

        this.animating = true;

        // Without ValueAnimator the state is applied at once, and applyState clears animating
        // itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            applyState(opened);
            applyState(opened);
        } else {
            animateRadius(opened);
        }
    }

    private void applyState(boolean opened) {
        this.animating = true;

        // Jumps straight to the full radius or to 0.
        currentRadius = opened ? (int) radius : 0;

        // Fraction 1 puts the items at their final angles.
        layoutItems(opened, 1);
        fadeLabels(opened);
        invalidate();

        this.animating = false;
    }

    /** Animates the radius of the circle. */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateRadius(final boolean opened) {
        ValueAnimator animation;
        if (opened) {
            animation = ValueAnimator.ofFloat(0.0f, 1.0f);
            // The overshoot interpolator lets the fraction pass 1 briefly, so the circle swells
            // past radius before it settles.
            animation.setInterpolator(new OvershootInterpolator(3));
            animation.setDuration(openDuration);
        } else {
            animation = ValueAnimator.ofFloat(1.0f, 0.0f);
            // Closing speeds up toward the end and finishes at 0.
            animation.setInterpolator(new AccelerateInterpolator(4));
            animation.setDuration(closeDuration);
        }
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Radius follows the fraction, e.g. 250 × 0.4 = 100.
                currentRadius = (int) (radius * fraction);

                // Items move along the arc in step with the radius.
                layoutItems(opened, fraction);
                invalidate();
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Animation finished: show labels and allow the next state change.
                fadeLabels(opened);
                animating = false;
            }
        });
        animation.start();
    }

    /**
     * Align layout items depending on position.
     *
     * @param opened menu when 'true'.
     * @param fraction
     */
    @SuppressLint("NewApi")
    private void layoutItems(boolean opened, float fraction) {
        if(null == center) {
            updateLayout(getWidth(),  getHeight());
        }

        int count = getChildCount();
        // The same ratio scales both the item containers and the backing circles in onDraw.
        float scale = currentRadius / radius;
        // Spreads the items over 180° minus the two end margins. For example, 3 items with a 30°
        // margin are 60° apart. A single item sits at the margin angle, since i is 0.
        float degreesRange = count == 1 ? ((float) 90 - angle) : ((float) 180 - 2 * angle) / (count - 1);
        // RIGHT has no case and keeps 0.
        int degreesStart = 0;

        switch (position) {
            case LEFT:
                degreesStart = 180;
                break;
            case TOP:
                degreesStart = 90;
                break;
            case BOTTOM:
                degreesStart = 270;
                break;
        }

        for (int i = 0; i < count; i++) {
            View ch = getChildAt(i);

            // Measure item container.
            ch.measure(ch.getLayoutParams().width, ch.getLayoutParams().height);

            // Scale item container.
            DrawableUtils.applyScale(ch, scale);

            View iconView = ch.findViewById(android.R.id.icon);

            iconView.measure(iconView.getLayoutParams().width, iconView.getLayoutParams().height);
            int iconViewWidth = iconView.getMeasuredWidth();
            int iconViewHeight = iconView.getMeasuredHeight();

            double angle = 0;
            if(opened) {
                // Prepare 'opening' animation.
                angle = Math.toRadians(RadialControl.this.angle + degreesStart + i * degreesRange + 180 * (1 - fraction));
            } else {
                // Prepare 'closing' animation.
                angle = Math.toRadians(RadialControl.this.angle + degreesStart + i * degreesRange - 180 * (1 - fraction));
            }
            // Subtracts the icon's offset inside its container and half its size, so the icon
            // centre, not the container corner, lies on the arc.
            int left =  (int)(center.x - currentRadius * Math.sin(angle) - iconView.getLeft() - iconViewWidth / 2);
            int top =  (int)(center.y - currentRadius * Math.cos(angle) - iconView.getTop() - iconViewHeight / 2);

            ch.layout(left, top, left + ch.getMeasuredWidth(), top + ch.getMeasuredHeight());
        }
    }

    private void pressAnimation(View view) {
        // Shrinks the icon to 90% around its own centre.
        ScaleAnimation scanim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scanim.setDuration(scaleDuration);
        scanim.setInterpolator(new AnticipateOvershootInterpolator(2));
        view.startAnimation(scanim);
    }

    /**
     * Iterate over items to fade in titles.
     *
     * @param fade 'true' to fade-in.
     */
    final void fadeLabels(boolean fade) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View ch = getChildAt(i);
            View textView = ch.findViewById(android.R.id.title);
            fadeLabel(textView, fade);
        }
    }

    /**
     * Fade in action label.
     *
     * @param view action label.
     * @param fade 'true' fade-in.
     */
    private void fadeLabel(View view, boolean fade) {
        AlphaAnimation alphaAnim = fade ?
                new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);

        // Fade-in accelerates, while fade-out keeps the animation's default interpolation.
        Interpolator interpolator = fade ? new AccelerateInterpolator(4) : null;
        if(null != interpolator) {
            alphaAnim.setInterpolator(interpolator);
        }

        long duration = fade ? fadeInDuration : fadeOutDuration;
        alphaAnim.setDuration(duration);
        // Keeping the start and end alpha means a faded-out label stays transparent even though it
        // is set VISIBLE below.
        alphaAnim.setFillBefore(true);
        alphaAnim.setFillAfter(true);
        alphaAnim.setFillEnabled(true);
        view.startAnimation(alphaAnim);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While center is null, onDraw or layoutItems computes it from the current size.
        if(null != center && changed) {
            updateLayout(r - l, b - t);
        }
    }

    private void updateLayout(int width, int height) {
        bounds = new Rect(0, 0, width, height);

        center = new PointF(width, height / 2);
        switch (position) {
            case BOTTOM:
                center = new PointF(width / 2, height);
                // The offset moves the centre along the axis across the anchored edge; for BOTTOM,
                // a positive offset pushes it below the view.
                center.offset(0, offset);
                break;
            case TOP:
                center = new PointF(width / 2, 0);
                center.offset(0, offset);
                break;
            case LEFT:
                center = new PointF(0, height / 2);
                center.offset(offset, 0);
                break;
            case RIGHT:
                center = new PointF(width, height / 2);
                center.offset(offset, 0);
                break;
            default:
                center = new PointF(width, height / 2);
                center.offset(offset, 0);
        }
    }

    private OnItemClickListener itemClickListener;
    /**
     * @return listens to the clicks on items
     */
    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    /**
     * Sets on click listener for control items.
     *
     * @param itemClickListener listens to be registered.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static interface OnItemClickListener {
        /**
         * Signals action for clicked item.
         *
         * @param view - the radial control view which contains this item.
         * @param item clicked.
         */
        void onItemClick(RadialControl view, Item item);
    }

    /**
     * Set the alignment property at runtime.
     *
     * @param position
     */
    public void setPosition(POSITION position) {
        if(null != position && !position.equals(this.position)) {
            this.position = position;
            // Clearing the centre makes the next draw or item layout compute it for the new edge.
            center = null;
        }
    }
}
