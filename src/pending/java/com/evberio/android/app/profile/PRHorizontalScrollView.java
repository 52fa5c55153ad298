/*
 * A horizontal strip of square images that creates one empty placeholder view per picture up front
 * and binds picture data only to items in or near the visible range. setImageList stores the list
 * and its count, then calls populateViews, which rebuilds the LinearLayout container and binds the
 * first visible items through setView. onScrollChanged binds more items as the strip scrolls, and
 * loadWhenMeasured waits for a view to have a size before loading into it. onTouchEvent keeps
 * horizontal drags from the parent until the finger moves vertically past the touch slop, and
 * reports releases to the ScrollTouchListener. init must run before any population, because
 * imageSize, itemStride and visibleCount are set there.
 */
package com.evberio.android.app.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.pictures.loader.ImageLoader;
import com.evberio.android.app.utils.DensityUtils;

import java.util.List;

public class PRHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = PRHorizontalScrollView.class.getSimpleName();

    /**
     * Also receives item touches as a plain OnTouchListener; onTouchReleased is called on up or
     * cancel only while isDragging is still true.
     */
    public interface ScrollTouchListener extends OnTouchListener {
        void onTouchReleased();
    }

    protected LinearLayout container;

    protected ScrollTouchListener touchListener;

    /**
     * Pixel side of each square item, from layout_height minus bottom padding, or 149dp when that
     * value cannot be parsed; stays 0 when attrs is null.
     */
    public int imageSize;
    protected int itemCount;
    /**
     * Items that fit across the screen plus one, used as the bind window; stays 5 when attrs is
     * null or imageSize is not positive.
     */
    protected int visibleCount = 5;
    protected int itemStride; // == width+spacing
    protected int spacing;
    /**
     * Set on ACTION_DOWN and cleared on every scroll change, so onTouchReleased fires only for a
     * touch during which the strip did not scroll.
     */
    protected boolean isDragging;
    private float downY;
    private int touchSlop;

    protected SimpleDraweeView currentView;
    private List<PRPicture> imageList;

    public PRHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setImageList(List<PRPicture> imageList) {
        this.imageList = imageList;
        itemCount = imageList != null ? imageList.size() : 0;

        populateViews();
    }

    /**
     * This is an overload that only stores the listener; the listener is attached to item views as
     * they are bound, so it must be set before populateViews to reach them.
     */
    public void setOnTouchListener(ScrollTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    // converts dp, if necessary: (imageSize)
    public void init(Context context, AttributeSet attrs) {

        // The last layout_height attribute wins, read as its raw string, e.g. "109dp" becomes
        // "109" after the replace below.
        if (attrs != null) {
            String attStr = "";
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (attrs.getAttributeName(i).equals("layout_height"))
                    attStr = attrs.getAttributeValue(i);
            }
            // cut dp|dip if possible:
            attStr = attStr.replace("dip", "").replace("dp", "");
            // standard size in case the attribute is not parsable
            imageSize =
                DensityUtils.dpToPx(context,149);

            try {
                // WARNING: ONLY float with dp or dip - type allowed, "109" -
                // unscaled layout attributes can cause problems!
                float attFloat = Float.parseFloat(attStr);
                // E.g. "109.5" parses to 109.5 and is truncated to 109dp before conversion; bottom
                // padding is then subtracted so the images fit inside the padded height.
                imageSize = DensityUtils.dpToPx(context, (int) attFloat);
                imageSize -= getPaddingBottom();
            } catch (NumberFormatException e) {
                l.a.a.f(TAG).f(e, "Number not parsable, need to be float with dp or dip type");

            }

            if (imageSize > 0) {
                // display-width / default image size
                visibleCount = DensityUtils.getScreenWidth(context) / imageSize + 1;
            }
        }

        setFillViewport(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        spacing = DensityUtils.dpToPx(context, 2); // 2dp
        // Computed once here, so a later change to the public imageSize does not update the
        // stride.
        itemStride = imageSize + spacing;

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        container = new LinearLayout(context);
        // The container is as tall as one image and is only attached to this view by
        // populateViews.
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageSize));
        container.setOrientation(LinearLayout.HORIZONTAL);

    }

    // data is loaded; images are added and modified lazily
    // n-th view == n-th image / n-th data object
    // insert all empty views. Set data lazily later.
    protected void populateViews() {
        // Clearing both lets repeated calls avoid duplicate children, and detaches the container
        // so it can be added again below.
        removeAllViews();
        container.removeAllViews();

        try {
            for (int i = 0; i < itemCount; i++) {
                addEmptyImage(i);
            }

            // visible range:
            int min = getScrollX() / itemStride;
            for (int i = min; i < Math.min(min + visibleCount + 1, itemCount); i++) {
                setView(i);
                if (touchListener != null) {
                    container.getChildAt(i).setOnTouchListener(touchListener);
                }
            }

            // The container is attached last, so views bound above have no measured size yet and
            // their loads get posted.
            addView(container);
        } catch (Exception e) {
            l.a.a.f(TAG).f(e, "::initContainerWithImages");
        }
    }

    protected void addEmptyImage(int index) {
        try {
            SimpleDraweeView imgView = new SimpleDraweeView(getContext());
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The "RECYCLED" tag marks an unbound placeholder; setView replaces it with the
            // picture's URL token on the first bind.
            imgView.setTag("RECYCLED");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
            // right border on all but last item:
            if (index + 1 < itemCount) {
                lp.rightMargin = DensityUtils.dpToPx(getContext(),2);
            }
            imgView.setLayoutParams(lp);
            container.addView(imgView);
        } catch (Exception e) {
            l.a.a.f(TAG).f(e, "::insertEmptyImageAtIndex");
        }
    }

    protected void setView(int index) {
        currentView = (SimpleDraweeView) container.getChildAt(index);
        String tag = (String) currentView.getTag();

        PRPicture picture = getPicture(index);

        // A first bind loads the image; any later pass over the same index only asks ImageLoader
        // to update it.
        if ("RECYCLED".equals(tag)) {
            currentView.setTag(picture.getUrlToken());
            currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            loadWhenMeasured(currentView, picture);

            if (touchListener != null)
                currentView.setOnTouchListener(touchListener);

        } else {
            // view was already bound
            ImageLoader.updateImage(picture, currentView);
        }
    }

    protected void loadWhenMeasured(SimpleDraweeView imageView, PRPicture picture) {
        // Before layout the measured width or height is 0; posting runs the bind after the current
        // message, once layout has had a chance to run.
        if (imageView.getMeasuredHeight() == 0 || imageView.getMeasuredWidth() == 0) {
            // called asynchronously to ensure that view is really created
            imageView.post(() -> bindImageDeferred(imageView, picture));

        } else {
            bindImage(imageView, picture);
        }
    }

    private void bindImageDeferred(SimpleDraweeView imageView, PRPicture picture) {
        bindImage(imageView, picture);
    }

    private void bindImage(SimpleDraweeView imageView, PRPicture picture) {
        // The image is requested at imageSize by imageSize pixels.
        ImageLoader.loadImage(picture, imageView, imageSize, imageSize);
    }

    protected PRPicture getPicture(int index) {
        if (index < 0 || index >= itemCount) {
            return null;
        }

        return imageList.get(index);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        isDragging = false;
        try {
            for (int i = 0; i < itemCount; i++) {
                // Item i is bound if it overlaps a window visibleCount + 1 strides wide from the
                // left edge, e.g. stride 310, visibleCount 4, scrollX 700: 700 < (i + 1) * 310
                // needs i >= 2, and i * 310 < 2250 needs i <= 7.
                if (getScrollX() < (i + 1) * itemStride && i * itemStride < getScrollX() + itemStride * (visibleCount + 1)) {
                    setView(i);
                }
            }
        } catch (Exception e) {
            l.a.a.f(TAG).f(e, "::onScrollChanged");
        }
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Lets the event through to the scroller...
        super.onTouchEvent(ev);

        final int action = ev.getAction();
        // Masking removes the pointer index bits so multi-touch actions match the cases below.
        final int act = action & MotionEvent.ACTION_MASK;
        boolean ret = true;

        switch (act) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            requestDisallowInterceptTouchEvent(true);
            isDragging = true;
            break;
        case MotionEvent.ACTION_MOVE:
            // if the user scrolled too far up or down, stop this and let parent handle the event
            if (isDragging && Math.abs(ev.getY() - downY) > touchSlop) {
                requestDisallowInterceptTouchEvent(false);
                isDragging = false;
                return false;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isDragging && touchListener != null) {
                touchListener.onTouchReleased();
            }
            // The parent may intercept again after every up or cancel, whether or not a drag was
            // active.
            requestDisallowInterceptTouchEvent(false);
            break;
        }

        return ret;
    }

}
