/*
 * A horizontal strip of square picture cells that binds bitmaps lazily. setImageList stores the
 * list, and populate creates one placeholder cell per picture inside a horizontal LinearLayout,
 * binding only the cells near the scroll position. onScrollChanged binds more cells as the strip
 * scrolls. refreshPictures and refreshViewByTag rebind cells by picture id, using each cell's tag,
 * which holds either the placeholder marker or the bound id. Touches keep parents from
 * intercepting until a vertical drift exceeds the slop, and a picture receiver is registered only
 * while the view is attached.
 */
package com.evberio.android.app.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.utils.AppUtils;
import com.evberio.android.app.widget.StaticImageView;

import java.util.List;

public class PRHorizontalScrollView extends HorizontalScrollView {

    private static final String LOG_TAG = PRHorizontalScrollView.class.getSimpleName();

    /**
     * onRelease is called from onTouchEvent on up or cancel, but only when neither a vertical
     * drift nor a scroll has cleared touchActive; the same listener is also set on bound cells.
     */
    public static interface ScrollTouchListener extends View.OnTouchListener {
        void onRelease();
    }

    /**
     * Defaults to this view's identity hash as a decimal string and is passed to PictureCache with
     * each load.
     */
    protected String intentGroupId = Integer.toString(hashCode());


    protected LinearLayout itemContainer;
    protected ScrollTouchListener touchListener = null;
    private int touchSlop;
    protected ImageView iconView;
    /**
     * Side length in pixels of each square cell: 149 dp by default, the parsed layout_height when
     * that is usable, and 0 when the view is built without attributes.
     */
    public int itemSize;
    /**
     * Cell width plus the gap between cells, used to map scrollX to cell indices.
     */
    protected int itemStride;
    private float touchDownY;
    protected boolean touchActive = false;
    protected boolean persistPicture = false;
    /**
     * Number of cells that fit across the screen plus one; stays 5 without attributes or when
     * itemSize is not positive.
     */
    protected int visibleCount = 5 ;
    protected int pictureCount = 0 ;
    protected int spacing=0;


    public PRHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PRHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PRHorizontalScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public void init(final Context context, AttributeSet attrs) {
        if (attrs != null) {
            String height = "";
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Reads the raw attribute text. Only a plain number, optionally ending in dp or
                // dip, parses; other text throws NumberFormatException, and that text or a
                // negative number keeps the 149 dp default.
                if (attrs.getAttributeName(i).equals("layout_height")) {
                    height = attrs.getAttributeValue(i);
                }
            }
            height = height.replace("dip","");
            height = height.replace("dp","");
            itemSize = (int) AppUtils.dpToPx(context, 149);
            try {
                final float parsedHeight = Float.parseFloat(height);
                if (parsedHeight >= 0) {
                    // Fractional dp are truncated, e.g. 99.5 becomes 99. If dpToPx maps 100 dp to
                    // 200 px and the bottom padding is 10 px, itemSize is 190.
                    itemSize = ((int) (AppUtils.dpToPx(context, (int)parsedHeight))) - getPaddingBottom();
                }
            }
            catch (NumberFormatException e) {
            }
            if (itemSize > 0) {
                // E.g. a 1080 px screen and itemSize 190 give 1080 / 190 = 5, plus one, so 6.
                visibleCount = (int)(AppUtils.getScreenWidth(context) / itemSize) + 1;
            }
        }
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        spacing = (int) AppUtils.dpToPx(context, 2);
        // spacing is the same 2 dp that addItemView sets as each cell's right margin, so index
        // math follows the real cell positions.
        itemStride = itemSize + spacing;
        this.setScrollBarStyle(LinearLayout.SCROLLBARS_OUTSIDE_INSET);

        // Fills the width at itemSize height; populate re-adds it as the scroll view's only child.
        itemContainer = new LinearLayout(context);
        itemContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, itemSize));
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroll view handles every event first, so scrolling keeps working; the switch only
        // manages parent interception and the release callback.
        super.onTouchEvent(ev);

        switch ( ev.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            touchDownY = ev.getY();
            requestDisallowInterceptTouchEvent(true);
            touchActive = true;
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchActive && touchListener != null) {
                touchListener.onRelease();
            }
            requestDisallowInterceptTouchEvent(false);
            break;

        case MotionEvent.ACTION_MOVE:
            if (touchActive) {
                final float yDiff = Math.abs(ev.getY() - touchDownY);
                // A vertical drift beyond the slop ends the tracked touch, lets parents intercept
                // again and returns false.
                if (yDiff > touchSlop) {
                    touchActive = false;
                    requestDisallowInterceptTouchEvent(false);
                    return touchActive;
                }
            }
            break;
        }
        return true;
    }

    /**
     * This overloads rather than overrides View.setOnTouchListener; the listener reaches cells
     * only as populate or setView binds them.
     */
    public void setOnTouchListener(ScrollTouchListener l) {
        touchListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Any scroll cancels the pending release callback. Cell i is bound when it overlaps
        // scrollX to scrollX + (visibleCount+1) strides; e.g. stride 192, visibleCount 6, scrollX
        // 500: 500 < 192(i+1) and 192i < 1844 give i = 2 to 9.
        touchActive = false;
        try {
            for (int i = 0; i <pictureCount ; i++) {
                if ((getScrollX() < itemStride * (i+ 1))
                        && (itemStride * i < getScrollX() + itemStride * (visibleCount+1))) {
                    setView(i);
                }
            }
        }
        catch (Exception e) {
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered on attach and unregistered on detach, so picture broadcasts
        // reach this view only while it is in a window.
        EvbeRioHelper.registerPictureReceiver(getContext(), receiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EvbeRioHelper.unregisterPictureReceiver(getContext(), receiver);
    }

    private List<PRPicture> pictures;

    public void setImageList(List<PRPicture> pictures) {
        this.pictures = pictures;
        // pictureCount mirrors the list size and bounds every index loop; a null list empties the
        // strip.
        pictureCount = pictures != null ? pictures.size() : 0;
        populate();
    }

    /**
     * Out-of-range positions give null; subclasses override this to take pictures from another
     * source.
     */
    protected PRPicture getPicture(int pos) {
        if (pos < 0 || pos >= pictureCount) {
            return null;
        }
        return pictures.get(pos);
    }

    /**
     * For each incoming picture, the first current picture with the same id is updated in place
     * and its bound cell is rebound. Incoming pictures with no match are skipped, and invalidate
     * runs once only if something matched. Either list being empty ends the call at once.
     */
    public void refreshPictures(List<PRPicture> newPictures) {
        if ((newPictures == null) || (newPictures.size() == 0) || (pictureCount == 0)) {
            return;
        }
        boolean refresh = false;
        for (PRPicture nPic: newPictures) {
            for (int i=0; i < pictureCount; i++) {
                final PRPicture cPic = getPicture(i);
                if (nPic.id.equals(cPic.id)) {
                    cPic.updateFrom(nPic);
                    // findViewWithTag compares tags with equals, so only cells already bound to
                    // this id are found; a placeholder cell gives null, which bindPicture ignores.
                    final ImageView child = (ImageView) itemContainer.findViewWithTag(nPic.id);
                    bindPicture(child, nPic.id);
                    refresh = true;
                    break;
                }
            }
        }
        if (refresh) {
            invalidate();
        }
    }


    /**
     * Binds cell pos to its picture: the tag changes from the placeholder marker to the picture
     * id, and the bitmap is loaded at itemSize.
     */
    protected void setView(int pos) {
        iconView = (ImageView) itemContainer.getChildAt(pos);
        // only views still carrying the placeholder tag get bound
        if (iconView.getTag() == "RECYCLED") {
            final PRPicture pPicture = getPicture(pos);
            {
                String oldId = (String)iconView.getTag();
                if ((oldId != null) && !oldId.equals(pPicture.id)) {
                    PictureCache.getInstance().releaseBitmap(oldId);
                }
                iconView.setTag(pPicture.id);
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconView.setImageBitmap(loadBitmap(iconView, pPicture));
                if (touchListener != null) {
                    iconView.setOnTouchListener(touchListener);
                }
            }

            if (touchListener != null) {
                iconView.setOnTouchListener(touchListener);
            }
        }
    }


    private Bitmap placeholderBitmap;
    /**
     * Rejected, blacklisted and illegal pictures share one placeholder bitmap, made at itemSize
     * the first time it is needed. All others come from the cache, keyed by id, group and size,
     * with persistPicture passed through.
     */
    protected Bitmap loadBitmap(ImageView imageView, final PRPicture prPicture) {
        if (PRPicture.RATING.REJECTED.equals(prPicture.rating)
                || PRPicture.RATING.BLACKLISTED.equals(prPicture.rating)
                || PRPicture.RATING.ILLEGAL.equals(prPicture.rating)) {
            if (placeholderBitmap == null) {
                placeholderBitmap = ((BitmapDrawable) PictureCache.getInstance().getPlaceholderDrawable(itemSize)).getBitmap();
            }
            return placeholderBitmap;
        }
        else {
            return PictureCache.getInstance().getPictureBitmap(prPicture,prPicture.id,intentGroupId,itemSize,itemSize,persistPicture);
        }
    }

    private BroadcastReceiver receiver = new PictureReceiver(this);


    /**
     * Releases the cached bitmap of a different previous id, then finds the picture by a linear id
     * search and reloads its bitmap. An id no longer in the list leaves the view's tag and image
     * as they were.
     */
    private void bindPicture(ImageView view, String pictureId) {
        if ((view == null) || (pictureId == null)) {
            return;
        }

        {
            String oldId = (String)view.getTag();
            if ((oldId != null) && !oldId.equals(pictureId)) {
                PictureCache.getInstance().releaseBitmap(oldId);
            }
        }
        for(int i=0; i < pictureCount; i++) {
            final PRPicture pPicture = getPicture(i);
            if(pictureId.equals(pPicture.id)) {
                view.setTag(pictureId);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(loadBitmap(view, pPicture));
                break;
            }
        }
    }

    /**
     * Returns true only when a cell currently tagged with this id exists and was rebound;
     * placeholder cells do not match.
     */
    protected boolean refreshViewByTag(String pictureId) {
        if (pictureId == null) {
            return false;
        }

        final View child = itemContainer.findViewWithTag(pictureId);
        if (child != null) {
            bindPicture((ImageView)child, pictureId);
            return true;
        }

        return false;
    }



    /**
     * Drops all views, adds one placeholder cell per picture, then binds cells from scrollX /
     * itemStride through visibleCount further, capped at pictureCount, before attaching the
     * container. E.g. scrollX 0, visibleCount 6 and 20 pictures bind cells 0 to 6.
     */
    protected void populate() {
        removeAllViews();
        itemContainer.removeAllViews();

        try {
            for (int i = 0; i < pictureCount; i++) {
                addItemView(i);
            }
            final int firstVisible = getScrollX() / itemStride;
            for (int i = firstVisible; i < Math.min(firstVisible + visibleCount + 1, pictureCount); i++) {
                setView(i);
                if (touchListener != null) {
                    itemContainer.getChildAt(i).setOnTouchListener(touchListener);
                }
            }


            addView(itemContainer);
        }
        catch (Exception e) {
        }
    }

    /**
     * Each cell is an itemSize square tagged with the placeholder marker that setView checks;
     * every cell but the last gets a 2 dp right margin.
     */
    protected void addItemView(int pos) {
        try {
            ImageView iconView = new StaticImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setTag("RECYCLED");
            final LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                    itemSize, itemSize);
            if (pos + 1 < pictureCount) {
                layParams.rightMargin = (int) AppUtils.dpToPx(getContext(), 2);
            }
            iconView.setLayoutParams(layParams);
            itemContainer.addView(iconView);
        }
        catch (Exception e) {
        }
    }


    /**
     * Affects only bitmaps loaded after this call.
     */
    public void setPersistPicture(boolean persistPicture) {
        this.persistPicture = persistPicture;
    }

    public String getIntentGroupId() {
        return intentGroupId;
    }

    /**
     * The new group id applies only to later loads.
     */
    public void setIntentGroupId(String intentGroupId) {
        this.intentGroupId = intentGroupId;
    }


}
