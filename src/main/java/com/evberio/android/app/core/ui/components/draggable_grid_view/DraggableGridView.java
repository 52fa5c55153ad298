/*
 * Shows adapter items as a vertically scrolling grid of square cells that the user can reorder by
 * long-pressing an item and dragging it. Layout keeps a fixed pool of child views and maps each
 * adapter position onto a pool slot by remainder, rebinding slots from the adapter as the scroll
 * offset passes row boundaries. Touch handling moves through a small state machine of ready,
 * scroll, drag and drag-with-auto-scroll. While dragging, a copy of the item floats in an overlay
 * container that setActivity must attach to the activity before any drag can show. Each swap is
 * animated on the grid children and applied to the adapter as a chain of adjacent swaps.
 */
package com.evberio.android.app.core.ui.components.draggable_grid_view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.evberio.android.app.R;

import ui.widget.DimensionUtils;
import ui.widget.PositionHolder;
import ui.widget.SwappableAdapter;

public class DraggableGridView<E> extends AdapterView<SwappableAdapter<E>> {

    /**
     * Y of the top edge, used with edgeThreshold to decide when a drag should auto-scroll upward.
     */
    private static final int TOP_OF_PAGE_POSITION = 0;
    /**
     * In dp; converted to pixels as touchSlop and used to tell a scroll from a still finger.
     */
    private static final int TOUCH_SCROLL_THRESHOLD = 4;
    /**
     * Integer delay between auto-scroll steps: 1000 / 60 gives 16 ms, about one step per frame.
     */
    private static final int UPDATE_INTERVAL = 1000 / 60;
    /**
     * Lowest y a drag move must exceed before the floating view is repositioned and swaps are
     * tried.
     */
    private static final float BOTTOM_OF_PAGE_POSITION = 1;
    /**
     * Adapter position the dragged item currently occupies; it follows the item as swaps move it.
     */
    private int dragPosition;
    /**
     * Adapter position under the finger; a swap happens only if it passes the checks in
     * swapDragItem.
     */
    private int targetPosition;

    /**
     * READY is idle, SCROLL follows the finger, DRAG moves the floating item, DRAG_SCROLL drags
     * while the auto-scroller runs.
     */
    private STATE state = STATE.READY;

    private int touchX;
    private int touchY;
    /**
     * Previous move's y; the difference to touchY is the scroll delta for one move event.
     */
    private int lastTouchY;
    private int downX;
    private int downY;

    private int visibleItemCount;
    /**
     * Starts at -1 so the first layout always rebinds, since a real starting index is never
     * negative.
     */
    private int lastStartPosition = -1;

    /**
     * Posted with a delay by swapDragItem so the relayout, which clears child animations, runs
     * after the shift animations end.
     */
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    private final Runnable longPressRunnable = new LongPressRunnable();

    private enum STATE {READY, DRAG, SCROLL, DRAG_SCROLL}

    private enum SCROLL_DIRECTION {UP, DOWN}


    /**
     * Floating copy of the dragged item; its tag identifies which grid child must stay hidden
     * during layout.
     */
    private View dragView;
    /**
     * Overlay filling the activity content so the dragged item can be drawn above this view.
     */
    private final RelativeLayout dragContainer;
    private final FlingRunner flingRunner;
    private final AutoScrollRunner autoScrollRunner;

    private final int touchSlop;
    private int edgeThreshold;
    private int scrollStep;
    private int longPressTimeout;
    private int numColumns;
    private int itemSpacing;
    /**
     * Side length in pixels of each square cell; derived once in the constructor and never
     * changed.
     */
    private final int itemSize;
    private final int halfItemSize;
    private SwappableAdapter<E> adapter;
    private Activity activity;
    private int animDuration = 200;

    private final GestureDetector gestureDetector;
    private boolean enableDragCompletely = true;
    
    private boolean dragEnabled;
    
    private DragListener dragListener;

    /**
     * Reads the styled attributes over the defaults, then derives the cell size from the display
     * width. Edge threshold and scroll step accept a percentage of the screen height or a
     * dimension string. Example: display width 1080, spacing 10, 5 columns gives (1080 - 40) / 5 =
     * 208 pixels per cell and a half size of 104.
     */
    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        edgeThreshold = 40;
        scrollStep = 10;
        numColumns = 5;
        longPressTimeout = ViewConfiguration.getLongPressTimeout();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DraggableGridView);
        int indexCount = typedArray.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if(attr == R.styleable.DraggableGridView_anim_duration) {
                animDuration = typedArray.getInt(attr, animDuration);
            } else if(attr == R.styleable.DraggableGridView_num_row) {
                // The num_row attribute sets the number of columns.
                numColumns = typedArray.getInt(attr, numColumns);
            } else if(attr == R.styleable.DraggableGridView_long_press_time) {
                longPressTimeout = typedArray.getInt(attr, longPressTimeout);
            } else if(attr == R.styleable.DraggableGridView_edge_threshold) {
                String value = typedArray.getString(attr);
                if(value != null) {
                    if(value.endsWith("%")) {
                        edgeThreshold = DimensionUtils.percentOf(value, DimensionUtils.getScreenHeight(context));
                    } else {
                        edgeThreshold = DimensionUtils.parseDimension(context, value);
                    }
                }
                System.out.println(edgeThreshold);
            } else if(attr == R.styleable.DraggableGridView_scroll_step) {
                String value = typedArray.getString(attr);
                if(value != null) {
                    if(value.endsWith("%")) {
                        scrollStep = DimensionUtils.percentOf(value, DimensionUtils.getScreenHeight(context));
                    } else {
                        scrollStep = DimensionUtils.parseDimension(context, value);
                    }
                }
            } else if(attr == R.styleable.DraggableGridView_item_space) {
                String value = typedArray.getString(attr);
                if(value != null) {
                    itemSpacing = DimensionUtils.parseDimension(context, value);
                }
            }
        }

        // TypedArray must be recycled after reading.
        typedArray.recycle();

        touchSlop = DimensionUtils.dpToPixels(context, TOUCH_SCROLL_THRESHOLD);

        gestureDetector = new GestureDetector(context, new GestureHandler());

        int columnWith = context.getResources().getDisplayMetrics().widthPixels;
        // Spacing is subtracted only between columns, so there are numColumns - 1 gaps and none at
        // the edges.
        itemSize = (columnWith - itemSpacing * (numColumns - 1)) / numColumns;
        halfItemSize = itemSize / 2;

        dragView = new View(context);

        dragContainer = new RelativeLayout(context);
        dragContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        // Stays hidden until a long press starts a drag and is hidden again by resetDrag.
        dragContainer.setVisibility(INVISIBLE);
        flingRunner = new FlingRunner(context);
        autoScrollRunner = new AutoScrollRunner();
    }

    @Override
    public SwappableAdapter<E> getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(SwappableAdapter<E> adapter) {
        this.adapter = adapter;
        // The pool is rebuilt from the top row, so each child lands at the index it is looked up by.
        scrollTo(0, 0);
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * Maps an adapter position onto the pool slot it shares with every position a multiple of
     * visibleItemCount apart. Example: with 30 slots, position 37 uses child 7.
     */
    protected int toChildIndex(int i) {
        return i % visibleItemCount;
    }

    /**
     * Reads the PositionHolder the adapter stored as the child's tag. Positions with no child in
     * the pool or no tag count as not movable, which blocks both dragging from and swapping into
     * them.
     */
    protected boolean isMovable(int position) {
        View view = getChildAt(toChildIndex(position));
        if (view != null && view.getTag() != null) {
            return ((PositionHolder) view.getTag()).isEnabled();
        }
        return false;
    }

    /**
     * Moves each item in (start, end] back one slot, used when the dragged item travels toward a
     * higher position.
     */
    private void animateShiftUp(int start, int end) {
        for (int i = start; i < end; i++) {
            animateItemMove(i + 1, i);
        }
    }

    /**
     * Slides the floating view onto the given cell and clears the drag once it lands. The scroll
     * offset is subtracted because child coordinates are in scrolled content space while the
     * floating view is placed at raw touch coordinates.
     */
    private void animateDragViewTo(View view) {
        if (view == null) {
            return;
        }

        Animation animation = new TranslateAnimation(0, view.getLeft() - dragView.getLeft(),
                0, view.getTop() - dragView.getTop() - getScrollY());
        animation.setDuration(animDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the drag view's tag so the next layout shows the grid child again instead
                // of keeping it hidden.
                resetDrag();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dragView.startAnimation(animation);
    }

    /**
     * Animates the child shown at position from into the cell of position to, without changing the
     * adapter. A move across a row boundary is split into two half-length animations; other moves
     * translate straight by the difference between the two cells.
     */
    private void animateItemMove(final int from, final int to) {
        Animation animation;
        final View fromView = getChildAt(toChildIndex(from));
        final View toView = getChildAt(toChildIndex(to));
        if (toView == null) {
            return;
        }

        if (fromView == null) {
            return;
        }

        // Drops an unfinished earlier animation so the new one starts from the view's laid-out
        // place.
        if (fromView.getAnimation() != null) {
            fromView.setAnimation(null);
        }

        if (to % numColumns == 0 && from % numColumns == numColumns - 1) {
            // Item wraps from the end of a row to the start of the next one: slide out, then in from the left.
            animation = new TranslateAnimation(0, itemSize, 0, 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Continues one row lower, sliding in by one cell from about -getWidth(); with
                    // no spacing and the view as wide as the display, a last-column item lands in
                    // column 0.
                    Animation nextAnimation = new TranslateAnimation(-getWidth(), -getWidth() + getColumnDimension(), getColumnDimension(), getColumnDimension());
                    nextAnimation.setDuration(animDuration / 2);
                    nextAnimation.setFillAfter(true);
                    fromView.startAnimation(nextAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(animDuration / 2);
        } else if (from % numColumns == 0 && to % numColumns == numColumns - 1) {
            // Item wraps from the start of a row to the end of the previous one: slide out, then in from the right.
            animation = new TranslateAnimation(0, -itemSize, 0, 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Mirror of the other wrap: starts one row higher and past the right edge,
                    // then slides left by one cell into the last column.
                    Animation nextAnimation = new TranslateAnimation(getWidth(), getWidth() - getColumnDimension(), -getColumnDimension(), -getColumnDimension());
                    nextAnimation.setDuration(animDuration / 2);
                    nextAnimation.setFillAfter(true);
                    fromView.startAnimation(nextAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(animDuration / 2);
        } else {
            animation = new TranslateAnimation(0, toView.getLeft() - fromView.getLeft(),
                    0, toView.getTop() - fromView.getTop());
            animation.setDuration(animDuration);
        }
        // Keeps each moved view at its destination until the delayed relayout places the rebound
        // children there.
        animation.setFillAfter(true);
        fromView.startAnimation(animation);
    }

    /**
     * Two extra rows cover the partly visible rows at the top and bottom when the scroll offset
     * falls inside a row. Example: height 1000 and a 216-pixel cell give 1000 / 216 + 2 = 6 rows,
     * so 30 slots with 5 columns.
     */
    private int computeVisibleItemCount() {
        int visibleRows = (getHeight() / getColumnDimension()) + 2;
        return visibleRows * numColumns;
    }

    /**
     * When the content is shorter than the view, the maximum is negative, so this first lowers the
     * value to it and then raises it to 0. Example: a maximum of -100 turns 5 into 0.
     */
    private int clampScroll(int scrollY) {
        if (scrollY > getMaxScrollPosition()) {
            scrollY = getMaxScrollPosition();
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        return scrollY;
    }

    /**
     * Converts view coordinates to an adapter position using the scroll offset. Example: x 300, y
     * 100, scrollY 400 and cell 216 give column 1, row 2, position 11. No bounds are applied, so
     * callers check the result against the adapter.
     */
    private int pointToPosition(int x, int y) {
        int col = x / getColumnDimension();
        int row = (y + getScrollY()) / getColumnDimension();

        return row * numColumns + col;

    }

    /**
     * A child is hidden as the dragged item only while a drag is active and both its tag and the
     * floating view's tag hold the current drag position.
     */
    private boolean isDraggedItem(View view) {
        return view.getTag() != null
                && dragView.getTag() != null
                && dragView != null
                && !isState(STATE.READY)
                && (((PositionHolder) view.getTag()).getPosition() == dragPosition)
                && (((PositionHolder) view.getTag()).getPosition() == ((PositionHolder) dragView.getTag()).getPosition());
    }

    private boolean isState(STATE state) {
        return this.state.equals(state);
    }

    private boolean isWithin(int touchY, int itemStart, int threshold) {
        return Math.abs(touchY - itemStart) < threshold;
    }

    /**
     * Centres the floating view on the last touch point, one cell in size.
     */
    private void layoutDragView() {
        dragView.layout(touchX - halfItemSize,
                touchY - halfItemSize,
                touchX + halfItemSize,
                touchY + halfItemSize);
    }

    /**
     * Returns to idle, hides the floating view and its container, and relayouts so hidden children
     * become visible again.
     */
    private void resetDrag() {
        state = STATE.READY;
        if (dragView != null) {
            dragView.setTag(null);
            dragView.setVisibility(INVISIBLE);
        }
        dragContainer.setVisibility(INVISIBLE);
        requestLayout();
    }

    /**
     * Hides the grid child at the position and inflates a fresh view from the adapter with no
     * recycled view. The listener is told before the view is added to the overlay, so it can style
     * the copy.
     */
    private void createDragView(int position) {
        if(position >= adapter.getCount()) return;
        if (getChildAt(toChildIndex(position)) != null) {
            getChildAt(toChildIndex(position)).setVisibility(View.INVISIBLE);
        }
        dragContainer.removeAllViews();
        dragView = adapter.getView(position, null, this);
        
        if(dragListener != null) {
        	dragListener.onDragViewCreated(dragView);
        }
        dragContainer.addView(dragView, itemSize, itemSize);
    }

    /**
     * Only a target inside the adapter, different from the current position and movable is
     * accepted. Animations start before the adapter is changed because they read the children
     * still bound to the old order.
     */
    private void swapDragItem() {
        if (targetPosition >= 0
                && targetPosition != dragPosition
                && targetPosition < adapter.getCount()
                && isMovable(targetPosition)) {
            removeCallbacks(requestLayoutRunnable);
            postDelayed(requestLayoutRunnable, animDuration);
            animateRange(dragPosition, targetPosition);
            shiftAdapterItems();

            // Takes the target child's tag, which the delayed relayout will rebind, so
            // isDraggedItem keeps that cell hidden.
            dragView.setTag(getChildAt(toChildIndex(targetPosition)).getTag());
            dragPosition = targetPosition;
        }
    }

    /**
     * Moves the dragged item to the target with adjacent swaps so every item between them shifts
     * by one. Example: drag 2 to 5 swaps (2,3), (3,4), (4,5); drag 5 to 2 swaps (5,4), (4,3),
     * (3,2).
     */
    private void shiftAdapterItems() {
        int minAffectedIndex = Math.min(dragPosition, targetPosition);
        int maxAffectedIndex = Math.max(dragPosition, targetPosition);
        if (minAffectedIndex == dragPosition) {
            for (int i = minAffectedIndex; i < maxAffectedIndex; i++) {
                adapter.swapItems(i, i + 1);
            }
        } else {
            for (int i = maxAffectedIndex; i > minAffectedIndex; i--) {
                adapter.swapItems(i, i - 1);
            }
        }
    }

    /**
     * Places one pool child per position from the first item of the top visible row. A slot is
     * rebound from the adapter when it is empty, when a full reset is asked for, or when the
     * window has moved since the last pass; otherwise it keeps its content and is only
     * repositioned.
     */
    private void layoutChildren(boolean reset) {
        int startIndex = getStartingIndex();
        int endIndex = startIndex + visibleItemCount;
        for (int i = startIndex; i < endIndex; i++) {
            if(i % visibleItemCount < 0 ) break;
            int x = (i % numColumns) * (itemSize + itemSpacing);
            // Positions are laid out in content coordinates; scrolling the view, not moving
            // children, brings the wanted rows into sight.
            int y = (i / numColumns) * (itemSize + itemSpacing);
            int right = x + itemSize;
            int bottom = y + itemSize;

            View child = getChildAt(i % visibleItemCount);
            if (i < adapter.getCount()) {
                if (child == null || reset || lastStartPosition != startIndex) {
                    child = adapter.getView(i, child, this);
                }
                attachChildView(i - startIndex, child);
                child.layout(x, y, right, bottom);
                // Clears the fill-after transform left by a shift animation so the child shows at
                // its new layout place.
                child.setAnimation(null);
                if (isDraggedItem(child)) {
                    child.setVisibility(INVISIBLE);
                } else {
                    child.setVisibility(VISIBLE);
                }
            } else {
                // Slots past the adapter's end stay in the pool but are hidden, so the remainder
                // mapping still finds every slot.
                if(child != null) child.setVisibility(INVISIBLE);
            }
        }
        lastStartPosition = startIndex;

    }

    private int getColumnDimension() {
        return itemSize + itemSpacing;
    }

    /**
     * Total content height minus the view height. Example: 23 items in 5 columns need 5 rows; at
     * 216 pixels that is 1080, so a 1000-pixel view scrolls at most 80.
     */
    private int getMaxScrollPosition() {
        int row = adapter.getCount() % numColumns > 0 ? 1 : 0;
        return ((adapter.getCount() / numColumns) + row) * getColumnDimension() - getHeight();
    }

    /**
     * Rounds the scroll offset down to a whole row. Example: scrollY 500 with 216-pixel cells
     * starts at row 2, position 10.
     */
    private int getStartingIndex() {
        return (getScrollY() / getColumnDimension()) * numColumns;
    }

    /**
     * Adds the child only if it has no parent, so recycled slots are not added twice. Measuring
     * with EXACTLY combined with itemSize forces each child to a square cell.
     */
    private void attachChildView(int index, View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
        }
        if (child.getParent() == null) {
            addViewInLayout(child, index, layoutParams, true);
        }
        child.measure(
                MeasureSpec.EXACTLY | itemSize,
                MeasureSpec.EXACTLY | itemSize);
    }

    /**
     * Chooses the shift direction from which end the drag started at; equal positions animate
     * nothing.
     */
    private void animateRange(int origin, int position) {

        if (origin == position) {
            return;
        }

        int minAffectedIndex = Math.min(origin, position);
        int maxAffectedIndex = Math.max(origin, position);
        if (minAffectedIndex == origin) {
            animateShiftUp(minAffectedIndex, maxAffectedIndex);
        } else {
            animateShiftDown(maxAffectedIndex, minAffectedIndex);
        }

    }

    /**
     * Moves each item in [end, start) forward one slot, used when the dragged item travels toward
     * a lower position.
     */
    private void animateShiftDown(int start, int end) {
        for (int i = start; i > end; i--) {
            animateItemMove(i - 1, i);
        }
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int i) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Returns before any layout work while no adapter is set.
        super.onLayout(changed, l, t, r, b);
        if (adapter == null) return;
        // The pool size is fixed while children exist, since toChildIndex depends on it;
        // setAdapter empties the pool so it is computed again.
        if (getChildCount() == 0) {
            visibleItemCount = computeVisibleItemCount();
        }
        layoutChildren(true);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A scroll only rebinds slots when the starting row changed, as layoutChildren is not
        // asked to reset.
        super.onScrollChanged(l, t, oldl, oldt);
        layoutChildren(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector first, which reports taps, long presses and
        // flings alongside the handling below.
        gestureDetector.onTouchEvent(event);
        View dragChild = null;
        int action = event.getAction() & event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling and arms the long-press timer, which may later start
                // a drag from downX and downY.
                if (isState(STATE.READY) || isState(STATE.SCROLL)) {
                    flingRunner.stop();
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    touchX = downX;
                    touchY = downY;
                    postDelayed(longPressRunnable, longPressTimeout);
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // On release during a drag, the item settles on the cell under the finger when
                // that cell is movable, otherwise it returns to its current cell. The last swap is
                // skipped while that cell's animation is still running.
                if (isState(STATE.DRAG) || isState(STATE.DRAG_SCROLL)) {
                    autoScrollRunner.stop();
                    
                    if (isMovable(targetPosition = pointToPosition(touchX, touchY))) {
                        dragChild = getChildAt(toChildIndex(targetPosition));
                    }
                    if (dragChild != null) {
                        if (dragChild.getAnimation() == null || !dragChild.getAnimation().hasStarted()) {
                            swapDragItem();
                        }
                        animateDragViewTo(dragChild);
                    } else {
                        animateDragViewTo(getChildAt(toChildIndex(dragPosition)));
                    }
                    // READY is set at once so new touches are accepted; resetDrag runs again when
                    // the settle animation ends.
                    state = STATE.READY;
                } else {
                    state = STATE.READY;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                lastTouchY = touchY;
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Moving farther than edgeThreshold from the down point in either axis cancels a
                // pending long press.
                if (!isWithin(touchX, downX, edgeThreshold) || !isWithin(touchY, downY, edgeThreshold)) {
                    removeCallbacks(longPressRunnable);
                }
                if (isState(STATE.DRAG)) {
                    // A drag entering the top or bottom band hands control to the auto-scroller,
                    // which switches the state to DRAG_SCROLL.
                    if (isWithin(TOP_OF_PAGE_POSITION, touchY, edgeThreshold) && autoScrollRunner.isStopped()) {
                        autoScrollRunner.start(SCROLL_DIRECTION.UP);
                        return true;
                    } else if (isWithin(getHeight(), touchY, edgeThreshold) && autoScrollRunner.isStopped()) {
                        autoScrollRunner.start(SCROLL_DIRECTION.DOWN);
                        return true;
                    } else if (event.getY() > BOTTOM_OF_PAGE_POSITION && event.getY() < getHeight() - 1 && dragView != null) {
                        layoutDragView();
                        targetPosition = pointToPosition(touchX, touchY);
                        swapDragItem();
                    }
                } else if (isState(STATE.DRAG_SCROLL)) {
                    // Acts only once the auto-scroller stopped because the finger left the edge
                    // band. It replays shift animations between the dragged and the target
                    // positions without touching the adapter; the adapter swap is left to later
                    // DRAG moves or the release.
                    if (autoScrollRunner.isStopped()) {
                        targetPosition = pointToPosition(touchX, touchY);
                        if (!isMovable(targetPosition)) {
                            state = STATE.DRAG;
                            return true;
                        }
                        if (dragPosition != targetPosition) {
                            int start = Math.min(dragPosition, targetPosition);
                            int end = Math.max(dragPosition, targetPosition);
                            if (start == targetPosition) {
                                animateShiftDown(end, start);
                            } else {
                                animateShiftUp(start, end);
                            }
                        }
                        state = STATE.DRAG;
                    }
                } else if (autoScrollRunner.isStopped()) {
                    // Scrolling starts once the finger moves more than touchSlop since the last
                    // event or from the down point. Content follows the finger: scrollY 100, last
                    // y 500, new y 470 gives 130.
                    if (isState(STATE.READY) && (!isWithin(touchY, lastTouchY, touchSlop) || !isWithin(downY, touchY, touchSlop))) {
                        state = STATE.SCROLL;
                        scrollTo(0, clampScroll(getScrollY() + lastTouchY - touchY));
                    } else if (isState(STATE.SCROLL)) {
                        scrollTo(0, clampScroll(getScrollY() + lastTouchY - touchY));
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Attaches the drag overlay to the activity's content once; the parent check prevents adding
     * it twice. The activity is also used for click and long-click callbacks.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;

        if (dragContainer.getParent() == null) {
            this.activity.addContentView(dragContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            dragContainer.bringToFront();
        }
    }
    
    public void setDragEnable(boolean enabled) {
    	dragEnabled = enabled;
    	// Turning dragging off ends any drag in progress immediately.
    	if(!enabled) resetDrag();
    }
    
    
    public void setDragListener(DragListener dragListener) {
    	this.dragListener = dragListener;
    }
    
    /**
     * When false, a long press no longer starts a drag.
     */
    public void setEnableDragCompletely(boolean enabled) {
    	this.enableDragCompletely = enabled;
    }
    
    /**
     * Runs after the long-press timeout unless a move or release cancelled it first. The floating
     * view is laid out and shown in a later post, after it has been added to the overlay.
     */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            dragPosition = pointToPosition(downX, downY);
            if (isMovable(dragPosition) && enableDragCompletely && dragPosition > -1) {
                state = STATE.DRAG;
                createDragView(dragPosition);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (dragView != null) {
                            layoutDragView();
                            dragContainer.setVisibility(VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Scrolls in steps of scrollStep about once per frame while touchY stays within edgeThreshold
     * of the chosen edge. Move events keep updating touchY, so the loop ends by itself when the
     * finger leaves the band, and ACTION_UP stops it explicitly.
     */
    private class AutoScrollRunner implements Runnable {

        private boolean stopped = true;
        private SCROLL_DIRECTION direction;

        public void stop() {
            stopped = true;
        }

        public boolean isStopped() {
            return stopped;
        }

        public void start(SCROLL_DIRECTION direction) {
            state = STATE.DRAG_SCROLL;
            stopped = false;
            this.direction = direction;
            post(this);
        }

        @Override
        public void run() {
            // A stopped runner drops its pending post, so a stop between frames ends the loop.
            if (stopped) {
                return;
            }

            if (direction.equals(SCROLL_DIRECTION.UP)) {
                if (isWithin(TOP_OF_PAGE_POSITION, touchY, edgeThreshold)) {
                    scrollTo(0, clampScroll(getScrollY() - scrollStep));
                    postDelayed(this, UPDATE_INTERVAL);
                } else {
                    stop();
                }
            } else {

                if (isWithin(getHeight(), touchY, edgeThreshold)) {
                    scrollTo(0, clampScroll(getScrollY() + scrollStep));
                    postDelayed(this, UPDATE_INTERVAL);
                } else {
                    stop();
                }
            }
        }
    }

    /**
     * Drives a Scroller and applies its position every frame, clamped to the scroll range.
     */
    private class FlingRunner implements Runnable {

        private final Scroller scroller;

        public FlingRunner(Context context) {
            scroller = new Scroller(context);
        }

        /**
         * Only a running fling resets the state; stopping an idle runner keeps the current state.
         */
        public void stop() {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                state = STATE.READY;
            }
        }

        public void fling(int velocityY) {
            // The Scroller's bounds reach beyond the scroll range, but each frame is clamped in
            // run.
            scroller.fling(0, getScrollY(), 0, velocityY,
                    0, 0, -getMaxScrollPosition(), getMaxScrollPosition() * 2);
            post(this);
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                state = STATE.READY;
                return;
            }
            scroller.computeScrollOffset();
            scrollTo(0, clampScroll(scroller.getCurrY()));
            post(this);
        }

    }

    /**
     * Item clicks and long clicks go to the activity when it implements the AdapterView listener
     * interfaces; both report the position as the id too.
     */
    private class GestureHandler implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	// Taps report clicks only while idle, so lifting a finger after a scroll or drag is
        	// not treated as a click.
        	if(activity != null && activity instanceof OnItemClickListener && isState(STATE.READY)) {
        		int position = pointToPosition((int)e.getX(), (int)e.getY());
                View view = getChildAt(toChildIndex(position));
                if(view != null) {
                	((OnItemClickListener) activity).onItemClick(DraggableGridView.this, view,
                			position, position);
                }
        	} 
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        	if(activity != null && activity instanceof OnItemLongClickListener) {
        		int position = pointToPosition((int)e.getX(), (int)e.getY());
                View view = getChildAt(toChildIndex(position));
                if(view != null) {
                	((OnItemLongClickListener) activity).onItemLongClick(DraggableGridView.this, view,
                			position, position);
                }
        	}
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a finger flung upward has negative velocity but must
            // increase the scroll offset.
            flingRunner.fling((int) (-velocityY));
            return true;
        }
    }
    
    /**
     * Notified when the floating view for a dragged item has been created.
     */
    public interface DragListener {
    	/**
    	 * Called with the freshly inflated copy before it is added to the overlay.
    	 */
    	void onDragViewCreated(View view);
    }
    
}
