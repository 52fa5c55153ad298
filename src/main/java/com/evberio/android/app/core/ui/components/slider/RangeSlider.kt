package com.evberio.android.app.core.ui.components.slider

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat


import com.evberio.android.app.R
import app.imageformat.AppUtils2

import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * This [View] displays a slider with two finger-sized buttons for setting one value or a range.
 */
open class RangeSlider(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val maxPinId = 1
    private var minPinId = 0
    protected val TEXT_LATERAL_PADDING_IN_DP = 16
    var measurementUnitName: String? = null
    protected var textSize = 0f
    protected var textPosition = 0f
    protected var textYPosition = 0f
    /**
     * Get configured thumb width in pixels, might not be the real one
     * if automatically determined via text length.
     *
     */
    protected var thumbWidthInPx = 0
    /**
     * Current animated pin diameter
     *
     */
    protected var thumbDiameterDP: Float? = null
    /**
     * Get configured pin radius
     *
     */
    protected var pinRadiusInPx = 0
    /**
     * Get configured height
     *
     */
    protected var heightInPx = 0
    /**
     * Get exact size of the lower thumb
     *
     */
    protected var minThumbWidth = 0f
    /**
     * Get exact size of the upper thumb
     *
     */
    protected var maxThumbWidth = 0f
    protected var lineHeightInPx = 0
    protected var linePadding = 0
    /**
     * Padding added on both sides of the thumb text.
     */
    protected var offset = 0
    protected var textHeightFactor = 1
    protected var innerPadding = 0f
    protected var thumbHalfWidth = 0f
    protected var consumableDownMotionX = 0f

    /**
     * Returns the absolute maximum value of the range.
     */
    private val absoluteMaxValue: Float
        get() = absMaxValue

    /**
     * Returns the absolute minimum value of the range.
     */
    private val absoluteMinValue: Float
        get() = absMinValue
    protected var animating = false

    /**
     * Converter between the displayed units and the slider values.
     */
    protected var unitTransformer: UnitTransformer? = null

    /**
     * Get the pin text color
     */
    protected var pinTextColor = 0

    /**
     * Get the pin color
     */
    protected var pinColor = 0

    protected var leftHandle: Drawable? = null
    private var rightHandle: Drawable? = null
    protected var leftThumb: Drawable? = null
    private var rightThumb: Drawable? = null
    protected var rangeBarBackgroundColor = 0
    protected var rangeBarColor = 0
    protected var textColor = 0

    /**
     * Normalized (0-1) value of selected minimum
     */
    protected var selectedMinValueNormalized = 0.0

    /**
     * Normalized (0-1) value of selected maximum
     */
    protected var selectedMaxValueNormalized = 1.0

    /* Positions */
    /**
     * Pixel position of the lower thumb.
     */
    protected var minThumbPosition = -1.0
    /**
     * Pixel position of the upper thumb.
     */
    protected var maxThumbPosition = -1.0
    protected var notifyViewWhileDragging = false
    protected var listener: OnRangeSeekBarChangeListener? = null
    protected var downMotionX = 0f
    protected var scaledTouchSlop = 0
    protected var dragging = false
    private var pressedPinId = -1
    protected var offState = true
    protected var offFunctionalityActive = true
    protected var currentThumbTextLength = 0
    protected var rect: RectF
    protected var rectBackground: RectF

    /* Drawables */
    protected var mBackground: Drawable? = null
    protected var mForeground: Drawable? = null
    protected val defaultPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val paintRightText = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val paintCenterText = Paint(Paint.ANTI_ALIAS_FLAG)

    /* Pins */
    protected val leftPin = SliderPinView(context, attrs)
    private val rightPin = SliderPinView(context, attrs)
    protected var offTxt = context.getString(R.string.common_off)
    protected var descriptionTxt = ""

    protected val minTextBounds = Rect()
    protected val maxTextBounds = Rect()

    /* MIN and MAX */
    protected var absMinValue = 0f
    protected var absMaxValue = 0f

    init {
        readAttributes(context, attrs)
        // These are derived from the sizes read by readAttributes, so they must come after it.
        // With the defaults, height and line thickness are both 40 dp, which makes linePadding 0.
        thumbHalfWidth = (lineHeightInPx / 2).toFloat()
        linePadding = (heightInPx - lineHeightInPx) / 2
        rect = RectF()
        rectBackground = RectF()
        isFocusable = true
        isFocusableInTouchMode = true
        scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        if (heightInPx == 0) heightInPx = AppUtils2.dpToPx(context, DEFAULT_HEIGHT_DP)
        if (pinRadiusInPx == 0) pinRadiusInPx = heightInPx / 2
        thumbWidthInPx = AppUtils2.dpToPx(context, DEFAULT_THUMB_WIDTH_DP)
        initPins()
        offset = AppUtils2.dpToPx(getContext(), DEFAULT_TEXT_LATERAL_PADDING_DP)
        mBackground = createRoundDrawable(rangeBarBackgroundColor, heightInPx)
        mForeground = createRoundDrawable(rangeBarColor, lineHeightInPx)
        mForeground!!.setVisible(false, false)
        initPaint(defaultPaint, Paint.Align.LEFT)
        initPaint(paintRightText, Paint.Align.RIGHT)
        initPaint(paintCenterText, Paint.Align.CENTER, context.getColor(2131099834))
    }

    private fun isInMaxPinArea(x: Float): Boolean {
        // The max pin only follows x to the right of the min thumb, both thumb widths and the unit
        // text, so the upper thumb cannot slide onto the lower one.
        val lengthToDrag =
            minThumbPosition + minThumbWidth + maxThumbWidth / 2 + defaultPaint.measureText(
                measurementUnitName ?: ""
            )
        return x > lengthToDrag
    }

    private fun isInMinPinArea(x: Float): Boolean {
        // The min pin only follows x left of the upper thumb less both thumb widths.
        return x > rect.left && x < maxThumbPosition - maxThumbWidth - minThumbWidth / 2
    }

    /**
     * Linear map from 0..1 onto the bar between the two thumb widths and the padding. For example,
     * with left 0, width 400, both thumbs 60 and padding 10, startX is 70 and the span is 260, so
     * 0.5 maps to 200.
     */
    private fun normalizedToPixel(normalized: Double): Double {
        val ratio = normalized
        val scaledLineWidth = rectBackground.width()
        val startX = rectBackground.left + minThumbWidth + linePadding
        val relativePos = ratio * (scaledLineWidth - minThumbWidth - maxThumbWidth - linePadding * 2)
        return startX + relativePos
    }

    private fun startDragging() {
        dragging = true
    }

    private fun stopDragging() {
        dragging = false
    }

    private fun animatePressedPin() {
        val pin: SliderPinView? = when (pressedPinId) {
            minPinId -> leftPin
            maxPinId -> rightPin
            else -> null
        }
        pin?.let {
            it.press()
            // Pressing grows the pin radius from 0 to pinRadiusInPx, and releasing reverses it.
            animatePin(it, 0f, pinRadiusInPx.toFloat())
        }
    }

    private fun handleDrag(event: MotionEvent) {
        val x = event.x
        if (minPinId == pressedPinId) {
            if (isInMinPinArea(x)) {
                // The min thumb can go no further left than the bar start plus padding and half a
                // line height.
                minThumbPosition = max(
                    rectBackground.left + linePadding + thumbHalfWidth,
                    x
                ).toDouble()
                // The first moves that stay near the down point (2 dp for the min pin, half the
                // upper thumb width otherwise) do not change the value. Once a move leaves that
                // radius, the marker is set to -1 and every later move updates the value.
                if (consumableDownMotionX == -1f || !isNearPosition(
                        x,
                        downMotionX.toDouble(),
                        2
                    )
                ) {
                    consumableDownMotionX = -1f
                    // Thumb positions are the pixel value minus minThumbWidth (see
                    // updatePinPositions), so the width is added back before converting to a
                    // value.
                    setNormalizedSelectedMinValue(pixelToNormalized((x + minThumbWidth).toDouble()))
                }
            }
        } else if (maxPinId == pressedPinId && isInMaxPinArea(x)) {
            // The max thumb can go no further right than the bar end minus half a line height and
            // padding.
            maxThumbPosition = min(x, rectBackground.right - thumbHalfWidth - linePadding).toDouble()
            if (consumableDownMotionX == -1f || !isNearPosition(x, downMotionX.toDouble(), 2)) {
                consumableDownMotionX = -1f
                // This mirrors the min branch: the upper thumb sits maxThumbWidth to the right of
                // its value's pixel.
                setNormalizedSelectedMaxValue(pixelToNormalized((x - maxThumbWidth).toDouble()))
            }
        }
        // Without this flag, the listener is notified only on up or cancel and after an animation.
        if (notifyViewWhileDragging) {
            listener?.onRangeSeekBarValuesChanged(this, selectedMinValueAsFloat, selectedMaxValueAsFloat)
        }
    }

    private fun updatePinPositions() {
        // Positions follow the normalized values only during an animation. While dragging,
        // handleDrag sets them from the finger, and measureTexts sets them on a remeasure.
        if (animating) {
            maxThumbPosition = normalizedToPixel(selectedMaxValueNormalized) + maxThumbWidth - thumbHalfWidth
            minThumbPosition = normalizedToPixel(selectedMinValueNormalized) - minThumbWidth + thumbHalfWidth
        }
    }

    private fun updatePinDiameter(pin: SliderPinView, pinOffset: Float, animation: ValueAnimator) {
        thumbDiameterDP = animation.animatedValue as Float
        pin.updateValue(thumbDiameterDP!!.toFloat(), pinOffset.toFloat())
        invalidate()
    }

    private fun animateSelectedRange(
        selectedMinValue: Float,
        selectedMaxValue: Float,
        fromMax: Float,
        toMax: Float
    ) {
        // The parameters are the current min and the target min, despite their names.
        val minValueAnimator = ValueAnimator.ofFloat(selectedMinValue, selectedMaxValue)
        minValueAnimator.addUpdateListener { applyMinAnimation(it) }

        val maxValueAnimator = ValueAnimator.ofFloat(fromMax, toMax)
        maxValueAnimator.addUpdateListener { applyMaxAnimation(it) }

        val valueAnimatorSet = AnimatorSet()
        valueAnimatorSet.playTogether(minValueAnimator, maxValueAnimator)

        valueAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The animating flag lets updatePinPositions move the thumbs on each frame.
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // The listener hears about the final range once the animation ends, not on each
                // frame.
                animating = false
                listener?.onRangeSeekBarValuesChanged(this@RangeSlider, selectedMinValueAsFloat, selectedMaxValueAsFloat)
            }

            override fun onAnimationCancel(animation: Animator) {
                animating = false
                listener?.onRangeSeekBarValuesChanged(this@RangeSlider, selectedMinValueAsFloat, selectedMaxValueAsFloat)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        valueAnimatorSet.start()
    }

    private fun applyMinAnimation(animation: ValueAnimator) {
        setSelectedMinValue((animation.animatedValue as Float).toDouble())
    }

    private fun applyMaxAnimation(animation: ValueAnimator) {
        setSelectedMaxValue((animation.animatedValue as Float).toDouble())
    }

    private fun disallowParentIntercept() {
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun drawCenterText(canvas: Canvas, text: String, cy: Float) {
        // The min text is hidden only while the min pin is being dragged.
        if (!dragging || pressedPinId == maxPinId) {
            val thumbWidth = leftThumb?.bounds?.width() ?: 0
            val thumbLeft = leftThumb?.bounds?.left ?: 0
            textPosition = thumbLeft + (thumbWidth - defaultPaint.measureText(text)) / 2
            canvas.drawText(
                text,
                textPosition, cy, defaultPaint
            )
        }
    }

    private fun drawRightText(canvas: Canvas, text: String, textY: Float) {
        // The max text is hidden only while the max pin is being dragged.
        if (!dragging || pressedPinId == minPinId || pressedPinId == -1) {
            val thumbWidth = rightThumb?.bounds?.width() ?: 0
            val thumbRight = rightThumb?.bounds?.right ?: 0
            // Centred within the right thumb, measured from its right edge, to match the
            // right-aligned paint.
            textPosition = thumbRight - (thumbWidth - defaultPaint.measureText(text)) / 2
            canvas.drawText(text, textPosition, textY, paintRightText)
        }
    }

    private fun drawSelectedContent(
        canvas: Canvas, text: String, rightText: String, textY: Float
    ) {
        // Draw order sets the layering: pins, then bar, foreground, thumbs, and finally the texts
        // on top.
        drawPin(canvas, leftPin, minThumbPosition.toFloat(), rectBackground.top, text)
        drawPin(
            canvas, rightPin, maxThumbPosition.toFloat(), rectBackground.top,
            formatValue(selectedMaxValue)
        )
        mBackground!!.draw(canvas)
        mForeground!!.draw(canvas)
        leftThumb!!.draw(canvas)
        rightThumb!!.draw(canvas)
        drawCenterText(canvas, text, textY)
        drawRightText(canvas, rightText, textY)
    }

    private fun pinIdAt(x: Float): Int {
        val minDist = isNearPosition(x, minThumbPosition, 24)
        val maxDist = isNearPosition(x, maxThumbPosition, 24)
        return if (minDist && maxDist) {
            // When both pins are within reach, a touch past the middle of the bar picks the lower
            // pin and otherwise the upper one, so the chosen pin is the one with room to move away
            // from the nearer end.
            val pressedDistance = x / rectBackground.width()
            if (pressedDistance > 0.5) minPinId else maxPinId
        } else if (minDist) {
            minPinId
        } else if (maxDist) {
            maxPinId
        } else -1
    }

    private fun setSelectedMaxValue(value: Double) {
        // With an empty range, the max sits at the top and the min (below) at the bottom.
        return if (0f == absMaxValue - absMinValue) {
            setNormalizedSelectedMaxValue(1.0)
        } else if (hasUnitTransformer()) {
            setNormalizedSelectedMaxValue(valueToNormalized(value * 1 / unitTransformer!!.getStepSize()))
        } else {
            setNormalizedSelectedMaxValue(valueToNormalized(value))
        }
    }

    private fun measureTexts(text: String?, rightText: String?) {
        defaultPaint.getTextBounds(text, 0, text!!.length, minTextBounds)
        defaultPaint.getTextBounds(rightText, 0, rightText!!.length, maxTextBounds)
        // A thumb is its text width plus the padding on both sides. For example, 50 px of text
        // with a 32 px offset gives 114 px.
        minThumbWidth = minTextBounds.width() + offset * 2.toFloat()
        maxThumbWidth = maxTextBounds.width() + offset * 2.toFloat()
        leftPin.setTextPadding(left, right)
        rightPin.setTextPadding(left, right)
        maxThumbPosition = normalizedToPixel(selectedMaxValueNormalized) + maxThumbWidth - thumbHalfWidth
        minThumbPosition = normalizedToPixel(selectedMinValueNormalized) - minThumbWidth + thumbHalfWidth
        rect.top = rectBackground.top + linePadding
        rect.bottom = rect.top + lineHeightInPx
    }

    /**
     * Sets up a text paint with the given alignment and color.
     */
    protected fun initPaint(
        paint: Paint,
        align: Paint.Align,
        color: Int = textColor
    ) {
        paint.isAntiAlias = true
        paint.textSize = textSize
        paint.isAntiAlias = true
        paint.color = color
        paint.textAlign = align
        // A throwaway TextView resolves the typeface of the style, which is then copied onto the
        // paint.
        val dummyTextView: TextView = AppCompatTextView(context)
        TextViewCompat.setTextAppearance(dummyTextView, R.style.AppTheme_Typeface_Book)
        paint.typeface = dummyTextView.typeface
    }

    /**
     * Init both pins
     *
     * @param thumbWidth Thumb width passed to the pins
     */
    protected open fun initPins(thumbWidth: Float = thumbWidthInPx.toFloat()) {
        leftPin.configure(pinRadiusInPx.toFloat(), thumbWidth, (offset / 2).toFloat(), pinColor, pinTextColor, -1f, -1f, true, true)
        rightPin.configure(pinRadiusInPx.toFloat(), thumbWidth, (offset / 2).toFloat(), pinColor, pinTextColor, -1f, -1f, true, false)
    }

    /**
     * Updates the properties of the background
     */
    protected fun updateBackgroundBounds() {
        rectBackground.top = 0f
        rectBackground.left = innerPadding
        rectBackground.right = width - innerPadding
        rectBackground.bottom = rectBackground.top + heightInPx
        mBackground!!.setBounds(
            rectBackground.left.toInt(), rectBackground.top.toInt(),
            rectBackground.right.toInt(), rectBackground.bottom.toInt()
        )
    }

    /**
     * @return true if the RangeSeekBar is being dragged
     */
    protected fun isDragging(): Boolean {
        return dragging
    }

    /**
     * Whether the x and current pixel position of the pin are near each other.
     *
     * @param xPosition Horizontal position to compare
     * @param pxPinPos Current (pixel) position of the pin
     * @param dpRadius How far apart am I allowed to be in my comparison (DP)
     * @return true if close enough
     */
    protected fun isNearPosition(xPosition: Float, pxPinPos: Double, dpRadius: Int): Boolean {
        // On ACTION_DOWN, pinIdAt runs before pressedPinId is reassigned, so this reads the id
        // from the previous gesture. The dp radius applies only when the min pin is the pressed
        // one; otherwise half the upper thumb width is used.
        val dpDistance = if (pressedPinId == minPinId) {
            AppUtils2.dpToPx(context, dpRadius).toFloat()
        } else {
            maxThumbWidth / 2
        }.toDouble()
        return xPosition <= pxPinPos + dpDistance && xPosition >= pxPinPos - dpDistance
    }

    /**
     * @return true if the slider is in off state
     */
    protected fun isOffState(): Boolean {
        return offState
    }

    /**
     * Converts a normalized value to a Value in the min-max range
     *
     * @param normalized The normalized value
     * @return The Value in the range
     */
    protected open fun normalizedToValue(normalized: Double): Double {
        val v = absMinValue + normalized * (absMaxValue - absMinValue)
        // Rounded to two decimals, with halves going up. For example, over 0..100, 0.12345 gives
        // 12.345, which rounds to 12.35.
        return Math.round(v * 100) / 100.0
    }

    /**
     * Measure the thumb width via text length.
     * @param text simulated text
     * @return thumb width
     */
    protected fun measureThumbWidth(text: String): Float {
        defaultPaint.getTextBounds(text, 0, text.length, minTextBounds)
        maxThumbWidth = minTextBounds.width() + offset * 2.toFloat()
        return maxThumbWidth
    }

    /**
     * Decides which (if any) pin to release and release it.
     */
    protected fun releasePin() {
        val pin: SliderPinView? = when {
            leftPin.isPressed() -> leftPin
            rightPin.isPressed() -> rightPin
            else -> null
        }
        pin?.let {
            it.release()
            val to = pinRadiusInPx.toFloat()
            animatePin(it, to, 0f)
        }
    }

    /**
     * Updates the text of the thumb depending on the current thumb text length.
     */
    protected fun updateThumbText(text: String) {
        if (isTextChanged(text)) {
            // While dragging or off, the width is measured from the "off" text.
            // currentThumbTextLength changes only outside those states, so a changed length keeps
            // triggering a remeasure until then.
            if (dragging || offState) {
                measureThumbWidth(offTxt)
            } else {
                currentThumbTextLength = text.length
                measureThumbWidth(text)
            }
        }
    }

    /**
     * Converts the x pixel position into a normalized value.
     *
     * @param screenCoord The "x"-coordinate in screen pixels
     * @return The normalized value
     */
    protected open fun pixelToNormalized(screenCoord: Double): Double {
        val width = rectBackground.width()
        return when {
            // When the bar is no wider than both thumbs plus the padding, the divisor below would
            // be zero or negative, so every position maps to 0.
            width <= linePadding * 2 + maxThumbWidth + minThumbWidth -> 0.0

            // Position relative to the usable part of the bar, clamped to 0..1.
            else -> {
                val factorWidthPIxelBound =
                    width - maxThumbWidth - minThumbWidth - linePadding * 2
                val normalizedRelativePixel = (screenCoord - rectBackground.left - minThumbWidth - linePadding) / factorWidthPIxelBound
                // The mapping is linear, matching normalizedToPixel. With a usable width of 280 px,
                // a point 140 px in (halfway) gives 0.5. A point left of the usable part gives a
                // negative ratio, which the clamp turns into 0.
                min(1.0, max(0.0, normalizedRelativePixel))
            }
        }
    }

    /**
     * Updates the currently selected range.
     *
     * @param leftValue leftValue
     * @param rightValue rightValue
     * @param animate if animate
     */
    @Suppress("unused")
    fun setSelectedValues(leftValue: Float, rightValue: Float, animate: Boolean) {
        if (animate) {
            if (hasUnitTransformer()) {
                // The targets are passed as given because every frame goes through
                // setSelectedMinValue/setSelectedMaxValue, which divide by the scale.
                val targetMin = leftValue
                val targetMax = rightValue
                animateSelectedRange(
                    selectedMinValueAsFloat ?: absMinValue,
                    targetMin,
                    selectedMaxValueAsFloat,
                    targetMax
                )
            } else {
                animateSelectedRange(
                    selectedMinValueAsFloat ?: absMinValue,
                    leftValue,
                    selectedMaxValueAsFloat,
                    rightValue
                )
            }
        } else {
            // Resetting both positions to -1 makes the next onDraw recompute the background bounds
            // and text measurements.
            minThumbPosition = -1.0
            maxThumbPosition = minThumbPosition
            // The max is set before the min because each setter clamps against the other's current
            // value. Moving from 0.2..0.4 to 0.6..0.8 in the other order would clamp the new min
            // to the old max of 0.4. The max is set once more after the min, since a range below
            // the current min would have clamped it to the old min.
            setSelectedMaxValue(rightValue.toDouble())
            setSelectedMinValue(leftValue.toDouble())
            setSelectedMaxValue(rightValue.toDouble())
        }
    }

    /**
     * Resets the absolute range to default values
     */
    open fun resetAbsoluteRange() {
        absMinValue = DEFAULT_ABS_MIN_VALUE.toFloat()
        absMaxValue = DEFAULT_ABS_MAX_VALUE.toFloat()
    }

    /**
     * Updates the range extrema values of the slider widget.
     */
    fun setAbsoluteRange(min: Float, max: Float) {
        if (hasUnitTransformer()) {
            // Same lowering by one as below, applied before dividing by the unit scale.
            absMinValue = 1f * (if (offFunctionalityActive) min - 1 else min) / unitTransformer!!.getStepSize()
            absMaxValue = max * 1 / unitTransformer!!.getStepSize()
        } else {
            // With off functionality active, the lower bound is lowered by one so the extra lowest
            // step stands for "off". For example, setAbsoluteRange(18, 99) stores 17..99. This
            // applies only to ranges set after disableOffFunctionality has or hasn't been called;
            // the range read from attributes in the constructor is always set while the flag is
            // still true.
            absMinValue = if (offFunctionalityActive) min - 1 else min
            absMaxValue = max
        }
    }

    /**
     * Updates the bounds of the inner and outer drawables.
     */
    protected open fun updateDrawableBounds() {
        rect.left = minThumbPosition.toFloat() - thumbHalfWidth
        rect.right = maxThumbPosition.toFloat() + thumbHalfWidth
        // Outside the off state, the right thumb is widened by the unit text width, unless the max
        // pin is pressed and being dragged or there is no unit.
        if (!offState && (pressedPinId != maxPinId || (!dragging && measurementUnitName != null))) {
            rightHandle!!.setBounds(
                (rect.right.toInt() - thumbWidthInPx - defaultPaint.measureText(measurementUnitName ?: "").toInt()),
                rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt()
            )
            rightThumb!!.setBounds(
                (rect.right.toInt() - thumbWidthInPx - defaultPaint.measureText(measurementUnitName ?: "").toInt()),
                rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt()
            )
        } else {
            rightHandle!!.setBounds(
                (rect.right.toInt() - thumbWidthInPx), rect.top.toInt(),
                rect.right.toInt(), rect.bottom.toInt()
            )
            rightThumb!!.setBounds(
                (rect.right.toInt() - thumbWidthInPx), rect.top.toInt(),
                rect.right.toInt(), rect.bottom.toInt()
            )
        }
        // maxThumbWidth follows the drawn right thumb, replacing the value measured from text.
        maxThumbWidth = rightThumb!!.bounds.width().toFloat()
        mForeground!!.setBounds(
            rect.left.toInt(), rect.top.toInt(), rect.right.toInt(),
            rect.bottom.toInt()
        )
        leftHandle!!.setBounds(
            rect.left.toInt(), rect.top.toInt(), (rect.left + thumbWidthInPx).toInt(),
            rect.bottom.toInt()
        )
        leftThumb!!.setBounds(
            rect.left.toInt(), rect.top.toInt(), (rect.left + thumbWidthInPx).toInt(),
            rect.bottom.toInt()
        )
    }

    /**
     * Updates the vertical text offset factor.
     */
    protected fun updateTextHeightFactor() {
        if (!dragging) {
            // The factor is frozen while dragging. The cm and kg units use a third of the text
            // height and all other cases use half.
            textHeightFactor =
                if (!offState && (measurementUnitName == context.getString(R.string.common_height_cm) ||
                            measurementUnitName == context.getString(R.string.common_weight_kg))
                ) {
                    minTextBounds.height() / 3
                } else {
                    minTextBounds.height() / 2
                }
        }
    }

    protected fun isTextChanged(text: String) = text.length != currentThumbTextLength

    /**
     * Converts a unit value to a normalized value in the min-max range
     *
     * @param value The value to convert
     * @return The normalized value
     */
    protected fun valueToNormalized(value: Double): Double {
        return if (0f == absMaxValue - absMinValue) {
            // prevent division by zero, simply return 0.
            0.0
        } else (value - absMinValue) / (absMaxValue - absMinValue)
    }

    /**
     * Starts a pin animation.
     *
     * @param to Final pin radius
     */
    protected fun animatePin(pinView: SliderPinView, from: Float, to: Float) {
        val valueAnimator = ValueAnimator.ofFloat(from, to)
        val pinOffset = offset.toFloat() / 2
        valueAnimator.addUpdateListener { animation -> updatePinDiameter(pinView, pinOffset, animation) }
        valueAnimator.start()
    }

    /**
     * @return The text for the absolute maximum value.
     */
    protected fun getAbsMaxText(): String {
        return if (hasUnitTransformer()) {
            unitTransformer!!.formatLabel(absoluteMaxValue)
        } else {
            absoluteMaxValue.toString()
        }
    }

    /**
     * Reads style parameters from attributes.
     */
    protected fun readAttributes(context: Context?, attrs: AttributeSet?) {
        // empty attributes?
        if (null == attrs) {
            // set default values
            resetAbsoluteRange()
            rangeBarColor = ContextCompat.getColor(context!!, rangeBarColor)
            rangeBarBackgroundColor = ContextCompat.getColor(context, DEFAULT_RANGE_BAR_BACKGROUND_COLOR)
            textColor = ContextCompat.getColor(getContext(), DEFAULT_TEXT_COLOR)
            pinColor = DEFAULT_PIN_INNER_COLOR
            pinTextColor = DEFAULT_PIN_TEXT_COLOR
            pinRadiusInPx = AppUtils2.dpToPx(context, DEFAULT_PIN_RADIUS_DP)
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                DEF_TEXT_SIZE.toFloat(),
                resources.displayMetrics
            )
                .toInt()
                .toFloat()
            innerPadding = 0f
            lineHeightInPx =
                AppUtils2.dpToPx(context, DEFAULT_LINE_THICKNESS_DP)
        } else {
            val a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.RangeSlider,
                0,
                0
            )
            setAbsoluteRange(
                getFloatAttr(a, 1, DEFAULT_ABS_MIN_VALUE),
                getFloatAttr(a, 0, DEFAULT_ABS_MAX_VALUE)
            )
            rangeBarColor = ContextCompat.getColor(context!!, DEFAULT_RANGE_BAR_COLOR)
            rangeBarBackgroundColor = a.getColor(
                10,
                ContextCompat.getColor(context, DEFAULT_RANGE_BAR_BACKGROUND_COLOR)
            )
            heightInPx = a.getDimension(
                13,
                AppUtils2.dpToPx(context, DEFAULT_HEIGHT_DP).toFloat()
            ).toInt()
            lineHeightInPx = a.getDimension(
                9,
                AppUtils2.dpToPx(context, DEFAULT_LINE_THICKNESS_DP).toFloat()
            ).toInt()
            textColor = a.getColor(
                15,
                ContextCompat.getColor(context, DEFAULT_TEXT_COLOR)
            )
            pinColor = a.getColor(
                4,
                ContextCompat.getColor(context, DEFAULT_PIN_INNER_COLOR)
            )
            pinTextColor = a.getColor(
                7,
                ContextCompat.getColor(
                    context,
                    DEFAULT_PIN_TEXT_COLOR
                )
            )
            pinRadiusInPx = a.getDimension(
                6,
                AppUtils2.dpToPx(context, DEFAULT_PIN_RADIUS_DP).toFloat()
            ).toInt()
            measurementUnitName = a.getString(17)
            textSize = a.getDimension(
                16,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    DEF_TEXT_SIZE.toFloat(),
                    resources.displayMetrics
                )
            )
            innerPadding = a.getDimension(2, 0f)
            mBackground = a.getDrawable(11)
            mForeground = a.getDrawable(8)
            this.leftHandle = getContext().getDrawable(2131231231)
            this.rightHandle = getContext().getDrawable(2131231231)
            this.leftThumb = getContext().getDrawable(2131230956)
            this.rightThumb = getContext().getDrawable(2131230956)
            a.recycle()
        }
    }

    /**
     * Checks TypedArray for active attribute of the passed int type. An int value is used as default.
     * In this case attribute either not exist or has int value.
     */
    protected fun getFloatAttr(a: TypedArray, index: Int, defValue: Int): Float {
        // A missing attribute returns the default. Only a float-typed value is read as a float;
        // any other type is read as an integer.
        val tv = a.peekValue(index) ?: return defValue.toFloat()
        return if (tv.type == TypedValue.TYPE_FLOAT) {
            a.getFloat(index, defValue.toFloat())
        } else {
            // else - we catch int values or unsupported types
            a.getInteger(index, defValue).toFloat()
        }
    }

    /**
     * Create a drawable
     *
     * @param color Color fill
     * @param size Circle size
     */
    protected fun createRoundDrawable(color: Int, size: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.mutate()
        drawable.shape = GradientDrawable.RECTANGLE
        // A corner radius of half the size gives fully rounded ends for a drawable of that height.
        drawable.cornerRadius = (size / 2).toFloat()
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    protected fun formatValue(value: Double): String {
        return if (hasUnitTransformer()) {
            unitTransformer!!.formatValue(value.toFloat())
        } else {
            value.toLong().toString()
        }
    }

    /**
     * Appends the range bar unit to the passed text if a unit is given and the text is not the excluded resource text.
     * @param text text
     * @return appended text
     */
    protected fun appendUnit(text: String): String {
        if (!TextUtils.isEmpty(measurementUnitName) && !text.contentEquals(context.getString(2132017828))) {
            return "$text $measurementUnitName"
        }
        return text
    }

    /**
     * @return true if there is {@link UnitTransformer} set for this seek bar.
     */
    protected fun hasUnitTransformer(): Boolean {
        return null != unitTransformer
    }

    /**
     * Refreshes the OFF state of the range bar.
     */
    protected fun updateOffState(minText: String) {
        val offMin = if (unitTransformer != null) unitTransformer?.formatValue(absMinValue) else absMinValue.toInt()
        // The slider is off when the min text equals the lowest (reserved) value, but only while
        // no pin or the min pin is pressed. In that case the max is forced back to the top of the
        // range.
        if (offFunctionalityActive && minText == offMin.toString()) {
            if (pressedPinId == -1 || pressedPinId == minPinId) {
                selectedMaxValueNormalized = 1.0
                offState = true
                return
            }
        }
        offState = false
    }

    /**
     * Disables the not or off functionality of the range slider. Default behaviour works with enabled OFF
     */
    open fun disableOffFunctionality() {
        offFunctionalityActive = false
    }

    /**
     * Draws additional text for the seek bars.
     */
    protected open fun drawDescription(canvas: Canvas, text: String, textY: Float) {
        if (!dragging || pressedPinId == minPinId || pressedPinId == -1) {
            textPosition = (rect.left + rect.right) / 2
            canvas.drawText(text, textPosition, textY, paintCenterText)
        }
    }

    /**
     * Draw the OFF state of the slider.
     */
    protected open fun drawOffState(canvas: Canvas, textY: Float, maxText: String) {
        mBackground!!.draw(canvas)
        drawDescription(canvas, descriptionTxt, textY)
        drawPin(canvas, leftPin, minThumbPosition.toFloat(), rectBackground.top, offTxt.uppercase(Locale.getDefault()))
        drawPin(canvas, rightPin, maxThumbPosition.toFloat(), rectBackground.top, maxText)
        leftHandle!!.draw(canvas)
        rightHandle!!.draw(canvas)
    }

    /**
     * Draw a pin of the slider.
     */
    protected open fun drawPin(canvas: Canvas, pin: SliderPinView, left: Float, top: Float, text: String) {
        pin.setPinViewYPosition(top)
        pin.setX(left)
        pin.setXValue(text)
        pin.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        val minText: String = formatValue(selectedMinValue)
        val maxText: String =
            if (!TextUtils.isEmpty(measurementUnitName)) formatValue(selectedMaxValue) + " " + measurementUnitName
            else formatValue(selectedMaxValue)
        // A -1 position or the off state triggers a fresh layout of the background and the text
        // widths.
        if (minThumbPosition == -1.0 || maxThumbPosition == -1.0 || offState) {
            updateBackgroundBounds()
            measureTexts(formatValue(selectedMaxValue), maxText)
        }
        updateOffState(minText)
        updateThumbText(maxText)
        updatePinPositions()
        updateDrawableBounds()
        updateTextHeightFactor()
        // Baseline is the vertical centre of the line, shifted down by the factor.
        textYPosition = rect.top + rect.height() / 2 + textHeightFactor
        if (!offState) {
            // Outside the off state, the min may not rest on the reserved lowest step, so it is
            // moved one unit above absMinValue. This call neither clamps nor invalidates. minText
            // was already computed above, so the moved value shows up on a later draw.
            if (offFunctionalityActive && minText == absMinValue.toInt().toString()) {
                setNormalizedValue(absMinValue.toInt() + 1)
            }
            drawSelectedContent(canvas, minText, maxText, textYPosition)
        } else {
            drawOffState(canvas, textYPosition, maxText)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without a width constraint, the view takes 200 px.
        var width = 200
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec)
        }
        var height = heightInPx
        // The height is heightInPx. An EXACTLY spec sets it, and an AT_MOST spec only caps it.
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) height = resolveSize(
            height,
            heightMeasureSpec
        )
        setMeasuredDimension(width, height)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                downMotionX = event.x
                pressedPinId = pinIdAt(downMotionX)

                // do nothing if user did not grab the pins
                if (pressedPinId == -1) {
                    // A touch that misses both pins gets the default View handling and never
                    // starts a drag.
                    return super.onTouchEvent(event)
                }

                // save last move on down
                consumableDownMotionX = downMotionX
                animatePressedPin()

                isPressed = true

                // If pin is pressed the parent can not intercept touch events
                disallowParentIntercept()
                invalidate()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // The last position of the gesture is applied before dragging stops.
                if (dragging) {
                    handleDrag(event)
                }
                stopDragging()
                isPressed = false
                releasePin()
                invalidate()
                // The listener is notified on every up or cancel that reaches this point, whether
                // or not the value changed.
                listener?.onRangeSeekBarValuesChanged(this, selectedMinValueAsFloat, selectedMaxValueAsFloat)
            }
            MotionEvent.ACTION_MOVE -> {
                if (-1 != pressedPinId) {
                    if (dragging) {
                        handleDrag(event)
                    } else if (abs(event.x - downMotionX) > scaledTouchSlop) {
                        invalidate()
                        startDragging()
                        handleDrag(event)
                        disallowParentIntercept()
                    }
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Notifies the listener on every drag move.
     */
    fun enableNotifyViewWhileDragging() {
        notifyViewWhileDragging = true
    }

    /**
     * Sets the text of Slider inner box.
     */
    fun setDescriptionText(text: String) {
        descriptionTxt = text
    }

    /**
     * Clears current unit transformer.
     */
    open fun clearUnitTransformer() {
        unitTransformer = null
    }

    /**
     * Sets normalized max value to value so that 0 <= value <= 1.
     *
     */
    protected fun setNormalizedSelectedMaxValue(value: Double) {
        // Clamped to at least the current min and to 0..1. For example, 1.3 with a min of 0.4
        // gives 1.0, and 0.2 with a min of 0.4 gives 0.4.
        selectedMaxValueNormalized = max(0.0, min(1.0, max(value, selectedMinValueNormalized)))
        invalidate()
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= 1.
     *
     */
    protected fun setNormalizedSelectedMinValue(value: Double) {
        // Clamped to at most the current max and to 0..1, so the min can never pass the max.
        selectedMinValueNormalized = max(0.0, min(1.0, min(value, selectedMaxValueNormalized)))
        invalidate()
    }

    /**
     * Sets the normalized value to the seeker bar.
     *
     */
    protected fun setNormalizedValue(value: Int) {
        val diff = absMaxValue - absMinValue
        selectedMinValueNormalized = ((value - absMinValue) / diff).toDouble()
    }

    /**
     * Sets the currently selected minimum value of the range slider.
     *
     * @param value The selected minimum value.
     */
    open fun setSelectedMinValue(value: Double) {
        if (0f == absMaxValue - absMinValue) {
            setNormalizedSelectedMinValue(0.0)
        } else if (hasUnitTransformer()) {
            setNormalizedSelectedMinValue(
                valueToNormalized(value * 1 / unitTransformer!!.getStepSize())
            )
        } else {
            setNormalizedSelectedMinValue(valueToNormalized(value))
        }
    }

    /**
     * Registers given listener callback to notify about range changes.
     */
    open fun setOnRangeSeekBarChangeListener(listener: OnRangeSeekBarChangeListener?) {
        this.listener = listener
    }

    /**
     * Sets unit transformer to convert slider values to units.
     *
     * @param unitTransformator The converter to units.
     */
    open fun setUnitTransformator(unitTransformator: UnitTransformer) {
        unitTransformer = unitTransformator
    }

    /**
     * @return The currently selected max value.
     */
    val selectedMaxValue: Double
        get() = normalizedToValue(selectedMaxValueNormalized)

    /**
     * @return The selected max value, converted if a unit transformer is set.
     */
    protected open val selectedMaxValueAsFloat: Float
        get() {
            return if (hasUnitTransformer()) {
                unitTransformer!!.fromSliderValue(normalizedToValue(selectedMaxValueNormalized).toFloat())
            } else {
                normalizedToValue(selectedMaxValueNormalized).toFloat()
            }
        }

    /**
     * @return The currently selected min value.
     */
    protected val selectedMinValue: Double
        get() {
            return normalizedToValue(selectedMinValueNormalized)
        }

    open val selectedMinValueAsFloat: Float?
        get() {
            // return null if seek bar is off and "Off" is the currently selected value.
            val result: Float? = normalizedToValue(selectedMinValueNormalized).toFloat()
            return when {
                // While off, the min is reported as null rather than a number, so listeners
                // receive null for "off".
                offState -> null
                hasUnitTransformer() -> unitTransformer!!.fromSliderValue(result!!)
                else -> result
            }
        }

    companion object {
        /* Default values */
        private const val DEFAULT_TEXT_COLOR = R.color.secondary
        private const val DEFAULT_ABS_MAX_VALUE = 100
        private const val DEFAULT_ABS_MIN_VALUE = 0
        private const val DEFAULT_HEIGHT_DP = 40
        private const val DEFAULT_LINE_THICKNESS_DP = 40
        private const val DEFAULT_THUMB_WIDTH_DP = 56
        /**
         * The default pin radius is half the default thumb width, which is 28 dp.
         */
        private const val DEFAULT_PIN_RADIUS_DP = DEFAULT_THUMB_WIDTH_DP / 2
        private const val DEFAULT_PIN_INNER_COLOR = R.color.primary
        private const val DEFAULT_PIN_TEXT_COLOR = R.color.secondary
        private const val DEFAULT_RANGE_BAR_BACKGROUND_COLOR = R.color.grey_20
        private const val DEFAULT_RANGE_BAR_COLOR = R.color.primary
        private const val DEF_TEXT_SIZE = 16
        private const val DEFAULT_TEXT_LATERAL_PADDING_DP = 16
    }
}
