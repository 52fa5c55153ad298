package com.evberio.android.app.radar.ui.widget;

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
import com.evberio.android.app.radar.filter.model.Tag;
import com.evberio.android.app.radar.filter.model.TagHolder;

/**
 * A TagView represents a View for a Tag with a label containing a text
 * and an optional cross to remove the tag. It also implements the logic
 * for listening to user input and handling the user clicks.
 */
public class TagView extends View {

    private static final float DARKEN_FACTOR = 0.5f;

    /**
     * Fonts shared by all tag views, loaded once.
     */
    private static Typeface sBoldFont;
    private static Typeface sNormalFont;

    /**
     * {@code mTextDefaultColor} and {@code mTextSelectedColor} hold the text color for the states "is selected" or "is not selected".
     */
    private int mTextDefaultColor = Color.WHITE, mTextSelectedColor = Color.WHITE;

    private Paint mPaint;

    /**
     * {@code mBackgroundRect} is the rectangle in which the background is painted with mBackgroundRadius.
     */
    private RectF mBackgroundRect;

    /**
     * {@code mTag} represents the currently used Tag object.
     */
    private Tag mTag;

    private String mText;

    /**
     * {@code mIsStandAlone} is a flag which indicates whether the view is used as a stand alone instance.
     * If it is used stand alone a cross is shown, so that the tag can be removed. Otherwise there is no cross needed.
     */
    private boolean mIsStandAlone;

    private int mPadding;

    private int mTextSize;

    private int mXTextStartPosition;

    /**
     * The {@code mMeasuredHeight} and {@code mMeasuredWidth} describes the shape of the View.
     */
    private int mMeasuredHeight, mMeasuredWidth;

    /**
     * {@code mDetectXStartPosition} and {@code mDetectXEndPosition } indicates which user clicks it should respond on when touching x.
     */
    private int mDetectXStartPosition = -1, mDetectXEndPosition = -1;

    /**
     * Colors related to concrete part within the View (e.g. x or text).
     */
    private int mXDefaultColor, mXSelectedColor;
    private int mBackgroundColorDefault, mBackgroundColorSelected;

    private int mXSignXStartCoordinate, mXSignYStartCoordinate, mXSignXEndCoordinate, mXSignYEndCoordinate, mXSize;
    private Rect mTextBounds;

    /**
     * {@code mBackgroundRadius} gives the radius of the background.
     */
    private int mBackgroundRadius;

    private TagViewListener mListener;

    /**
     * Every listener has to implement the TagViewListener interface.
     */
    public interface TagViewListener {
        void onTagClicked(TagView tagView, Tag tag);
        void onRemoveClicked(TagView tagView, Tag tag); // Clicked on the cross of the tag
    }


    /**
     * Creates the view for one tag. A stand-alone view shows the remove cross and uses the
     * stand-alone label. The tag must not be null, because setSelected in setUp writes its status
     * back.
     */
    public TagView(Context context, Tag tag, boolean isStandAlone) {
        super(context);

        mIsStandAlone = isStandAlone;
        // This must be assigned before setUp runs, because setSelected writes the status into
        // mTag.
        mTag = tag;

        // The fonts are loaded only while one of them is still missing. If loading throws, a
        // missing font stays null, and onDraw then leaves the paint's typeface as it is.
        if (sNormalFont == null || sBoldFont == null) {
            try {
                sNormalFont = ResourcesCompat.getFont(context, R.font.sourcesanspro_regular);
                sBoldFont = ResourcesCompat.getFont(context, R.font.sourcesanspro_bold);
            } catch (Resources.NotFoundException ignored) {
            }
        }

        setUp(context, tag);
    }

    /**
     * A null tag counts as not selected.
     */
    private Boolean isTagSelectedActive(Tag tag) {
        return tag != null && Tag.TagStatus.SELECTED_ACTIVE.equals(tag.getStatus());
    }

    /**
     * Only a finger release acts on the tag. A release inside the cross's hit range fires
     * onRemoveClicked, and any other release fires onTagClicked. The range stays -1..-1 unless the
     * view is stand-alone and has been measured. Returning true for every event consumes the whole
     * gesture, so the release still arrives after the press.
     */
    private boolean handleTouch(Tag tag, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() >= mDetectXStartPosition && event.getX() <= mDetectXEndPosition) {
                if (mListener != null) {
                    mListener.onRemoveClicked(this, tag);
                }
            } else if (mListener != null) {
                mListener.onTagClicked(this, tag);
            }
        }
        return true;
    }

    /**
     * Builds the paint, label text, sizes and colors from resources. The setSelected call also
     * forces the tag's status to SELECTED_ACTIVE or SELECTED_INACTIVE, so any other status is
     * overwritten.
     */
    public void setUp(Context context, final Tag tag) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // Antialiasing smoothes pixels

        mBackgroundRect = new RectF();
        mTextBounds = new Rect();

        if (mIsStandAlone) {
            mText = context.getString(TagHolder.getStandAloneTextRes(tag));
        } else {
            mText = context.getString(TagHolder.getTextRes(tag));
        }

        Resources res = context.getResources();

        mPadding = res.getDimensionPixelSize(R.dimen.padding_normal);
        mTextSize = res.getDimensionPixelSize(R.dimen.text_view_normal);
        mXSize = res.getDimensionPixelSize(R.dimen.tag_view_x_size);

        mTextDefaultColor = res.getColor(R.color.color_f);
        mTextSelectedColor = res.getColor(R.color.color_m);
        mBackgroundColorDefault = res.getColor(R.color.color_l);
        mBackgroundColorSelected = res.getColor(R.color.color_f);

        int xStrokeWidth = res.getDimensionPixelSize(R.dimen.stroke_width);
        mXDefaultColor = res.getColor(R.color.color_l);
        mXSelectedColor = Color.BLACK;

        mPaint.setTextSize(mTextSize);
        mPaint.setStrokeWidth(xStrokeWidth);

        setSelected(isTagSelectedActive(tag));

        // The listener captures the tag passed here, while setSelected updates mTag. Both are the
        // same object only when setUp is called from the constructor.
        setOnTouchListener((v, event) -> handleTouch(tag, v, event));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draw the rectangular background with rounded corners.
        mPaint.setColor(isSelected() ? mBackgroundColorSelected : mBackgroundColorDefault);
        // The radius is half the measured height, which rounds both ends into semicircles.
        canvas.drawRoundRect(mBackgroundRect, mBackgroundRadius, mBackgroundRadius, mPaint);

        // Select the font depending on the selected state.
        if(sBoldFont != null && sNormalFont != null) {
            mPaint.setTypeface(isSelected() ? sBoldFont : sNormalFont);
        }

        // Calculate vertical position of the text to center it.
        int vPos = (int) ((canvas.getHeight() / 2) - ((mPaint.descent() + mPaint.ascent()) / 2));

        // Draw the tag text in a color depending on the selected state.
        mPaint.setColor(isSelected() ? mTextSelectedColor : mTextDefaultColor);
        canvas.drawText(mText, mXTextStartPosition, vPos, mPaint);

        if (mIsStandAlone) {
            mPaint.setColor(isSelected() ? mXSelectedColor : mXDefaultColor);
            // The two diagonals of the mXSize square form the cross.
            canvas.drawLine(mXSignXStartCoordinate, mXSignYStartCoordinate, mXSignXEndCoordinate, mXSignYEndCoordinate, mPaint);
            canvas.drawLine(mXSignXStartCoordinate, mXSignYEndCoordinate, mXSignXEndCoordinate, mXSignYStartCoordinate, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is taken from the spec size whatever its mode, and widthMeasureSpec is ignored,
        // so the width always follows the text.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        mBackgroundRadius = mMeasuredHeight = heightSize;
        mBackgroundRadius /= 2;
        // Measuring with the bold font keeps the width wide enough for the selected state.
        mPaint.setTypeface(sBoldFont);
        mPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);

        // With text 100 px wide, padding 16 and cross 12, a plain tag is 100 + 16 + 16 = 132 wide.
        // A stand-alone cross runs from 116 + 8 = 124 to 136, the hit range ends at 144, and the
        // final width is 152.
        mMeasuredWidth = (mTextBounds.right - mTextBounds.left) + mPadding;
        mXTextStartPosition = mPadding;

        if (mIsStandAlone) {
            mDetectXStartPosition = mMeasuredWidth + (mPadding / 2);
            mXSignXStartCoordinate = mDetectXStartPosition;
            mXSignXEndCoordinate = mXSignXStartCoordinate + mXSize;
            // Centers the cross vertically.
            mXSignYStartCoordinate = (mMeasuredHeight - mXSize) / 2;
            mXSignYEndCoordinate = mXSignYStartCoordinate + mXSize;
            mMeasuredWidth = mDetectXStartPosition + mXSize;
            mDetectXEndPosition = mMeasuredWidth + (mPadding / 2);
        }
        mMeasuredWidth += mPadding;
        mBackgroundRect.set(0, 0, mMeasuredWidth, mMeasuredHeight);

        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
    }

    public void setListener(TagViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // Keeps the tag's status in step with the view's selected state, so mTag must already be
        // set when this runs.
        mTag.setStatus(isSelected ? Tag.TagStatus.SELECTED_ACTIVE : Tag.TagStatus.SELECTED_INACTIVE);
    }
}
