/*
 * Custom view that draws one tag as a rounded pill with a label and, when enabled, a cross. The
 * constructor loads two fonts shared by all instances. bindTag then resolves the label, sizes and
 * colours, syncs the selection from the tag's status and installs a touch handler. onMeasure
 * derives the width from the text and the cross, and stores the cross coordinates and touch range
 * that onDraw and onTouch use. setSelected writes the selection back into the Tag.
 */
package com.evberio.android.app.talvotia.search_filter_settings.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.evberio.android.app.R;
import com.evberio.android.app.talvotia.search_filter_settings.data.model.Tag;
import com.evberio.android.app.talvotia.search_filter_settings.data.model.TagHolder;

public class TagView extends View {

    private Paint paint;
    private int crossX1;
    private int crossX2;
    private int crossY1;
    private int crossY2;
    private int crossSize;
    private int horizontalPadding;
    private int cornerRadius;
    private RectF bounds;
    private int width;
    private int height;
    private int unselectedTextColor = Color.WHITE;
    private int selectedTextColor = Color.WHITE;
    private int unselectedIconColor;
    private int selectedIconColor;
    private int unselectedFillColor;
    private int selectedFillColor;
    private int textSize;
    private int textX;
    private String label;
    /**
     * Both stay -1 when no cross is shown, so an up event at any non-negative x counts as a click.
     */
    private int touchStartX = -1;
    private int touchEndX = -1;
    private TagViewListener listener;
    private Tag tag;
    private boolean showRemoveIcon;
    private Rect textBounds;
    /**
     * Static so all tag views share one load of each font.
     */
    private static Typeface fontMedium;
    private static Typeface fontRegular;

    public TagView(final Context context, final Tag tag, boolean showRemoveIcon) {
        super(context);
        this.showRemoveIcon = showRemoveIcon;
        this.tag = tag;
        // Retries on each construction while either font is still missing.
        if (fontRegular == null || fontMedium == null) {
            try {
                fontRegular = ResourcesCompat.getFont(context, R.font.lato_regular);
                fontMedium = ResourcesCompat.getFont(context, R.font.lato_medium);
            } catch (Resources.NotFoundException e) {
                // without the fonts the default typeface is used
            }
        }
        bindTag(context, tag);
    }

    private Boolean isTagSelected(Tag tag) {
        // A null tag, or any status other than SELECTED_ACTIVE, counts as unselected.
        return tag != null ? Tag.TagStatus.SELECTED_ACTIVE.equals(tag.getStatus()) : false;
    }

    /**
     * Only ACTION_UP acts; returning true consumes every event, so the view keeps receiving the
     * gesture through to the up event. An up event inside the cross range is reported as a removal
     * and needs a listener, while one anywhere else is a click.
     */
    private boolean onTouch(Tag tag, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() >= touchStartX && event.getX() <= touchEndX) {
                listener.onTagRemoved(this, tag);
            } else if (listener != null) {
                listener.onTagClicked(this, tag);
            }
        }
        return true;
    }

    public void bindTag(final Context context, final Tag tag) {
        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF();
        textBounds = new Rect();

        // With remove icons the description resource is shown, otherwise the label resource.
        label = showRemoveIcon ? context.getString(TagHolder.getDescResId(tag)) : context.getString(TagHolder.getLabelResId(tag));
        final Resources res = context.getResources();
        horizontalPadding = res.getDimensionPixelSize(R.dimen.tag_padding);
        textSize = res.getDimensionPixelSize(R.dimen.tag_text_size);
        crossSize = res.getDimensionPixelSize(R.dimen.tag_cross_size);
        unselectedTextColor = res.getColor(R.color.grey_33);
        selectedTextColor = res.getColor(R.color.grey_cc);
        unselectedFillColor = res.getColor(R.color.grey_66);
        selectedFillColor = res.getColor(R.color.grey_33);
        final int crossStrokeWidth = res.getDimensionPixelSize(R.dimen.tag_cross_stroke_width);
        unselectedIconColor = res.getColor(R.color.grey_66);
        selectedIconColor = Color.BLACK;

        paint.setTextSize(textSize);
        paint.setStrokeWidth(crossStrokeWidth);

        // Also rewrites the tag, so any status other than SELECTED_ACTIVE becomes
        // SELECTED_INACTIVE.
        setSelected(isTagSelected(tag));

        setOnTouchListener((v, event) -> onTouch(tag, v, event));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        paint.setColor(isSelected() ? selectedFillColor : unselectedFillColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        // Without both fonts the paint keeps the typeface set during onMeasure.
        if (fontMedium != null && fontRegular != null) {
            paint.setTypeface(isSelected() ? fontMedium : fontRegular);
        }
        // Centres the baseline vertically: with height 40, ascent -15 and descent 4, (4 - 15) / 2
        // = -5.5 and 20 + 5.5 = 25.5, truncated to 25.
        final int cy = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);
        paint.setColor(isSelected() ? selectedTextColor : unselectedTextColor);
        canvas.drawText(label, textX, cy, paint);
        if (showRemoveIcon) {
            paint.setColor(isSelected() ? selectedIconColor : unselectedIconColor);
            // The two lines join opposite corners of the cross square, forming an X.
            canvas.drawLine(crossX1, crossY1, crossX2, crossY2, paint);
            canvas.drawLine(crossX1, crossY2, crossX2, crossY1, paint);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The height comes straight from the spec; TagContainer gives tag views tagHeight in their
        // params.
        height = MeasureSpec.getSize(heightMeasureSpec);
        cornerRadius = height / 2;
        // Text is always measured with the medium face, whichever face is drawn, so the width does
        // not depend on selection.
        paint.setTypeface(fontMedium);
        paint.getTextBounds(label, 0, label.length(), textBounds);
        // With text width 60, padding 16 and cross 10, the cross spans x 84 to 94 and y 15 to 25
        // at height 40. The touch range is 84 to 102 and the final width is 110; without a cross
        // the width is 92.
        width = textBounds.right - textBounds.left + horizontalPadding;
        textX = horizontalPadding;
        if (showRemoveIcon) {
            width += horizontalPadding / 2;
            touchStartX = width;
            crossX1 = width;
            crossX2 = width + crossSize;
            crossY1 = (height - crossSize) / 2;
            crossY2 = crossY1 + crossSize;
            width += crossSize;
            // The touch range extends half a padding past the cross into the trailing padding.
            touchEndX = width + horizontalPadding / 2;
        }
        width += horizontalPadding;
        bounds.set(0f, 0f, width, height);
        setMeasuredDimension(width, height);
    }

    public void setListener(final TagViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // The tag must be non-null, since its status is updated on every call.
        super.setSelected(selected);
        tag.setStatus(selected ? Tag.TagStatus.SELECTED_ACTIVE : Tag.TagStatus.SELECTED_INACTIVE);
    }

    public interface TagViewListener {

        void onTagClicked(TagView view, Tag tag);

        void onTagRemoved(TagView view, Tag tag);
    }
}
